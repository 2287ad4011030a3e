package com.brimevo.halfccime;

/**
 * Pairs a key code or id with a KeyCell for the unit lists kept by Skin.
 */
class IndexedValue {
    /** Index. */
    int index;

    /** The value. */
    KeyCell value;
}
