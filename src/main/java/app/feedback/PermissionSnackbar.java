/*
 * Builds a snackbar-style bar under the nearest suitable parent of a view, with a "Grant" action
 * and a timeout adjusted for accessibility. make() finds the parent, inflates one of two content
 * layouts depending on theme attributes, and stores the text and duration. setAction() routes the
 * button through DispatchClickListener so the bar dismisses after the listener runs.
 * updateTimeout() reads hasAction, so call it after setAction; it hands the effective timeout to
 * the shared manager under its lock.
 */
package app.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

public final class PermissionSnackbar extends BaseTransientBar {

    public static final int[] THEME_ATTRS = { 2130969629, 2130969631 };

    /**
     * Set by setAction and read by updateTimeout; false until an action is attached.
     */
    public boolean hasAction;
    public final AccessibilityManager accessibilityManager;

    public PermissionSnackbar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout view) {
        super(context, parent, content, view);
        accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public static PermissionSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup target = null;
        // Walk up to a CoordinatorLayout or the content frame; the last FrameLayout seen is the fallback.
        do {
            // A CoordinatorLayout or the content frame ends the walk. Another FrameLayout is kept
            // while the walk goes on, so an outer CoordinatorLayout replaces it. A null starting
            // view leaves target null and throws.
            if (view instanceof CoordinatorLayout) {
                target = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    target = (ViewGroup) view;
                    break;
                }
                target = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        if (target == null) throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        Context context = target.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray attrs = context.obtainStyledAttributes(THEME_ATTRS);
        // -1 is returned for an attribute the theme lacks, so the first layout is used only when
        // both attributes resolve.
        int firstStyle = attrs.getResourceId(0, -1);
        int secondStyle = attrs.getResourceId(1, -1);
        attrs.recycle();
        View inflated;
        if (firstStyle != -1 && secondStyle != -1) {
            inflated = inflater.inflate(2131558521, target, false);
        } else {
            inflated = inflater.inflate(2131558433, target, false);
        }
        SnackbarContentLayout content = (SnackbarContentLayout) inflated;
        PermissionSnackbar snackbar = new PermissionSnackbar(context, target, content, content);
        // The message is set on the first child of snackbarView, not through the inflated
        // reference.
        content = (SnackbarContentLayout) snackbar.snackbarView.getChildAt(0);
        content.getMessageView().setText(text);
        snackbar.duration = duration;
        return snackbar;
    }

    public final void setAction(final View.OnClickListener listener) {
        SnackbarContentLayout content = (SnackbarContentLayout) snackbarView.getChildAt(0);
        Button actionView = content.getActionView();
        String label = "Grant";
        if (TextUtils.isEmpty(label)) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener((View.OnClickListener) null);
            hasAction = false;
        } else {
            hasAction = true;
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(label);
            // Clicks go through kind 0 of DispatchClickListener, which runs the listener and then
            // calls dispatchDismiss(1).
            actionView.setOnClickListener(new DispatchClickListener(this, 0, listener));
        }
    }

    public final void updateTimeout() {
        A.l_2 manager = A.l_2.j();
        int timeout = duration;
        // A duration of -2 stays -2. Otherwise, on API 29 and later, the accessibility service
        // recommends a timeout using flags 3, or 7 when an action exists. On older versions an
        // action with touch exploration on turns the duration into -2.
        if (timeout != -2) {
            if (Build.VERSION.SDK_INT >= 29) {
                int controls;
                if (hasAction) {
                    controls = 4;
                } else {
                    controls = 0;
                }
                timeout = accessibilityManager.getRecommendedTimeoutMillis(timeout, 3 | controls);
            } else if (hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                timeout = -2;
            }
        } else {
            timeout = -2;
        }

        Callback callback = managerCallback;
        // If k(callback) is false, the record in d takes the timeout, or is replaced by a new
        // record for this callback. Then c is cleared and t() runs, unless b(c, 4) returns true.
        // If k is true, the record in c takes the timeout, loses its pending handler messages, and
        // is passed to r().
        synchronized (manager.a) {
            if (!manager.k(callback)) {
                ActivityViewModel next = (ActivityViewModel) manager.d;
                if (next != null && next.callback.get() == callback) {
                    ((ActivityViewModel) manager.d).duration = timeout;
                } else {
                    manager.d = new ActivityViewModel(timeout, callback);
                }
                ActivityViewModel current = (ActivityViewModel) manager.c;
                if (current != null && manager.b(current, 4)) {
                    return;
                }
                manager.c = null;
                manager.t();
                return;
            }
            ActivityViewModel current = (ActivityViewModel) manager.c;
            current.duration = timeout;
            ((Handler) manager.b).removeCallbacksAndMessages(current);
            manager.r((ActivityViewModel) manager.c);
        }
    }
}
