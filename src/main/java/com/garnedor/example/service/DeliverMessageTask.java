/*
 * Delivers one received message. It refreshes the inbox folder, sends a broadcast intent with the
 * sender, text, SNR, frequency, conversation id and an optional relay path, then posts a
 * notification whose tap opens MainActivity on that sender's messages. The notification is built
 * on a Notification.Builder through a chain of helper calls, and the action, person and extender
 * lists are created empty here. Both the PendingIntent request code and the notification id come
 * from callsign.hashCode(), so a new message from the same sender replaces that sender's earlier
 * notification instead of adding another.
 */
package com.garnedor.example.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.garnedor.example.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Delivers a received message to the user: a local broadcast for the UI and a notification.
 */
public final class DeliverMessageTask implements Runnable {
    /**
     * The callsign must be non-null because its hashCode() is used for both the request code and
     * the notification id.
     */
    public final String callsign;
    public final JS8EngineService service;
    public final String text;
    public final int snr;
    public final float freq;
    public final String conversationId;
    public final String relayPath;


    @Override
    public void run() {
        JS8EngineService service = this.service;

        service.recordEvent("inbox");

        Intent intent = new Intent("com.garnedor.example.ACTION_MESSAGE_RECEIVED");
        intent.putExtra("message_from", this.callsign);
        intent.putExtra("message_text", this.text);
        intent.putExtra("message_snr", this.snr);
        intent.putExtra("message_freq", this.freq);
        intent.putExtra("message_conversation_id", this.conversationId);
        // The relay path extra is only added when present, so receivers find it missing, not null,
        // for messages that were not relayed.
        if (this.relayPath != null) {
            intent.putExtra("message_relay_path", this.relayPath);
        }
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
        NotificationManager systemService = service
                .getSystemService(NotificationManager.class);
        // Notification channels exist only from API 26, so on older versions the channel creation
        // is skipped; the channel's name and description come from string resources.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("js8call_messages", service.getString(2131951867), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(service.getString(2131951866));
            systemService.createNotificationChannel(channel);
        }
        Intent intent2 = new Intent(service, MainActivity.class);
        intent2.setFlags(335544320);
        intent2.putExtra("open_messages", true);
        intent2.putExtra("callsign", this.callsign);
        // A request code taken from the callsign gives each sender its own PendingIntent, and a
        // later message from the same sender reuses that sender's PendingIntent.
        PendingIntent activity = PendingIntent.getActivity(service, this.callsign.hashCode(),
                intent2, 201326592);

        ArrayList<NotificationCompat.Action> mList = new ArrayList<>();
        ArrayList mList1 = new ArrayList<>();
        ArrayList<NotificationCompat.Action> extenders = new ArrayList<>();
        Notification mNotification = new Notification();
        mNotification.when = System.currentTimeMillis();
        mNotification.audioStreamType = -1;
        ArrayList people = new ArrayList<>();
        mNotification.icon = 2131230875;
        CharSequence mContentTitle_I = limit(service.getString(2131951869, this.callsign));
        CharSequence mContentText_I = limit(this.text);
        // Bit 16 is read back in the builder chain below as setAutoCancel(true), so tapping the
        // notification dismisses it.
        mNotification.flags |= 16;
        new ArrayList<>();
        Bundle mExtras2 = new Bundle();
        Notification.Builder mBuilder;

        // From API 26 the builder is created with the "js8call_messages" channel id; older
        // versions use the plain constructor.
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder = new Notification.Builder(service, "js8call_messages");
        } else {
            mBuilder = new Notification.Builder(service);
        }
        // Only when, icon and flags were set on mNotification, so the rest stay at their defaults.
        // With flags 16, ongoing is (16&2)!=0, which is false, only-alert-once is (16&8)!=0, also
        // false, auto-cancel is (16&16)!=0, which is true, and full-screen is (16&128)!=0, which
        // is false.
        mBuilder.setWhen(mNotification.when)
                .setSmallIcon(mNotification.icon, mNotification.iconLevel)
                .setContent(mNotification.contentView)
                .setTicker(mNotification.tickerText, null)
                .setVibrate(mNotification.vibrate)
                .setLights(mNotification.ledARGB, mNotification.ledOnMS, mNotification.ledOffMS)
                .setOngoing((mNotification.flags & 2) != 0)
                .setOnlyAlertOnce((mNotification.flags & 8) != 0)
                .setAutoCancel((mNotification.flags & 16) != 0)
                .setDefaults(mNotification.defaults)
                .setContentTitle(mContentTitle_I)
                .setContentText(mContentText_I)
                .setContentInfo(null)
                .setContentIntent(activity)
                .setDeleteIntent(mNotification.deleteIntent)
                .setFullScreenIntent(null, (mNotification.flags & 128) != 0)
                .setNumber(0)
                .setProgress(0, 0, false);

        mBuilder.setLargeIcon((Icon) null);
        mBuilder.setSubText(null).setUsesChronometer(false).setPriority(1);
        // For each action, a missing icon is built from its resource id e, and its extras get the
        // generated-replies and semantic-action keys. Setters that are not present on every API
        // level are called only when SDK_INT is at least 28, 29 or 31.
        for (NotificationCompat.Action m : mList) {
            IconCompat iconCompat = m.getIconCompat();
            Notification.Action.Builder builderA = new Notification.Action.Builder(iconCompat != null ? iconCompat.toIcon(null) : null, m.title, m.actionIntent);
            // The action's extras are copied into a new Bundle, so adding the support keys leaves
            // m.a unchanged.
            Bundle bundle = m.getExtras() != null ? new Bundle(m.getExtras()) : new Bundle();
            boolean z4 = m.getAllowGeneratedReplies();
            bundle.putBoolean("android.support.allowGeneratedReplies", z4);
            int i5 = Build.VERSION.SDK_INT;
            builderA.setAllowGeneratedReplies(z4);
            bundle.putInt("android.support.action.semanticAction", 0);
            if (i5 >= 28) {
                builderA.setSemanticAction(0);
            }
            if (i5 >= 29) {
                builderA.setContextual(false);
            }
            if (i5 >= 31) {
                builderA.setAuthenticationRequired(false);
            }
            bundle.putBoolean("android.support.action.showsUserInterface", m.getShowsUserInterface());
            builderA.addExtras(bundle);
            mBuilder.addAction(builderA.build());
        }
        int sdk = Build.VERSION.SDK_INT;
        mBuilder.setShowWhen(true);
        mBuilder.setLocalOnly(false);
        mBuilder.setGroup(null);
        mBuilder.setSortKey(null);
        mBuilder.setGroupSummary(false);
        mBuilder.setCategory("msg");
        mBuilder.setColor(0);
        mBuilder.setVisibility(0);
        mBuilder.setPublicVersion(null);
        mBuilder.setSound(mNotification.sound, mNotification.audioAttributes);
        // Below API 28, list3 is put ahead of people in an r.c_2 before people are added to the
        // builder.
        if (sdk < 28) {
            ArrayList list3 = new ArrayList<>(mList1.size());
            Iterator it = mList1.iterator();
            if (it.hasNext()) {
                throw new IllegalStateException(String.valueOf(it.next()));
            }
            ArraySet merged = new ArraySet(people.size() + list3.size());
            merged.addAll(list3);
            merged.addAll(people);
            people = new ArrayList<>(merged);
        }
        // Each person entry is cast to String and passed to C.s_2.a one by one.
        if (!people.isEmpty()) {
            for (Object str : people) {
                mBuilder.addPerson((String) str);
            }
        }
        int i7 = Build.VERSION.SDK_INT;
        Bundle builderExtras;
        // Extenders are written under "android.car.EXTENSIONS" as an "invisible_actions" bundle
        // keyed "0", "1" and so on. Two copies are kept: one for the builder extras and one for
        // mExtras2. With no extenders the builder extras stay null.
        if (extenders.size() > 0) {
            builderExtras = new Bundle();
            Bundle bundle = builderExtras.getBundle("android.car.EXTENSIONS");
            if (bundle == null) {
                bundle = new Bundle();
            }
            Bundle bundle2 = new Bundle(bundle);
            Bundle bundle3 = new Bundle();
            for (int i10 = 0; i10 < extenders.size(); i10++) {
                String string = Integer.toString(i10);
                NotificationCompat.Action m2 = extenders.get(i10);
                Bundle bundle4 = new Bundle();
                IconCompat iconCompat2 = m2.getIconCompat();
                bundle4.putInt("icon", iconCompat2 != null ? iconCompat2.getResId() : 0);
                bundle4.putCharSequence("title", m2.title);
                bundle4.putParcelable("actionIntent", m2.actionIntent);
                Bundle bundle5 = m2.getExtras() != null ? new Bundle(m2.getExtras()) : new Bundle();
                bundle5.putBoolean("android.support.allowGeneratedReplies", m2.getAllowGeneratedReplies());
                bundle4.putBundle("extras", bundle5);
                bundle4.putParcelableArray("remoteInputs", null);
                bundle4.putBoolean("showsUserInterface", m2.getShowsUserInterface());
                bundle4.putInt("semanticAction", 0);
                bundle3.putBundle(string, bundle4);
            }
            bundle.putBundle("invisible_actions", bundle3);
            bundle2.putBundle("invisible_actions", bundle3);
            builderExtras.putBundle("android.car.EXTENSIONS", bundle);
            mExtras2.putBundle("android.car.EXTENSIONS", bundle2);
        } else {
            builderExtras = null;
        }

        mBuilder.setExtras(builderExtras);
        mBuilder.setRemoteInputHistory((CharSequence[]) null);
        if (i7 >= 26) {
            mBuilder.setBadgeIconType(0);
            mBuilder.setSettingsText(null);
            mBuilder.setShortcutId(null);
            mBuilder.setTimeoutAfter(0L);
            mBuilder.setGroupAlertBehavior(0);
            // From API 26 the builder's own sound, defaults, lights and vibration are cleared, so
            // any alert behaviour comes from the notification channel.
            if (!TextUtils.isEmpty("js8call_messages")) {
                mBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (i7 >= 28) {
            Iterator it3 = mList1.iterator();
            if (it3.hasNext()) {
                throw new IllegalStateException(String.valueOf(it3.next()));
            }
        }
        if (i7 >= 29) {
            mBuilder.setAllowSystemGeneratedContextualActions(true);
            mBuilder.setBubbleMetadata(null);
        }
        Notification iNotification = null;
        if (i7 >= 26) {
            iNotification = mBuilder.build();
        } else {
            iNotification = mBuilder.build();
        }
        // The id is the callsign hash plus 1000, so a hash of 5 gives id 1005. int addition wraps,
        // so a hash near Integer.MAX_VALUE gives a negative id, which is still accepted.
        systemService.notify(this.callsign.hashCode() + 1000, iNotification);
    }

    /**
     * snrDb and freqHz are stored as snr and freq and sent unchanged as the message_snr and
     * message_freq extras.
     */
    public DeliverMessageTask(JS8EngineService service, String callsign, String text, int snrDb,
                              float freqHz, String conversationId, String relayPath) {
        this.service = service;
        this.callsign = callsign;
        this.text = text;
        this.snr = snrDb;
        this.freq = freqHz;
        this.conversationId = conversationId;
        this.relayPath = relayPath;
    }

    /** Cuts text to the 5120 characters a notification keeps. */
    private static CharSequence limit(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }
}
