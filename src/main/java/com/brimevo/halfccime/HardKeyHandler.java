package com.brimevo.halfccime;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Defines a few popularly used hard keys that could not be captured by
 * Keyboard class.
 */
public class HardKeyHandler {

  /**
   * Key code of the last key handled, 0 before any; a shift key recorded here uppercases the next
   * letter.
   */
  private int lastKeyCode = 0;
  /**
   * Handle full key events, like DELETE and ENTER
   *
   * @param inputConnection the InputConnection for issuing the soft key events
   * @param keyEvent        the event to be handled
   * @param shift           whether the shift key is on, if true and if the
   *                        event if a character, then the converted character will be in upper case
   * @param issueEvent      if true, then really issue the event to
   *                        input connections, otherwise just return true if the event can be
   *                        handled by this handler
   * @return true if the event can be handled
   */
  public boolean handleKeyEvent(InputConnection inputConnection,
      KeyEvent keyEvent, boolean shift, boolean issueEvent) {
    // Returning false for a null argument means the event is left unhandled.
    if (null == inputConnection)
      return false;
    if (null == keyEvent)
      return false;

    int keyCode = keyEvent.getKeyCode();
    inputConnection.getTextBeforeCursor(2, 0);

    int keyCharacter = 0;
    // Letter codes are contiguous, so KEYCODE_C gives 'a' + 2 = 'c'; shift adds -32, giving 'C'.
    if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
      keyCharacter = keyCode - KeyEvent.KEYCODE_A + 'a';

      //一直输入字母，点击shift之后输入大写字母
      if (shift) {
        keyCharacter += 'A' - 'a';
      }

    } else if (keyCode >= KeyEvent.KEYCODE_0 &&

        keyCode <= KeyEvent.KEYCODE_9) {
      keyCharacter = keyCode - KeyEvent.KEYCODE_0 + '0';
    } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
      keyCharacter = ',';
    } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
      keyCharacter = '.';
    } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
      keyCharacter = '\'';
    } else if (keyCode == KeyEvent.KEYCODE_AT) {
      keyCharacter = '@';
    } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
      keyCharacter = '/';
    }

    // Zero means no printable mapping. Every such key, shift included, is recorded before the
    // check, which is how a shift press reaches the next letter.
    if (0 == keyCharacter) {

      lastKeyCode = keyCode;
      String output = null;

      if (KeyEvent.KEYCODE_DEL == keyCode) {
        // DEL deletes one character before the cursor only when issuing, but it is reported as
        // handled either way.
        if (issueEvent) {
          inputConnection.deleteSurroundingText(1, 0);
        }
      } else if (KeyEvent.KEYCODE_ENTER == keyCode) {
        output = "\n";
      }
      // 处理空格
      else if (KeyEvent.KEYCODE_SPACE == keyCode) {
        output = " ";
      } else {
        return false;
      }

      // The strings are one character long, so len is 1 and the cursor lands just after the
      // inserted text.
      if (null != output && issueEvent) {
        int len = output.length();
        inputConnection.commitText(output, len);
      }


      return true;
    }

    // In query-only mode a printable key is reported as handled without committing anything or
    // updating lastKeyCode.
    if (!issueEvent)
      return true;

    // 上一个键是shift时输出大写字母
    if (KeyEvent.KEYCODE_SHIFT_LEFT == this.lastKeyCode ||
        KeyEvent.KEYCODE_SHIFT_RIGHT == this.lastKeyCode) {

      // The same shift as above, turning 'q' into 'Q'. A letter already uppercased by the shift
      // argument is outside 'a'..'z', so it is never shifted twice.
      if ((keyCharacter >= 'a' && keyCharacter <= 'z')) {

        keyCharacter += 'A' - 'a';

      }
    }
    String output = String.valueOf((char) keyCharacter);
    int len = output.length();
    inputConnection.commitText(output, len);

    // This is updated after the commit, so a shift press affects only the one letter that follows
    // it.
    this.lastKeyCode = keyCode;
    return true;
  }
}
