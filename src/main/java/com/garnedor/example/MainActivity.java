package com.garnedor.example;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The app's one activity: a navigation host (R.id.nav_host_fragment, 2131362335) for the screens of
 * xml/nav_graph and the bottom navigation bar that switches between them. The engine receivers,
 * dialogs and view models that the other classes reach through it are held here too.
 */
public class MainActivity extends AppCompatActivity {
    /** Regions of the splash logo and icon (left, top, right, bottom as fractions of the drawable). */
    public static final float[] PORTRAIT_BOUNDS = {0f, 0f, 1f, 1f};
    public static final float[] LANDSCAPE_BOUNDS = {0f, 0f, 1f, 1f};
    public static final float[] ICON_BOUNDS = {0f, 0f, 1f, 1f};
    public BottomNavigationView bottomNav;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Runs the once-a-second transmit queue check. */
    public final Handler queueHandler = new Handler(Looper.getMainLooper());
    public long spectrumCount;
    public boolean suppressToasts;
    public boolean showingHome;
    /** The band-hop or idle prompt on screen, if any. */
    public AlertDialog pendingPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNav = findViewById(R.id.bottom_navigation);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNav, host.getNavController());
    }

    public void dismissHopPrompt() {
        if (pendingPrompt != null) {
            pendingPrompt.dismiss();
            pendingPrompt = null;
        }
    }
}
