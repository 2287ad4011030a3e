/*
 * Holds one emoji set label, fixed at construction, shown by EmojiSetAdapter.
 */
package com.brimevo.halfccime;

public class EmojiSetItem {

  private String text;

  public EmojiSetItem(String text) {
    super();
    this.text = text;
  }

  public String getText() {
    return text;
  }

}
