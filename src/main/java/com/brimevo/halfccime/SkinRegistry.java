/*
 * Process-wide cache of skins keyed by skin id and of keyboard layouts keyed by layout and XML
 * ids, loading misses through SkinLoader when a Context is given.
 */
package com.brimevo.halfccime;

import android.content.Context;

import java.util.Vector;

public class SkinRegistry {
	private static SkinRegistry mInstance;
	private Vector<Skin> skins = new Vector<Skin>();
	private Vector<SoftKeyboard> layouts = new Vector<SoftKeyboard>();
	
	private SkinRegistry() {
	}
	
	public static SkinRegistry getInstance() {
		if (mInstance == null) {
			mInstance = new SkinRegistry();
		}
		return mInstance;
	}
	
	/**
	 * A miss with a null context returns null; otherwise a loaded skin is cached only if non-null,
	 * so a failed load is tried again on the next call.
	 */
	public Skin getSkin(int skinId, Context context) {
        Skin skin = null;
		for (int i = 0; i < skins.size(); i++) {
			skin = skins.elementAt(i);
			if (skin.getSkinId() == skinId) {
				return skin;
			}
		}
		if (context != null) {
			skin = (new SkinLoader(context)).loadSkin(skinId);
            if(skin != null) {
                skins.add(skin);
            }
			return skin;
		}
		return null;
	}
	
	public SoftKeyboard getLayout(int layoutId, int xmlId, int width, int height, Context context) {
		SoftKeyboard layout = null;
		for (int i = 0; i < layouts.size(); i++) {
			layout = layouts.elementAt(i);
			// Cached per pair of layoutId and xmlId. A hit is resized and its changed flag is
			// cleared.
			if (layout.getLayoutId() == layoutId && layout.getXmlId() == xmlId) {
				layout.setSize(width, height);
				layout.setChanged(false);
				return layout;
			}
		}
		if (context != null) {
			// A loaded layout is returned even when invalid, but only a valid one gets the layout
			// id and enters the cache; an invalid one is loaded again on each request.
			layout = (new SkinLoader(context)).loadLayout(xmlId, width, height);
            if(layout != null) {
				if(layout.isValid()) {
               		layout.setLayoutId(layoutId);
               		layouts.add(layout);
            	}
            }
			return layout;
		}
		return null;
	}

}
