/*
 * Holds a parsed keyboard. SkinLoader fills its margins, backgrounds and rows, and setSize then
 * hands every key the pixel size its fractional rectangle scales to. Margins stay fractions and
 * become pixels only when read, so they follow the current width and height. mapToKey is the hit
 * test from a pixel point to a key.
 */
package com.brimevo.halfccime;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard loaded from a keyboard XML: rows of KeyCells whose rectangles scale with the
 * keyboard's size. SkinRegistry caches it under its layout id and the id of the XML it came from.
 */
public class SoftKeyboard {

    public static class KeyRow {
        public List<KeyCell> keys = new ArrayList<KeyCell>();
    }

    private List<KeyRow> rows = new ArrayList<KeyRow>();
    private int layoutId;
    private int xmlId;
    private int width;
    private int height;
    /**
     * Fractions from the keyboard XML, kept unscaled.
     */
    private float keyXMarginRatio;
    private float keyYMarginRatio;
    private Drawable skbBackground;
    private Drawable popupBackground;
    /** Set while the keyboard must be laid out again before it is shown. */
    private boolean changed = true;

    /**
     * The layout id stays 0 until setLayoutId.
     */
    public SoftKeyboard(int xmlId) {
        this.xmlId = xmlId;
    }

    void setKeyMargins(float xRatio, float yRatio) {
        keyXMarginRatio = xRatio;
        keyYMarginRatio = yRatio;
    }

    void setBackgrounds(Drawable skbBackground, Drawable popupBackground) {
        this.skbBackground = skbBackground;
        this.popupBackground = popupBackground;
    }

    KeyRow addRow() {
        KeyRow row = new KeyRow();
        rows.add(row);
        return row;
    }

    /** Sets the keyboard's size in pixels and scales every key to it. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (KeyRow row : rows) {
            for (KeyCell key : row.keys) {
                // Only keys already in rows are resized, so setSize must follow the last addRow
                // and key.
                key.resize(width, height);
            }
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** A keyboard is valid when it has rows and every row has keys. */
    public boolean isValid() {
        if (rows.isEmpty()) return false;
        for (KeyRow row : rows) {
            if (row.keys.isEmpty()) return false;
        }
        return true;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /** The id of the keyboard XML this keyboard was loaded from. */
    public int getXmlId() {
        return xmlId;
    }

    public int getRowNum() {
        return rows.size();
    }

    public KeyRow getKeyRow(int index) {
        // Out-of-range indexes give null instead of throwing.
        return (index >= 0 && index < rows.size()) ? rows.get(index) : null;
    }

    /** The key under the point, or null where there is none. */
    public KeyCell mapToKey(int x, int y) {
        // Rows and keys are searched in the order they were added, so where rectangles overlap the
        // earliest key wins.
        for (KeyRow row : rows) {
            for (KeyCell key : row.keys) {
                if (key.contains(x, y)) return key;
            }
        }
        return null;
    }

    public int getKeyXMargin() {
        // Fraction of the width, truncated: 0.01 on a 1080-pixel keyboard gives 10, not 10.8. It
        // is zero before setSize.
        return (int) (keyXMarginRatio * width);
    }

    public int getKeyYMargin() {
        // Same rule against the height.
        return (int) (keyYMarginRatio * height);
    }

    public Drawable getSkbBackground() {
        return skbBackground;
    }

    public Drawable getPopupBackground() {
        return popupBackground;
    }

    public int getSkbWidth() {
        return width;
    }

    public int getSkbHeight() {
        return height;
    }
}
