package com.brimevo.halfccime;

/**
 * Pairs a key code or id with a KeyPress for the unit lists kept by Skin.
 */
class IndexedValue {
    /** Index. */
    int index;

    /** The value. */
    KeyPress value;
}
