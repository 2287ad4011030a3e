/*
 * Pairs a display name with a drawable resource id, both set once in the constructor and only read
 * afterwards.
 */
package com.brimevo.halfccime;

/**
 * One toolbar item: its name and the drawable that FruitAdapter shows and acts on.
 */
public class FruitItem {
    private String name;
    private int imageId;

    public FruitItem(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }
}
