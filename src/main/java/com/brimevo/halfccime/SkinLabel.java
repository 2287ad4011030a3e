/*
 * Plain holder pairing an int id with a label string.
 */
package com.brimevo.halfccime;

/**
 * A label kept by Skin under an id.
 */
class SkinLabel {
    int id;
    String label;

    SkinLabel(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
