/*
 * Plain holder pairing a key-type id with the two backgrounds a key of that type draws, unpressed
 * and pressed.
 */
package com.brimevo.halfccime;

import android.graphics.drawable.Drawable;

/**
 * A key type of a skin: its id and the backgrounds of a key of that type, normal and pressed.
 */
public class SkinKey {
    public int id;
    public Drawable normal;
    public Drawable pressed;

    public SkinKey(int id, Drawable normal, Drawable pressed) {
        this.id = id;
        this.normal = normal;
        this.pressed = pressed;
    }
}
