/*
 * Concrete FragmentException that hands the fragment and message straight to its parent.
 */
package app.fragment;

import a0.w_2;

public final class FragmentStateException extends FragmentException {

    public FragmentStateException(w_2 fragment, String message) {
        super(fragment, message);
    }
}
