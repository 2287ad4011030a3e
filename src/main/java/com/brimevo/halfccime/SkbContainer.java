/*
 * Turns touches into key actions for PinyinIME.pinyinIME. onTouchEvent maps each event into
 * keyboard-view coordinates and asks keyboardView which key is pressed, moved onto or released. It
 * also posts two timed runnables, one repeating the held key and one opening the popup. The touch
 * handler and the runnables share heldKey, heldKeyHandled, popupOpen and lastX/lastY. Each way a
 * touch ends removes both runnables, so neither fires for a key no longer held.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the SoftKeyboardView and turns the touches that reach it into key presses: a released key
 * goes to the input method, a repeatable key repeats while it is held, and a long press on a key
 * with popup characters opens them to be chosen by sliding.
 */
public class SkbContainer extends FrameLayout {

    /** Told when a key is pressed and when it is let go, or left by sliding. */
    public interface KeyPressListener {
        void onKeyPressed();

        void onKeyReleased();
    }

    /**
     * Milliseconds. A key held 1000 ms acts at 400 ms and then every 50 ms, 13 actions in all, and
     * sends nothing more on release.
     */
    private static final long REPEAT_START_DELAY = 400;
    private static final long REPEAT_INTERVAL = 50;

    private SoftKeyboardView keyboardView;
    private CandidateBalloon previewBalloon;
    private CandidateBalloon popupBalloon;
    private final int[] offset = new int[2];

    private KeyCell heldKey;
    /** Set once the held key has fired by repeating or opened its popup. */
    private boolean heldKeyHandled;
    private boolean popupOpen;
    private int lastX;
    private int lastY;

    /**
     * A new press clears heldKeyHandled so the coming release counts. A release drops any pending
     * repeat or long press.
     */
    private final KeyPressListener listener = new KeyPressListener() {
        @Override
        public void onKeyPressed() {
            heldKeyHandled = false;
        }

        @Override
        public void onKeyReleased() {
            removeCallbacks(repeatRunnable);
            removeCallbacks(longPressRunnable);
        }
    };

    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            heldKeyHandled = true;
            PinyinIME.pinyinIME.onSoftKeyAction(heldKey);
            // Reposts itself, so repeating goes on until removeCallbacks runs on release, cancel
            // or sliding off the key.
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            heldKeyHandled = true;
            popupOpen = true;
            keyboardView.layoutHintPopup();
            popupBalloon.updateSelection(lastX, lastY);
        }
    };

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        keyboardView = (SoftKeyboardView) findViewById(R.id.keyboard_view);
        previewBalloon = new CandidateBalloon(getContext(), this, keyboardView);
        popupBalloon = new CandidateBalloon(getContext(), this, keyboardView);
        keyboardView.setPopups(previewBalloon, popupBalloon, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offset[0] = keyboardView.getLeft();
        offset[1] = keyboardView.getTop();
        keyboardView.setOffsetToSkbContainer(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Subtracting the keyboard view's left and top turns container coordinates into the
        // keyboard view's own.
        lastX = (int) event.getX() - keyboardView.getLeft();
        lastY = (int) event.getY() - keyboardView.getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                heldKey = keyboardView.pressKeyAt(lastX, lastY, listener, false);
                // Repeat is checked first, so a key that both repeats and has a popup only
                // repeats. Other keys start no timer and act only on release.
                if (heldKey != null && heldKey.isRepeat()) {
                    postDelayed(repeatRunnable, REPEAT_START_DELAY);
                } else if (heldKey != null && heldKey.hasPopup()) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                KeyCell key = keyboardView.moveKeyAt(lastX, lastY);
                // Sliding to another key, or off all keys (null), drops both timers. The new key
                // does not start a timer of its own.
                if (key != heldKey) {
                    removeCallbacks(repeatRunnable);
                    removeCallbacks(longPressRunnable);
                    heldKey = key;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(repeatRunnable);
                removeCallbacks(longPressRunnable);
                // A popup choice wins over the key itself: its text is sent as a new KeyCell with
                // code 0, and the released key is not sent.
                String chosen = popupOpen ? popupBalloon.getSelection() : null;
                KeyCell released = keyboardView.releaseKeyAt(lastX, lastY);
                if (chosen != null) {
                    KeyCell character = new KeyCell();
                    character.setKey(0, chosen, false, false);
                    PinyinIME.pinyinIME.onSoftKeyAction(character);
                } else if (released != null && !heldKeyHandled) {
                    PinyinIME.pinyinIME.onSoftKeyAction(released);
                }
                heldKey = null;
                popupOpen = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeatRunnable);
                removeCallbacks(longPressRunnable);
                keyboardView.dismissKeyPreview(0);
                heldKey = null;
                popupOpen = false;
                break;
        }
        // Every event is consumed, so the moves and the release of a touch begun here also arrive
        // here.
        return true;
    }
}
