/*
 * Builds one live PinyinIME per test, exposes its views, and turns labelled key taps into touch
 * events on the keyboard container. Tests create the harness first, because its constructor clears
 * the app's statics before the service starts. After that they call tap, type or touch and read
 * the editor text or the candidate lists. Only release, idle and idleFor drain the main looper, so
 * work posted by a press waits until its release.
 */
package com.brimevo.halfccime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Does the host's part for the tests: Robolectric creates PinyinIME, an editor's InputConnection
 * is started on it, and its input view is laid out in a window under the editor.
 */
class ImeHarness {
    final PinyinIME ime;
    final Activity activity;
    final EditText editor;
    final View inputView;
    final SkbContainer container;
    final SoftKeyboardView keyboard;
    final NewComposingView completions;

    ImeHarness() {
        // The reset must run before setupService, or the new service would pick up singletons and
        // a counter left by an earlier test.
        resetStatics();
        ime = Robolectric.setupService(PinyinIME.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        editor = new EditText(activity);
        root.addView(editor);
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        inputView = ime.onCreateInputView();
        root.addView(inputView);
        // Setting the content view lays the input view out, which gives the keys the positions
        // centerX and centerY read.
        activity.setContentView(root);
        ime.onStartInputView(info, false);
        container = (SkbContainer) inputView.findViewById(R.id.skb_container);
        keyboard = (SoftKeyboardView) inputView.findViewById(R.id.keyboard_view);
        completions = (NewComposingView) inputView.findViewById(R.id.new_composing_view);
        // Runs what the start posted, so the first tap meets a ready keyboard.
        idle();
    }

    /** The app's statics outlive a test under Robolectric; each test starts from none. */
    static void resetStatics() {
        try {
            set(SkinRegistry.class, "mInstance", null);
            set(KeySoundPlayer.class, "mInstance", null);
            set(ScreenMetrics.class, "mInstance", null);
            set(ImeSettings.class, "mInstance", null);
            set(ImeSettings.class, "mRefCount", 0);
            // The 拼 key sets this flag, so clearing it starts every test in the same typing mode.
            PinyinIME.mImeTempState = false;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once rather than leaving state from
            // another test.
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass in steps of 10 ms, so that what runs in it can post more. */
    static void idleFor(long millis) {
        // Each pass idles 10 ms, so a request that is not a multiple of 10 rounds up. For example,
        // 25 ms runs three steps, 30 ms in all, and zero or less runs nothing.
        for (long t = 0; t < millis; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    KeyCell key(String label) {
        SoftKeyboard skb = keyboard.getSoftKeyboard();
        for (int i = 0; i < skb.getRowNum(); i++) {
            for (KeyCell key : skb.getKeyRow(i).keys) {
                // The first key with an equal label wins. A key whose label is null never matches,
                // since label is the receiver of equals.
                if (label.equals(key.getLabel())) return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** Sends a touch to a view at a point of its own. */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0. The event is
        // recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void press(KeyCell key) {
        // Touches go to the container rather than the keyboard view, so the container's own
        // routing is exercised.
        touch(container, MotionEvent.ACTION_DOWN, centerX(key), centerY(key));
    }

    void release(KeyCell key) {
        touch(container, MotionEvent.ACTION_UP, centerX(key), centerY(key));
        idle();
    }

    void tap(String label) {
        KeyCell key = key(label);
        press(key);
        release(key);
    }

    void type(String labels) {
        // Splitting on the empty string gives one label per char, so zhong becomes z, h, o, n, g.
        // An empty string yields a single empty label, which fails in key.
        for (String label : labels.split("")) tap(label);
    }

    float centerX(KeyCell key) {
        // Key bounds are in keyboard coordinates, and adding the keyboard view's offset within its
        // parent gives the coordinates the touch to container needs; centerY does the same with
        // the top.
        return keyboard.getLeft() + (key.left + key.right) / 2f;
    }

    float centerY(KeyCell key) {
        return keyboard.getTop() + (key.top + key.bottom) / 2f;
    }

    String text() {
        return editor.getText().toString();
    }
}
