/*
 * Loads keyboards and skins through SkinRegistry and checks where keys land, what they carry and
 * how a cached layout is resized. A second test builds a Skin by hand to check its ordering and
 * de-duplication rules. resetStatics runs before each test so the registry's cache holds nothing
 * from another test.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLoadingTest {
    private Context context;

    @Before
    public void setUp() {
        ImeHarness.resetStatics();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keyboardsAndControlCellsLoadThroughSkinRegistry() {
        SoftKeyboard qwerty = SkinRegistry.getInstance().getLayout(1, R.xml.skb_qwerty, 1000, 500, context);
        assertEquals(4, qwerty.getRowNum());
        // q is the first key of the row below the candidates strip (24% of the height).
        KeyCell q = qwerty.mapToKey(50, 150);
        assertEquals(KeyEvent.KEYCODE_Q, q.keyCode);
        assertEquals("q", q.getLabel());
        assertEquals("123Q", q.popupCharacters);
        assertEquals(String.valueOf(ChineseKeyLabels.getChineseLabel(KeyEvent.KEYCODE_Q)), q.getCornerHint());
        assertEquals(KeyEvent.KEYCODE_A, qwerty.mapToKey(100, 250).keyCode);
        // Both points fall in the bottom row: its leftmost key does not repeat and its rightmost
        // one does.
        assertFalse(qwerty.mapToKey(1, 320).isRepeat());
        assertTrue(qwerty.mapToKey(999, 320).isRepeat());
        // The key's type is the very object the template skin holds as key 0. With that skin
        // already loaded, a null context is enough to fetch it.
        assertSame(qwerty.mapToKey(1, 150).keyType, SkinRegistry.getInstance().getSkin(R.xml.skb_template1, null).getKey(0));

        // The cached keyboard comes back resized, and its keys move with it.
        assertSame(qwerty, SkinRegistry.getInstance().getLayout(1, R.xml.skb_qwerty, 500, 250, context));
        assertEquals(KeyEvent.KEYCODE_W, qwerty.mapToKey(75, 75).keyCode);
        assertEquals(50, q.right);

        Skin skin = SkinRegistry.getInstance().getSkin(R.xml.skb_template1, context);
        int[] codes = {CandidatesContainer.CODE_EXPAND, CandidatesContainer.CODE_NEXT, CandidatesContainer.CODE_COLLAPSE,
                CandidatesContainer.CODE_PAGE_UP, CandidatesContainer.CODE_PAGE_DOWN, KeyEvent.KEYCODE_DEL};
        // The six control units come back in index order 1 to 6, each with the key code listed
        // above and a label.
        assertEquals(6, skin.getUnits().size());
        for (int i = 0; i < 6; i++) {
            assertEquals(i + 1, skin.getUnits().get(i).index);
            assertEquals(codes[i], skin.getUnits().get(i).value.keyCode);
            assertNotNull(skin.getUnits().get(i).value.getLabel());
        }
    }

    @Test
    public void skinKeepsKeyOrderTheFirstUnitAndOnlyWholeBackgrounds() {
        Skin skin = new Skin(1);
        ColorDrawable d = new ColorDrawable();
        // Keys must arrive in id order starting from 0, so id 1 added first is refused. Asking for
        // an id past the last one added returns null.
        assertFalse(skin.addKey(skin.createKey(1, d, d)));
        assertTrue(skin.addKey(skin.createKey(0, d, d)));
        assertTrue(skin.addKey(skin.createKey(1, d, d)));
        assertNull(skin.getKey(2));

        KeyCell first = new KeyCell();
        // A second unit with the same index is dropped, so the first cell stays.
        skin.addUniqueUnit(3, first);
        skin.addUniqueUnit(3, new KeyCell());
        assertEquals(1, skin.getUnits().size());
        assertSame(first, skin.getUnits().get(0).value);

        // A background pair whose pressed drawable is null is not stored at all.
        skin.addPressedBackground(62, d, null);
        assertNull(skin.getPressedBackground(62));
        ColorDrawable pressed = new ColorDrawable();
        skin.addPressedBackground(62, d, pressed);
        assertSame(pressed, skin.getPressedBackground(62));
    }
}
