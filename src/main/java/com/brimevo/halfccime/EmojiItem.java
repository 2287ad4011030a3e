/*
 * Holds one emoji string, fixed at construction, for EmojiAdapter rows.
 */
package com.brimevo.halfccime;

public class EmojiItem {

  private String text;

  public EmojiItem(String text) {
    super();
    this.text = text;
  }

  public String getText() {
    return text;
  }

}
