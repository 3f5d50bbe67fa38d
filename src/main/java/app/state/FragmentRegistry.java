package app.state;

import android.content.SharedPreferences;

/**
 * The CQ and heartbeat timers of the main station screen, shared by the screen, its menus and
 * the engine service: whether each runs, when it fires next (epoch ms, 0 when unknown) and the
 * preferences their on/off state is saved to.
 */
public final class FragmentRegistry {
    public static volatile boolean cqTimerOn;
    public static volatile boolean heartbeatTimerOn;
    public static volatile long nextCqAt;
    public static volatile long nextHbAt;
    public static SharedPreferences prefs, cqPrefs, hbPrefs;

    private FragmentRegistry() {
    }
}
