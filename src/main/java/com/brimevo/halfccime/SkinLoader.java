/*
 * Builds skins and keyboards by walking XML resources with a pull parser, acting only on the start
 * tags it knows. loadSkin fills a Skin straight from its template. loadLayout first resolves its
 * template through SkinRegistry, then places each row and key from where the previous one ended.
 * It scales every key to pixels only once parsing is done.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads skins (res/xml/skb_template*.xml) and keyboards (res/xml/skb_*.xml) into Skin and
 * SoftKeyboard. Rectangles in the XML are fractions: a template's units of the control strip, a
 * keyboard's rows of its height and its keys of its width.
 */
public class SkinLoader {
    private Context context;

    public SkinLoader(Context context) {
        this.context = context;
    }

    /** The skin of a template, or null when the template cannot be read or its key types are out of order. */
    public Skin loadSkin(int xmlId) {
        Skin skin = new Skin(xmlId);
        XmlResourceParser p = context.getResources().getXml(xmlId);
        try {
            for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = p.getName();
                if ("skb_template".equals(tag)) {
                    skin.setBackgrounds(drawable(p, "skb_bg"), drawable(p, "cand_bg"), drawable(p, "popup_bg"));
                } else if ("key_type".equals(tag)) {
                    // A missing id reads as -1. When addKey refuses the type the whole skin is
                    // dropped, and the finally still closes the parser.
                    if (!skin.addKey(skin.createKey(p.getAttributeIntValue(null, "id", -1), drawable(p, "bg"), drawable(p, "hl_bg")))) {
                        return null;
                    }
                } else if ("unit".equals(tag)) {
                    KeyCell cell = readCell(p);
                    // A unit with no rectangle covers the whole strip, 0,0 to 1,1.
                    cell.setRatio(ratio(p, "left", 0), ratio(p, "top", 0), ratio(p, "right", 1), ratio(p, "bottom", 1));
                    skin.addUniqueUnit(p.getAttributeIntValue(null, "id", 0), cell);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        } finally {
            p.close();
        }
        return skin;
    }

    /**
     * The keyboard of a keyboard XML sized to width x height, its keys taking their types from the
     * skin the XML names; null when the XML or its skin cannot be read.
     */
    public SoftKeyboard loadLayout(int xmlId, int width, int height) {
        SoftKeyboard keyboard = new SoftKeyboard(xmlId);
        Skin skin = null;
        int textColor = 0xff000000;
        SoftKeyboard.KeyRow row = null;
        float top = 0, bottom = 0, x = 0;
        XmlResourceParser p = context.getResources().getXml(xmlId);
        try {
            for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = p.getName();
                if ("keyboard".equals(tag)) {
                    // If SkinRegistry gives no skin for the named template, the whole layout is
                    // null.
                    skin = SkinRegistry.getInstance().getSkin(p.getAttributeResourceValue(null, "skb_template", 0), context);
                    if (skin == null) return null;
                    keyboard.setKeyMargins(ratio(p, "key_xmargin", 0), ratio(p, "key_ymargin", 0));
                    keyboard.setBackgrounds(skin.getKeyboardBackground(), skin.getPopupBackground());
                    // The colour, opaque black unless given, applies to the keys read after this
                    // tag.
                    textColor = p.getAttributeIntValue(null, "text_color", textColor);
                } else if ("row".equals(tag) && skin != null) {
                    row = keyboard.addRow();
                    // A row without top starts where the previous row ended. Rows with bottoms
                    // 0.25 and 0.5 and no tops span 0 to 0.25 and 0.25 to 0.5, the first starting
                    // at 0.
                    top = ratio(p, "top", bottom);
                    bottom = ratio(p, "bottom", 1);
                    x = 0;
                } else if ("key".equals(tag) && row != null) {
                    KeyCell key = readCell(p);
                    // With no x a key starts at the previous key's right edge, so widths 0.1 and
                    // 0.15 give 0 to 0.1 and 0.1 to 0.25. A given x jumps there, and a missing
                    // width makes a zero-width key.
                    x = ratio(p, "x", x);
                    float right = x + ratio(p, "width", 0);
                    key.setRatio(x, top, right, bottom);
                    x = right;
                    key.keyType = skin.getKey(p.getAttributeIntValue(null, "type", 0));
                    key.setTextColor(textColor);
                    row.keys.add(key);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        } finally {
            p.close();
        }
        keyboard.setSize(width, height);
        return keyboard;
    }

    private KeyCell readCell(XmlResourceParser p) {
        KeyCell cell = new KeyCell();
        cell.setKey(p.getAttributeIntValue(null, "code", 0), p.getAttributeValue(null, "label"),
                p.getAttributeBooleanValue(null, "repeat", false), p.getAttributeBooleanValue(null, "balloon", true));
        String hint = p.getAttributeValue(null, "hint");
        cell.setHint(hint, hint);
        cell.setIcons(drawable(p, "icon"), drawable(p, "popup_icon"));
        return cell;
    }

    private static float ratio(XmlResourceParser p, String name, float defaultValue) {
        String value = p.getAttributeValue(null, name);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    private Drawable drawable(XmlResourceParser p, String name) {
        int id = p.getAttributeResourceValue(null, name, 0);
        // A resource id of 0 means the attribute is absent and gives null. The drawable is fetched
        // with no theme.
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }
}
