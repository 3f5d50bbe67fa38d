/*
 * Concrete FragmentException that hands the fragment and message straight to its parent.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentStateException extends FragmentException {

    public FragmentStateException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
