package com.garnedor.example;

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
    public BottomNavigationView bottomNav;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Runs the once-a-second transmit queue check. */
    public final Handler queueHandler = new Handler(Looper.getMainLooper());
    public long spectrumCount;
    public boolean suppressToasts;
    public boolean showingHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNav = findViewById(R.id.bottom_navigation);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNav, host.getNavController());
    }
}
