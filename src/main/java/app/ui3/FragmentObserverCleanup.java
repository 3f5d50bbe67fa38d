/*
 * When b is called, clears FragmentRegistry.current if it still points at the captured controller,
 * so a controller registered since then stays in place.
 */
package app.ui3;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;
import app.state.FragmentRegistry;

public final class FragmentObserverCleanup implements DefaultLifecycleObserver {
    public final MainFragmentController $this_registerGlobal;

    public FragmentObserverCleanup(MainFragmentController mainFragmentController) {
        this.$this_registerGlobal = mainFragmentController;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        if (FragmentRegistry.controller == this.$this_registerGlobal) {
            FragmentRegistry.controller = null;
        }
    }
}
