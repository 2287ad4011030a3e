/*
 * Checks that touches on the soft keyboard, sent through ImeHarness, reach the input method as
 * text, and that the mode keys and the 9Qwerty setting swap the layout. It also checks that a
 * touch in a gap types nothing and that CandidateBalloon picks the cell under a point. Timed
 * behaviour such as repeat, long press and delayed dismissal is driven by advancing time with
 * idleFor.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTypingTest {

    @Test
    public void touchedKeysReachTheInputMethod() {
        ImeHarness h = new ImeHarness();
        h.tap("中/英");
        h.type("hello");
        assertEquals("hello", h.text());

        // DEL held: once after 400 ms, then every 50 ms, and nothing more when it is let go.
        KeyCell del = h.key("删除");
        h.press(del);
        // 510 ms covers deletions at 400, 450 and 500 ms, and those three turn hello into he.
        ImeHarness.idleFor(510);
        h.release(del);
        assertEquals("he", h.text());

        // A long press on w opens 1, W, 3 with W under the finger; sliding right chooses 3.
        KeyCell w = h.key("w");
        h.press(w);
        ImeHarness.idleFor(ViewConfiguration.getLongPressTimeout() + 10);
        // A point 1.5 key widths right of w's centre passes the W cell and lands on 3.
        ImeHarness.touch(h.container, MotionEvent.ACTION_MOVE, h.centerX(w) + w.getWidth() * 1.5f, h.centerY(w));
        h.release(w);
        assertEquals("he3", h.text());
    }

    @Test
    public void modeKeysShowTheirKeyboards() {
        ImeHarness h = new ImeHarness();
        assertEquals(R.xml.skb_qwerty, h.keyboard.getSoftKeyboard().getXmlId());
        h.tap("中/英");
        h.tap("⇧");
        h.key("Q");
        h.tap("?123");
        assertEquals(R.xml.skb_symbol, h.keyboard.getSoftKeyboard().getXmlId());
        h.tap("返回");
        // The text must be upper case after the trip through the symbol keyboard, so shift has to
        // survive it.
        h.tap("W");
        assertEquals("W", h.text());

        ImeSettings.set9Qwerty(true);
        assertEquals(R.xml.skb_9key, h.keyboard.getSoftKeyboard().getXmlId());
        KeyCell a = h.key("A");
        assertTrue(a.getWidth() * 3 < h.key("删除").getWidth());
        ImeSettings.set9Qwerty(false);
        assertEquals(R.xml.skb_qwerty, h.keyboard.getSoftKeyboard().getXmlId());
    }

    @Test
    public void aTouchBetweenKeysTypesNothing() {
        ImeHarness h = new ImeHarness();
        h.tap("中/英");
        KeyCell a = h.key("a");
        // Halfway between the keyboard's edge and a: for an a.left of 40 this gives x 20, which
        // mapToKey must leave unmapped. The touches add getLeft because they go to the container.
        int gapX = a.left / 2;
        assertNull(h.keyboard.getSoftKeyboard().mapToKey(gapX, a.top + 1));
        ImeHarness.touch(h.container, MotionEvent.ACTION_DOWN, h.keyboard.getLeft() + gapX, h.centerY(a));
        ImeHarness.touch(h.container, MotionEvent.ACTION_UP, h.keyboard.getLeft() + gapX, h.centerY(a));
        assertEquals("", h.text());
    }

    @Test
    public void theBalloonSelectsTheCellUnderThePoint() {
        ImeHarness h = new ImeHarness();
        CandidateBalloon balloon = new CandidateBalloon(h.activity, h.container, h.keyboard);
        balloon.setLabelConfig("q", "123", 20, true, 0xff000000, 90, 40, 0, 0);
        balloon.updateSelection(45, 20);
        assertNull(balloon.getSelection());
        balloon.setSize(90, 30);
        balloon.delayedShow(0, new int[]{100 + h.keyboard.getLeft(), 10 + h.keyboard.getTop()});
        // Taking x in keyboard terms, the balloon spans 100 to 190, so 95 lies left of it and 145
        // in its middle third. 500 and -50 lie right of it and above it, and they still select the
        // last cell.
        balloon.updateSelection(95, 20);
        assertEquals("1", balloon.getSelection());
        balloon.updateSelection(145, 20);
        assertEquals("2", balloon.getSelection());
        balloon.updateSelection(500, -50);
        assertEquals("3", balloon.getSelection());
        balloon.delayedDismiss(200);
        // A pending dismissal reports a forced dismiss. By 250 ms the 200 ms delay has passed.
        assertTrue(balloon.needForceDismiss());
        ImeHarness.idleFor(250);
        assertFalse(balloon.isShowing());
    }
}
