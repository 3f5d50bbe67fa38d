package com.garnedor.example;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.PendingCommand;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import app.receiver.AutoReplyConfirmListener;
import app.receiver.EngineReceiver;
import app.receiver.HopDialogListener;
import app.receiver.SettingsValidationLambda;
import app.receiver.SplashExitListener;
import app.ui3.ActivityViewModel;
import app.ui3.Js8Util;
import app.ui4.DecodeViewModel;
import app.ui4.MonitorViewModel;
import app.ui4.TransmitViewModel;
import model.CallItem;
import kotlin.jvm.internal.Ref;
import model.MonitorState;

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
    private static final String ACTION = "com.garnedor.example.ACTION_";
    public BottomNavigationView bottomNav;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Runs the once-a-second transmit queue check. */
    public final Handler queueHandler = new Handler(Looper.getMainLooper());
    public long spectrumCount;
    public boolean suppressToasts;
    public boolean showingHome;
    /** The band-hop or idle prompt on screen, if any. */
    public AlertDialog pendingPrompt;
    public ActivityViewModel js8ActivityViewModel;
    public TransmitViewModel transmitViewModel;
    public MonitorViewModel monitorViewModel;
    public DecodeViewModel decodeViewModel;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        api.Js8Api.init(this);
        startIntro();
        bottomNav = findViewById(R.id.bottom_navigation);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNav, host.getNavController());
        // The Station item goes back to the station screen: NavigationUI would restore the screens
        // opened above it (the menu and what it opened) as the Station item's own stack.
        bottomNav.setOnItemSelectedListener(item -> {
            if (item.getItemId() != R.id.mainFragment) {
                return NavigationUI.onNavDestinationSelected(item, host.getNavController());
            }
            host.getNavController().popBackStack(R.id.mainFragment, false);
            return true;
        });
        host.getNavController().addOnDestinationChangedListener(new app.receiver.NavDestinationListener(this));
        ViewModelProvider provider = new ViewModelProvider(this);
        js8ActivityViewModel = provider.get(ActivityViewModel.class);
        transmitViewModel = provider.get(TransmitViewModel.class);
        monitorViewModel = provider.get(MonitorViewModel.class);
        decodeViewModel = provider.get(DecodeViewModel.class);
        // The API's main-activity actions and its heard-activity reads go to this activity.
        api.Js8Api.session = new app.api.MessagesDatabaseCallback(this);
        api.Js8Api.currentLog = js8ActivityViewModel.activityStore;
        register(new EngineReceiver(this, 0), "RIG_STATUS");
        register(new EngineReceiver(this, 1), "QUEUE_TX", "TX_FRAME", "TX_STATE", "FT8_DECODED", "APRS_NOTICE", "PROCESS_TX_QUEUE", "DECODE");
        register(new EngineReceiver(this, 2), "AUDIO_DEVICE");
        register(new EngineReceiver(this, 3), "IDLE_TIMEOUT");
        register(new EngineReceiver(this, 4), "ENGINE_STATE", "ERROR", "AUTO_DRIFT", "RIG_STATUS", "AUDIO_DEVICE_LOST", "TIME_DRIFT",
                "AUDIO_DEVICE", "RADIO_FREQUENCY", "SPECTRUM");
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                showPrompt(intent);
            }
        }, "SCHEDULE_HOP", "IDLE_TIMEOUT");
        ContextCompat.startForegroundService(this, new Intent(this, JS8EngineService.class));
        queueHandler.post(new TxQueueTask(this));
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                askAutoReply(intent);
            }
        }, "AUTOREPLY_CONFIRM");
        if (savedInstanceState == null) {
            openMessages(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openMessages(intent);
    }

    /** A message notification's tap (DeliverMessageTask: open_messages, callsign) opens the conversation with that station. */
    private void openMessages(Intent intent) {
        String callsign = intent.getStringExtra("callsign");
        if (intent.getBooleanExtra("open_messages", false) && callsign != null) {
            Bundle args = new Bundle();
            args.putString("callsign", callsign);
            ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController()
                    .navigate(R.id.navigation_conversation, args);
        }
    }

    /** Asks whether to send an automatic reply waiting for confirmation: Yes sends it, No drops it (AutoReplyConfirmListener). */
    private void askAutoReply(Intent intent) {
        PendingCommand pending = PendingCommand.find(intent.getIntExtra("confirm_id", -1));
        if (pending != null) {
            new AlertDialog.Builder(this).setMessage(getString(R.string.autoreply_confirm_prompt, pending.command))
                    .setPositiveButton(R.string.autoreply_confirm_yes, new AutoReplyConfirmListener(this, pending, 0))
                    .setNegativeButton(R.string.autoreply_confirm_no, new AutoReplyConfirmListener(this, pending, 1)).show();
        }
    }

    /**
     * The intro logo stays over the screens until the splash has handed off to it (or, at the
     * latest, a second after start: the timeout of SettingsValidationLambda 0), then fades out.
     */
    private void startIntro() {
        ImageView logo = findViewById(R.id.intro_logo);
        Ref.BooleanRef intro = new Ref.BooleanRef();
        Ref.BooleanRef ready = new Ref.BooleanRef();
        if (Build.VERSION.SDK_INT >= 31) {
            // The splash icon is zoomed onto the logo, then the splash fades (SplashFadeRunnable) and
            // hands off to the logo (SuggestionAction 1), unless the timeout did so first.
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener(intro, this, logo, ready));
        }
        new SettingsValidationLambda(logo, intro, ready, this, 0).invoke();
    }

    private void register(BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(ACTION + action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    @Override
    protected void onDestroy() {
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        queueHandler.removeCallbacksAndMessages(null);
        dismissHopPrompt();
        if (api.Js8Api.session != null && api.Js8Api.session.host == this) {
            api.Js8Api.session = null;
        }
        super.onDestroy();
    }

    /** Hands the next queued message to the engine service when nothing is being sent. */
    public static void processTxQueue(MainActivity activity) {
        TransmitViewModel vm = activity.transmitViewModel;
        if (vm == null || vm.active || vm.queueList.isEmpty()) {
            return;
        }
        CallItem next = (CallItem) vm.queueList.get(0);
        vm.currentMessage = next;
        vm.active = true;
        Object offset = vm.frequencyData.getValue();
        activity.startService(new Intent(activity, JS8EngineService.class).setAction(ACTION + "TRANSMIT")
                .putExtra("tx_text", next.text).putExtra("tx_directed", next.directed)
                .putExtra("tx_freq_hz", offset instanceof Number ? ((Number) offset).doubleValue() : 1500.0));
    }

    public static void processQueue(MainActivity activity) {
        processTxQueue(activity);
    }

    public static void onTextQueued(MainActivity activity) {
        processTxQueue(activity);
    }

    /** The rig's state changed: the monitor shows whether the service has the rig connected. */
    public void onRigStatus() {
        monitorViewModel.rigConnected.setValue(JS8EngineService.rigConnectedState);
    }

    /** The audio input changed: the monitor shows the selected device's name. */
    public void onAudioDevice() {
        MonitorState state = (MonitorState) monitorViewModel.statusLive.getValue();
        if (state != null) {
            monitorViewModel.statusLive.setValue(MonitorState.copy$default(state, null, 0, 0f, 0f, 0L,
                    Js8Util.getSelectedAudioDevice(this).name, 0f, 0L, false, null, 991));
        }
    }

    /** The transmit queue was emptied: nothing is being sent. */
    public void onQueueCleared() {
        startService(new Intent(this, JS8EngineService.class).setAction(ACTION + "HALT_TX"));
    }

    public void dismissHopPrompt() {
        if (pendingPrompt != null) {
            pendingPrompt.dismiss();
            pendingPrompt = null;
        }
    }

    /** Asks whether to follow a scheduled band hop, or tells that the idle timeout stopped transmitting. */
    private void showPrompt(Intent intent) {
        dismissHopPrompt();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (intent.getAction().endsWith("SCHEDULE_HOP")) {
            builder.setMessage(getString(R.string.schedule_hop_prompt, intent.getLongExtra("frequency_hz", 0L) / 1e6))
                    .setPositiveButton(android.R.string.ok, new HopDialogListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, new HopDialogListener(this, 1));
        } else {
            builder.setMessage(R.string.idle_prompt).setPositiveButton(android.R.string.ok, new HopDialogListener(this, 2));
        }
        pendingPrompt = builder.show();
    }
}
