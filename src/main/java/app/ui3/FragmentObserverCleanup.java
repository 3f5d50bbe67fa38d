/*
 * When b is called, clears FragmentRegistry.current if it still points at the captured controller,
 * so a controller registered since then stays in place.
 */
package app.ui3;

import app.registry.FragmentRegistry;

public final class FragmentObserverCleanup implements androidx.lifecycle.f_2 {
    public final MainFragmentController $this_registerGlobal;

    public FragmentObserverCleanup(MainFragmentController mainFragmentController) {
        this.$this_registerGlobal = mainFragmentController;
    }

    @Override
    public final void b(androidx.lifecycle.w_2 owner) {
        if (FragmentRegistry.current == this.$this_registerGlobal) {
            FragmentRegistry.current = null;
        }
    }
}
