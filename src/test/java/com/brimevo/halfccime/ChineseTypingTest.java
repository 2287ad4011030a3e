/*
 * Drives the soft keyboard through ImeHarness. A tap on a lists seven completion codes, and a
 * following f narrows them to one candidate with no completion codes left. A touch near the
 * top-left of the candidates container then commits that candidate to the editor.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChineseTypingTest {

    @Test
    public void typingACodeAndTouchingTheFirstCandidateCommitsIt() {
        ImeHarness h = new ImeHarness();
        h.tap("a");
        assertEquals(Arrays.asList("af", "at", "abb", "aqz", "ak", "ab", "al"), h.completions.candidates.pinyinStrings);
        h.tap("f");
        assertEquals(Arrays.asList("车"), h.completions.candidates.candidates);
        assertTrue(h.completions.candidates.pinyinStrings.isEmpty());

        CandidatesContainer candidates = (CandidatesContainer) h.inputView.findViewById(R.id.candidates_container);
        // The point 5,5 is in the container's own coordinates, so it falls in the first candidate
        // cell.
        ImeHarness.touch(candidates, MotionEvent.ACTION_DOWN, 5, 5);
        ImeHarness.touch(candidates, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("车", h.text());
    }
}
