/*
 * mode holds the current keyboard mode and letterMode the last non-symbol mode; switchModeForKey
 * updates both, and getSoftKeyboard picks the layout for the mode from the registry. Shift and
 * language move among the letter modes, while the symbol key toggles in and out of the symbol
 * panel.
 */
package com.brimevo.halfccime;

import android.content.Context;

/**
 * The current keyboard mode and the keyboard shown for it. The mode keys of the keyboards switch
 * between Chinese, English lower and upper case, and the symbol panel.
 */
public class InputModeManager {
    public static final int MODE_CHINESE = 0x01100000;
    public static final int MODE_ENGLISH_LOWER = 0x01210000;
    public static final int MODE_ENGLISH_UPPER = 0x01220000;
    public static final int MODE_SYMBOL = 0x01300000;

    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_LANGUAGE = -2;
    public static final int KEYCODE_SYMBOL = -3;

    private int mode = MODE_CHINESE;
    /** The letter mode to go back to from the symbol panel. */
    private int letterMode = MODE_CHINESE;

    public int getKeyboardMode() {
        return mode;
    }

    public boolean isChinese() {
        return mode == MODE_CHINESE;
    }

    public boolean isSymbolPanel() {
        return mode == MODE_SYMBOL;
    }

    /** True while the 9-key setting lays a letter keyboard's letters out four to a cell. */
    public boolean isQuarterWidth() {
        return !isSymbolPanel() && ImeSettings.get9Qwerty();
    }

    /** Switches mode for a mode key; false for any other key. */
    public boolean switchModeForKey(int keyCode) {
        if (keyCode == KEYCODE_SHIFT) {
            // From any mode but upper case, Chinese included, shift goes to upper case; from upper
            // case it goes back to lower.
            mode = (mode == MODE_ENGLISH_UPPER) ? MODE_ENGLISH_LOWER : MODE_ENGLISH_UPPER;
        } else if (keyCode == KEYCODE_LANGUAGE) {
            mode = isChinese() ? MODE_ENGLISH_LOWER : MODE_CHINESE;
        } else if (keyCode == KEYCODE_SYMBOL) {
            // Leaving the symbol panel returns to letterMode, so Chinese, lower or upper case is
            // restored as it was.
            mode = isSymbolPanel() ? letterMode : MODE_SYMBOL;
        } else {
            return false;
        }
        // letterMode never records the symbol mode, so leaving the panel always lands on a letter
        // keyboard.
        if (!isSymbolPanel()) letterMode = mode;
        return true;
    }

    /** The keyboard of the current mode at the given size; English upper case shows capitals. */
    public SoftKeyboard getSoftKeyboard(Context context, int width, int height) {
        int xmlId = isSymbolPanel() ? R.xml.skb_symbol : (isQuarterWidth() ? R.xml.skb_9key : R.xml.skb_qwerty);
        SoftKeyboard keyboard = SkinRegistry.getInstance().getLayout(mode, xmlId, width, height, context);
        if (keyboard != null && mode == MODE_ENGLISH_UPPER) {
            for (int i = 0; i < keyboard.getRowNum(); i++) {
                for (KeyCell key : keyboard.getKeyRow(i).keys) {
                    // Only keys of type id 0 that have a label are raised to capitals; every other
                    // key keeps its label.
                    if (key.keyType.id == 0 && key.getLabel() != null) key.setLabel(key.getLabel().toUpperCase());
                }
            }
        }
        return keyboard;
    }
}
