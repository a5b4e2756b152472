package transition;

import android.transition.TransitionManager;
import android.view.ViewGroup;

public class TransitionHelper {

    /**
     * Animates the next layout change inside root (e.g. a card expanding) with the default
     * automatic transition.
     */
    public static void beginTransition(ViewGroup root) {
        TransitionManager.beginDelayedTransition(root);
    }
}
