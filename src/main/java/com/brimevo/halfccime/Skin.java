/*
 * Holds one skin's drawables, key descriptions, per-key pressed backgrounds, names, labels and
 * scale ratios, filled by add calls and read back by id. Keys must be added in id order, since
 * addKey accepts a key only when its id equals the current count. The unit list and the
 * pressed-background list stay sorted by key code through insertion, so their lookups stop at the
 * first larger code; names, labels and unique units keep insertion order and are searched in full.
 */
package com.brimevo.halfccime;

import android.graphics.drawable.Drawable;

import java.util.Vector;

public class Skin {

    private Drawable keyboardBackground;	
    private Drawable candidateBackground;
    private Drawable popupBackground;
    private Vector<SkinKey> keys = new Vector<SkinKey>();
    private Vector<KeyBackgrounds> pressedBackgrounds = new Vector<KeyBackgrounds>();
    private Vector<IndexedValue> sortedUnits = new Vector<IndexedValue>();
    private Vector<SkinName> names = new Vector<SkinName>();
    private Vector<SkinLabel> labels = new Vector<SkinLabel>();
    private Vector<IndexedValue> units = new Vector<IndexedValue>();
    private int skinId;
    private float ratioX = 0;
    private float ratioY = 0;

    public Skin(int id) {
        skinId = id;
    }

    public int getSkinId() {
        return skinId;
    }

    /**
     * An index outside the list gives null instead of throwing.
     */
    public SkinKey getKey(int index) {
    	if (index >= 0 && index < keys.size()) {
        	return keys.elementAt(index);
        }
        return null;
    }

    /**
     * Only builds the key; addKey must still be called to store it.
     */
    public SkinKey createKey(int keyIndex, Drawable normalBackground, Drawable pressedBackground) {
    	return new SkinKey(keyIndex, normalBackground, pressedBackground);
    }
    
    public void setRatio(float x, float y) {
    	ratioX = x;
    	ratioY = y;
    }

    /**
     * Inserts before the first entry whose code is at least keyCode, keeping ascending order. With
     * codes [3, 7], adding 5 stops at i = 1 and gives [3, 5, 7]; adding another 5 lands before the
     * first 5, so getSortedUnit then returns the newer unit.
     */
    public void addUnit(int keyCode, KeyCell unit) {
        if (unit == null) return;

        IndexedValue pair = new IndexedValue();
        pair.index = keyCode;
        pair.value = unit;
        int N = sortedUnits.size();
        int i;
        for (i=0; i<N; i++) {
            IndexedValue p = sortedUnits.get(i);
            if (p.index < keyCode) continue;
            break;
        }
        sortedUnits.add(i, pair);
    }

    /**
     * An id already present keeps its first name; otherwise the loop ends with i equal to the
     * size, so the name is appended.
     */
    public void addName(int id, String name) {
        int N = names.size();
        int i;
        for (i=0; i<N; i++) {
        	SkinName p = names.get(i);
            if (p.id == id) {
            	return;
            }
        }
        SkinName n = new SkinName(id, name);
        names.add(i, n);
    }

    public void setBackgrounds(Drawable keyBoard, Drawable candBack, Drawable popup) {
    	keyboardBackground = keyBoard;
    	candidateBackground = candBack;
    	popupBackground = popup;
    }
   
    public boolean addKey(SkinKey key) {
    	// Rejects keys out of order: with three keys stored, only a key whose id is 3 is accepted.
    	if (keys.size() != key.id) return false;
    	keys.add(key);
    	return true;
    }
    
    public Drawable getKeyboardBackground() {
        return keyboardBackground;
    }

    /**
     * Linear scan of the sorted list that stops at the first larger code; null if no entry
     * matches.
     */
    public Drawable getPressedBackground(int keyCode) {
        int N = pressedBackgrounds.size();
        for (int i=0; i<N; i++) {
            KeyBackgrounds p = pressedBackgrounds.get(i);
            if (p.keyCode < keyCode) continue;
            if (p.keyCode == keyCode) return p.pressed;
            break;
        }
        return null;
    }

    /**
     * Pairs missing either drawable are dropped. A repeated code is inserted before the earlier
     * entry, so lookups return the newest pressed drawable.
     */
    public void addPressedBackground(int keyCode, Drawable normalBackground, Drawable pressedBackground) {
    	if (normalBackground == null)
			return;
	       if (pressedBackground == null)
	           return;

    	KeyBackgrounds n = new KeyBackgrounds();
    	n.normal = normalBackground;
    	n.pressed = pressedBackground;
    	n.keyCode = keyCode;
        int N = pressedBackgrounds.size();
        int i;
        for (i=0; i<N; i++) {
            KeyBackgrounds p = pressedBackgrounds.get(i);
            if (p.keyCode < keyCode) continue;
            break;
        }
        pressedBackgrounds.add(i, n);
    }

    /**
     * The first unit stored for an id wins; later ones with that id are ignored and new ids are
     * appended.
     */
    public void addUniqueUnit(int id, KeyCell unit) {
        if (unit == null) return;

        IndexedValue pair = new IndexedValue();
        pair.index = id;
        pair.value = unit;
        int N = units.size();
        int i;
        for (i=0; i<N; i++) {
            IndexedValue p = units.get(i);
            if (p.index == id) return;
        }
        units.add(i, pair);
    }

    public void addLabel(int id, String name) {
        int N = labels.size();
        int i;
        for (i=0; i<N; i++) {
        	SkinLabel p = labels.get(i);
            if (p.id == id) {
            	return;
            }
        }
        SkinLabel n = new SkinLabel(id, name);
        labels.add(i, n);
    }
   
    public Drawable getCandidateBackground() {
        return candidateBackground;
    }

    public Drawable getPopupBackground() {
        return popupBackground;
    }

    /**
     * Same lookup as getPressedBackground over the same list, so a key code gives the same
     * drawable from both.
     */
    public Drawable getPressedCandidateBackground(int keyCode) {
        int N = pressedBackgrounds.size();
        for (int i=0; i<N; i++) {
            KeyBackgrounds p = pressedBackgrounds.get(i);
            if (p.keyCode < keyCode) continue;
            if (p.keyCode == keyCode) return p.pressed;
            break;
        }
        return null;
    }
    
    public float getRatioX() {
    	return ratioX;
    }

    public KeyCell getSortedUnit(int id) {
        int N = sortedUnits.size();
        for (int i=0; i<N; i++) {
            IndexedValue p = sortedUnits.get(i);
            if (p.index < id) continue;
            if (p.index == id) return p.value;
            break;
        }
        return null;
    }
    
    public float getRatioY() {
    	return ratioY;
    }    
    
    public String getName(int id) {
    	
    	int N = names.size();
    	for (int i=0; i<N; i++) {
        	SkinName p = names.get(i);
        	if (p.id == id) {
        		return p.name;
        	}
    	}
    	return null;	
    }

    public String getLabel(int id) {
        int N = labels.size();
        for (int i=0; i<N; i++) {
            SkinLabel p = labels.get(i);
            if (p.id == id) {
                return p.label;
            }
        }
        return null;
    }

    /**
     * Returns the internal vector itself, so callers see and can alter the stored units.
     */
    public Vector<IndexedValue> getUnits() {
        return units;
    }
}
