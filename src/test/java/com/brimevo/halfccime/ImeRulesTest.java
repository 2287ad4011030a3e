/*
 * Checks the IME's editing rules through ImeHarness. The tests cover what space, enter and delete
 * do with and without a typed code, and how predictions follow a commit and stop once the
 * prediction bit is cleared. They also cover how a touched completion code, the candidate control
 * cells and hardware keys with shift feed the editor.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImeRulesTest {

    @Test
    public void delSpaceAndEnterWithAndWithoutATypedCode() {
        ImeHarness h = new ImeHarness();
        // With no code typed, space and enter go straight to the editor and delete removes its
        // last character.
        h.tap("空格");
        h.tap("换行");
        assertEquals(" \n", h.text());
        h.tap("删除");
        assertEquals(" ", h.text());

        h.type("af");
        // Delete first shortens the code af to a, which brings back a's seven candidates. Only a
        // second delete clears the code, and the editor keeps its space through both.
        h.tap("删除");
        assertEquals(" ", h.text());
        assertEquals(7, h.completions.candidates.candidates.size());
        h.tap("删除");
        assertTrue(h.completions.candidates.candidates.isEmpty());
        assertEquals(" ", h.text());

        h.type("af");
        // Space commits 车, the first candidate of af. Enter with ak typed commits the code letters
        // themselves.
        h.tap("空格");
        h.type("ak");
        h.tap("换行");
        assertEquals(" 车ak", h.text());
    }

    @Test
    public void predictionsFollowACommitWhilePredictionIsOn() {
        ImeHarness h = new ImeHarness();
        h.tap("拼");
        assertTrue(PinyinIME.mImeTempState);
        h.type("zhong");
        assertEquals(Arrays.asList("中", "中国", "中文"), h.completions.candidates.candidates);
        // Space commits 中, and the remaining predictions follow it with candidateFlagsSet on.
        // Choosing 中文 leaves the editor holding just that phrase, after which the flag is off
        // again.
        h.tap("空格");
        assertTrue(h.completions.candidates.candidateFlagsSet);
        assertEquals(Arrays.asList("中国", "中文"), h.completions.candidates.candidates);
        h.ime.chooseCandidate(1);
        assertEquals("中文", h.text());
        assertFalse(h.completions.candidates.candidateFlagsSet);

        // The cleared bit reaches the running IME only through syncImeSettings. Afterwards space
        // still commits 中, but no predictions follow.
        ImeSettings.setImeSet(ImeSettings.getImeSet() & ~ImeSettings.IMESET_PREDICTION);
        h.ime.syncImeSettings();
        h.type("zhong");
        h.tap("空格");
        assertTrue(h.completions.candidates.candidates.isEmpty());
        // A second 拼 tap returns to the mode where af is a code, so space appends 车.
        h.tap("拼");
        h.type("af");
        h.tap("空格");
        assertEquals("中文中车", h.text());
    }

    @Test
    public void aTouchedCompletionCodeIsTypedAgain() {
        ImeHarness h = new ImeHarness();
        h.tap("a");
        ComposingView composing = (ComposingView) h.inputView.findViewById(R.id.composing_view);
        // Touching the completions view at 1,1 types the code at the index composing reports.
        // Enter then commits that code as plain text.
        String code = h.completions.candidates.pinyinStrings.get(composing.getmDisplayNum());
        ImeHarness.touch(h.completions, MotionEvent.ACTION_DOWN, 1, 1);
        ImeHarness.touch(h.completions, MotionEvent.ACTION_UP, 1, 1);
        h.tap("换行");
        assertEquals(code, h.text());
    }

    @Test
    public void controlCellsExpandCollapseAndPage() {
        ImeHarness h = new ImeHarness();
        ImeSettings.setTypeFace(500, 50);
        CandidatesContainer candidates = (CandidatesContainer) h.inputView.findViewById(R.id.candidates_container);
        CandidateCtrolView control = (CandidateCtrolView) h.inputView.findViewById(R.id.candidate_ctrol);
        h.tap("a");
        // One candidate a row: next page, expand (pages of as many rows as the keyboard holds), page
        // down, up, down, collapse; a touch on the first cell then commits the first of that page.
        click(h, candidates, control, 2);
        click(h, candidates, control, 1);
        assertTrue(candidates.expanded);
        assertEquals(ScreenMetrics.getInstance().getKeyboardAreaHeight(), candidates.getHeight());
        click(h, candidates, control, 5);
        click(h, candidates, control, 4);
        click(h, candidates, control, 5);
        click(h, candidates, control, 3);
        assertFalse(candidates.expanded);
        ImeHarness.touch(candidates, MotionEvent.ACTION_DOWN, 5, 5);
        ImeHarness.touch(candidates, MotionEvent.ACTION_UP, 5, 5);
        // Next page starts the list at candidate 1, page down adds rows and page up takes them
        // back, so after the collapse the first cell holds candidate 1 + rows. With 4 rows that is
        // index 5 of 车万巨比东轧卧, which is 轧. The string has indexes only up to 6.
        int rows = ScreenMetrics.getInstance().getKeyboardAreaHeight() / ScreenMetrics.getInstance().getCandidatesAreaHeight(false);
        assertEquals(String.valueOf("车万巨比东轧卧".charAt(1 + rows)), h.text());
    }

    private static void click(ImeHarness h, CandidatesContainer candidates, CandidateCtrolView control, int unit) {
        KeyCell cell = control.findCell(unit);
        // The control view sits at the container's right edge and at its top, so a cell's own
        // centre is shifted only by the width difference.
        float x = candidates.getWidth() - control.getWidth() + (cell.left + cell.right) / 2f;
        float y = (cell.top + cell.bottom) / 2f;
        ImeHarness.touch(candidates, MotionEvent.ACTION_DOWN, x, y);
        ImeHarness.touch(candidates, MotionEvent.ACTION_UP, x, y);
        // Idling after each click lets the paging and resizing it posts settle before the next
        // click.
        ImeHarness.idle();
    }

    @Test
    public void hardwareKeysCommitWithShift() {
        ImeHarness h = new ImeHarness();
        h.ime.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        // The shift press applies only to the next letter, so the second Q comes out lower-case.
        // The W event carries META_SHIFT_ON itself and comes out upper-case. Hardware letters are
        // committed directly, with no code left typed.
        h.ime.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        h.ime.onKeyDown(KeyEvent.KEYCODE_Q, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        h.ime.onKeyDown(KeyEvent.KEYCODE_W, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W, 0, KeyEvent.META_SHIFT_ON));
        assertEquals("QqW", h.text());
    }
}
