/*
 * Bare holder whose package-visible fields are set and read directly.
 */
package com.brimevo.halfccime;

import android.graphics.drawable.Drawable;

/**
 * The normal and pressed backgrounds kept by Skin for one key code.
 */
class KeyBackgrounds {
    int keyCode;
    Drawable normal;
    Drawable pressed;
}
