/*
 * Shows the map screen: it inflates the layout, binds the map view to the activity-scoped
 * ActivityViewModel, gives it the last saved dial frequency and wires up the filter, clear, lock
 * and zoom buttons. Map updates come from an observer on the view model's pendingMessages, tied to
 * the view's lifecycle owner. The preference listener is registered at the end of onViewCreated
 * and unregistered in onDestroyView, so these two calls must stay paired around the view's
 * lifetime.
 */
package com.garnedor.example.js8ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import androidx.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.ui3.ActivityViewModel;
import app.ui3.Js8Util;
import app.ui3.MapZoomClickListener;
import app.ui3.ObserverAdapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnedor.example.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.garnedor.example.service.SettingsChangeListener;

public final class Js8MapFragment extends Fragment {

    public Js8MapView mapView;
    public final Lazy preferences = LazyKt.lazy(() -> PreferenceManager.getDefaultSharedPreferences(requireContext()));
    public final SettingsChangeListener preferenceListener =
        new SettingsChangeListener(3, this);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558452, viewGroup, false);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        ((SharedPreferences) this.preferences.getValue())
                .unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        // Clearing the reference keeps the fragment from holding a destroyed view between
        // onDestroyView and the next onCreateView.
        this.mapView = null;
        // flags the lifecycle callback as completed
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The view model is looked up through the hosting activity, not this fragment, so its
        // state outlives this view.
        ActivityViewModel activityViewModel =
                (ActivityViewModel) new ViewModelProvider(requireActivity()).get(ActivityViewModel.class);
        Js8MapView js8MapView = (Js8MapView) view.findViewById(R.id.map_view);
        this.mapView = js8MapView;
        js8MapView.setActivity(activityViewModel.activityStore);
        String dialKey = "last_frequency";
        String dialDefault = "14078000";
        String dialHzString = ((SharedPreferences) this.preferences.getValue())
            .getString(dialKey, dialDefault);
        // A missing key yields the default string, and a null or unparseable parse result also
        // falls back to 14078000 Hz, so the map always gets a dial value.
        Long dialHzParsed = dialHzString != null ? StringsKt.toLongOrNull(dialHzString) : null;
        js8MapView.setDialHz(dialHzParsed != null ? dialHzParsed : 14078000L);
        boolean isLandscape = getResources().getConfiguration().orientation == 2;
        // The bar is 48 dp tall in landscape and 56 dp otherwise, converted to pixels; at density
        // 2.5 in portrait that is 56 × 2.5 = 140 px.
        int filterBarPx = (int) ((isLandscape ? 48 : 56) * getResources().getDisplayMetrics().density);
        view.findViewById(R.id.map_filter_bar).setMinimumHeight(filterBarPx);
        view.findViewById(R.id.filter_calls).setOnClickListener(v -> Js8Util.showMapSettingsPopup(v, this.mapView));
        // All four map buttons use the same listener class holding the map view; only the integer
        // code, 4 to 7, tells their actions apart.
        view.findViewById(R.id.toggle_clear).setOnClickListener(new MapZoomClickListener(js8MapView,
            4));
        view.findViewById(R.id.toggle_lock).setOnClickListener(new MapZoomClickListener(js8MapView,
            5));
        view.findViewById(R.id.zoom_in).setOnClickListener(new MapZoomClickListener(js8MapView,
            6));
        view.findViewById(R.id.zoom_out).setOnClickListener(new MapZoomClickListener(js8MapView,
            7));
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // Every change of the pending count redraws the map from the activity store.
        Function1 callback = count -> { js8MapView.invalidate(); return Unit.INSTANCE; };
        ObserverAdapter observer = new ObserverAdapter(callback, 3);
        // Observing with the view lifecycle owner, not the fragment, ties delivery to the view's
        // lifetime, which matches the mapView reference cleared in onDestroyView.
        activityViewModel.pendingMessages.observe(lifecycleOwner, observer);
        ((SharedPreferences) this.preferences.getValue())
                .registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }
}
