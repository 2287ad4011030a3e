/*
 * Drives the input view built by ImeHarness through Robolectric to check the eight toolbar entries
 * and the emoji panel. The private helpers do the clicking: click scrolls a RecyclerView to a row
 * and taps it. started pops the next recorded activity launch, and choose answers the popup menu
 * that the last click opened. Each helper consumes the latest launch or menu, so every assertion
 * must follow its own click, in order.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolbarAndEmojiTest {

    private static void click(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        ImeHarness.idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // scroll and the idle must come first or this line throws a NullPointerException.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        ImeHarness.idle();
    }

    private static String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        // With nothing pending it returns null and getComponent throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static void choose(int itemId) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu's item, skipping the popup itself, so the
        // click just before must have shown this menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        ImeHarness.idle();
    }

    @Test
    public void eachToolbarItemDoesItsPart() {
        ImeHarness h = new ImeHarness();
        RecyclerView toolbar = (RecyclerView) h.inputView.findViewById(R.id.toolbar);
        assertEquals(8, toolbar.getAdapter().getItemCount());
        click(toolbar, 0);
        assertEquals(".WinstyleActivity", started());
        click(toolbar, 1);
        assertEquals(".SetActivity", started());
        click(toolbar, 2);
        choose(R.id.ct_out_py_item);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已导出 42 条"));
        click(toolbar, 3);
        choose(R.id.pinyin_item);
        // The intent is taken by hand rather than through started because it is needed below to
        // open the help page.
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".MainActivity", help.getComponent().getShortClassName());
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, help).setup();
        TextView text = (TextView) page.get().findViewById(R.id.textView_page);
        assertEquals(page.get().getString(R.string.page_pinyin), text.getText().toString());
        click(toolbar, 4);
        assertEquals(".MainActivity", started());
        // The page built for the pinyin help must show the home text after a pause and resume, so
        // the effect of item 4 has to reach a page that is already open.
        page.pause().resume();
        assertEquals(page.get().getString(R.string.page_home), text.getText().toString());
        click(toolbar, 5);
        assertEquals(R.xml.skb_9key, h.keyboard.getSoftKeyboard().getXmlId());
        click(toolbar, 5);
        assertEquals(R.xml.skb_qwerty, h.keyboard.getSoftKeyboard().getXmlId());
        click(toolbar, 6);
        choose(R.id.ct_update_ef_item);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("erfen_update.txt"));
        click(toolbar, 7);
        assertEquals(".RegisterActivity", started());
    }

    @Test
    public void theEmojiPanelCommitsAFlag() {
        ImeHarness h = new ImeHarness();
        View panel = h.inputView.findViewById(R.id.emoji_container);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        h.tap("☺");
        assertEquals(View.VISIBLE, panel.getVisibility());
        ImeHarness.idle();
        click((RecyclerView) panel.findViewById(R.id.EmojiSetItemRecycler_view), 8);
        click((RecyclerView) panel.findViewById(R.id.Emojirecycler_view), 0);
        // Both code points are above 0xFFFF and each becomes a surrogate pair, so the expected
        // text is four chars long.
        String china = new String(Character.toChars(0x1F1E8)) + new String(Character.toChars(0x1F1F3));
        assertEquals(china, h.text());

        ImeHarness.touch(panel.findViewById(R.id.imageView_backspace), MotionEvent.ACTION_DOWN, 1, 1);
        String once = h.text();
        // Any length under 4 passes, whether one char or a whole pair was deleted.
        assertTrue(once.length() < china.length());
        ImeHarness.touch(panel.findViewById(R.id.imageView_backspace), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(once, h.text());
        ImeHarness.touch(panel.findViewById(R.id.imageView_Return), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}
