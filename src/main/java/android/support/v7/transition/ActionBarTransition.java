/*
 * Groups a duration, an enabled flag and one static entry point for starting a transition on an
 * action bar's root view.
 */
package android.support.v7.transition;

import android.view.ViewGroup;

public class ActionBarTransition {

    private static final int TRANSITION_DURATION = 120;
    private static final boolean TRANSITIONS_ENABLED = false;

    /**
     * Leaves sceneRoot unchanged, so callers get no animated transition.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
    }
}
