/*
 * Holds a key's code, labels, icons, colour and flags as plain fields, plus its rectangle in two
 * forms: ratios set once and pixel edges recomputed by resize. contains and the size getters read
 * only the pixel edges, so resize must run before they mean anything.
 */
package com.brimevo.halfccime;

import android.graphics.drawable.Drawable;

/**
 * One key of a soft keyboard, or one cell of the candidates' control strip. Its rectangle is kept
 * as fractions of the area it lies in, and resize(width, height) scales it to pixels.
 */
public class KeyCell {
    public int keyCode;
    public SkinKey keyType;
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** The characters offered by a long press, or null. */
    public String popupCharacters;

    /**
     * Fractions of the containing area, kept so every resize scales from the same values rather
     * than from rounded pixels.
     */
    private float leftRatio;
    private float topRatio;
    private float rightRatio;
    private float bottomRatio;
    private String label;
    private String hintLabel;
    private Drawable keyIcon;
    private Drawable popupIcon;
    private int textColor = 0xff000000;
    /** A repeatable key fires again and again while it is held. */
    private boolean repeat;
    /** Whether the key shows a preview balloon when pressed. */
    private boolean balloon;

    public void setKey(int keyCode, String label, boolean repeat, boolean balloon) {
        this.keyCode = keyCode;
        this.label = label;
        this.repeat = repeat;
        this.balloon = balloon;
    }

    void setHint(String hintLabel, String popupCharacters) {
        this.hintLabel = hintLabel;
        this.popupCharacters = popupCharacters;
    }

    void setIcons(Drawable keyIcon, Drawable popupIcon) {
        this.keyIcon = keyIcon;
        this.popupIcon = popupIcon;
    }

    void setTextColor(int color) {
        textColor = color;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setRatio(float left, float top, float right, float bottom) {
        leftRatio = left;
        topRatio = top;
        rightRatio = right;
        bottomRatio = bottom;
    }

    /** Scales the rectangle to an area of width x height pixels. */
    public void resize(int width, int height) {
        // Casting truncates: a left ratio of 0.25 in a width of 1081 gives 270, not 270.25.
        left = (int) (leftRatio * width);
        top = (int) (topRatio * height);
        right = (int) (rightRatio * width);
        bottom = (int) (bottomRatio * height);
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    public boolean contains(int x, int y) {
        // Right and bottom are exclusive, so a point on an edge shared by neighbouring keys
        // belongs to just one of them.
        return x >= left && x < right && y >= top && y < bottom;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public String getLabel() {
        return label;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    /** The erfen label of the key, or null for a key that has none. */
    public String getCornerHint() {
        // A zero character from the lookup means the key has no label.
        char c = ChineseKeyLabels.getChineseLabel(keyCode);
        return c == 0 ? null : String.valueOf(c);
    }

    public Drawable getKeyIcon() {
        return keyIcon;
    }

    public Drawable getPopupIcon() {
        return popupIcon;
    }

    public Drawable getKeyBg() {
        // A key without a type has no background, so callers must handle null.
        return keyType == null ? null : keyType.normal;
    }

    public Drawable getKeyBgActive() {
        return keyType == null ? null : keyType.pressed;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Preview and popup text use the same colour as the key's own text.
     */
    public int getPreviewTextColor() {
        return textColor;
    }

    public int getPopupTextColor() {
        return textColor;
    }

    public boolean hasPopup() {
        // An empty string counts as no popup, like null.
        return popupCharacters != null && popupCharacters.length() > 0;
    }
}
