/*
 * Plain holder pairing an int id with a name string.
 */
package com.brimevo.halfccime;

/**
 * A name kept by Skin under an id.
 */
class SkinName {
    int id;
    String name;

    SkinName(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
