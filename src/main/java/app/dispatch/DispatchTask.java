/*
 * Runs one of many small jobs chosen by an integer code, so a single Runnable type can be posted
 * to handlers or threads along with whatever object the job needs. The constructor stores the code
 * and the payload; run() switches on the code and casts the payload to the type that branch
 * expects, so a mismatched pair fails with a ClassCastException only when it runs. The jobs range
 * from UI refreshes and activity recreation to an audio capture loop, emoji font loading, and
 * reconfiguration of the UDP, TCP and wsjtx networking held in Js8Api's static fields. The audio
 * capture, UDP receive and TCP client branches block until their source stops, so they are started
 * on their own threads. Any throwable that escapes a branch is rethrown unchanged.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.core.HamlibRigControl;
import com.garnedor.core.JS8AudioHelper;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.NavHelper;
import com.garnedor.example.ui.WaterfallView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import api.ClientConnection;
import app.api.ClientPredicates;
import api.DelayedCommand;
import api.Js8Api;
import api.Js8Message;
import api.QsoRecord;
import api.Settings;
import api.UdpReceiver;
import app.base.BaseActivity;
import app.client.ContainerHolder;
import flow.BoundedDeque;
import app.collections.CollectionOps;
import app.collections.EmptyList;
import app.collections.ListSizing;
import app.common.PacketBuilder;
import app.tasks.TaskDispatcher;
import app.deferred.DeferredRunnable;
import app.deferred.StateRestorer;
import app.drag.SheetDragHelper;
import app.dropdown.DropdownState;
import app.dropdown.DropdownWatcher;
import app.emoji.FontRequestLoader;
import app.font.FontResult;
import app.host.AprsPacketSink;
import app.host.HostFragment;
import app.receiver.MessageLogWriter;
import app.metadata.EmojiMetadata;
import app.registry.FragmentRegistry;
import app.result.Failure;
import app.scheduler.ApiServer;
import app.support.SheetTask;
import app.text.Charsets;
import app.text.FrameDecoder;
import app.text.StringChecks;
import app.text.StringUtils;
import app.trace.Trace;
import app.typeface.FontBuilder;
import app.util.MathUtils;

import app.ui3.Js8Util;
import app.ui3.LocationViewModel;
import app.ui3.PositionTracker;

import app.ui4.DisplaySettings;
import app.ui4.TimedEntry;
import app.ui4.WaterfallRenderer;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Codes 0 to 27 have their own cases, and any other value falls
     * to the default waterfall long-press branch.
     */
    public final int taskId;
    /**
     * Object the chosen branch casts and works on. Its required type depends entirely on taskId,
     * for example Activity for 0, JS8AudioHelper for 14 and Settings for 19.
     */
    public final Object payload;

    /**
     * Pairs a code with its payload without checking that they match, so a wrong pairing shows up
     * only when run() casts the payload.
     */
    public DispatchTask(int i, Object obj) {
        this.taskId = i;
        this.payload = obj;
    }

    /**
     * Shortcut for code 15, which only invokes the function. The cast to Lambda requires a Kotlin
     * lambda instance; any other Function0 throws ClassCastException here, at construction.
     */
    public DispatchTask(Function0 function0) {
        this.taskId = 15;
        this.payload = (Lambda) function0;
    }

    @Override
    public final void run() {
        try {
            switch (taskId) {
                case 0: {
                    // Recreates the activity unless it is already finishing.
                    Activity activity = (Activity) payload;
                    if (!activity.isFinishing()) {
                        int sdk = Build.VERSION.SDK_INT;
                        // From API 28 the platform recreate is called directly. Older levels try
                        // the reflective path below first.
                        if (sdk >= 28) {
                            activity.recreate();
                        } else {
                            // On API 26 and 27 the relaunch goes through the reflected
                            // requestRelaunchActivity method instead of recreate, so that method
                            // must have been found.
                            boolean needsRelaunch = sdk == 26 || sdk == 27;
                            Method relaunchMethod = ActivityRecreator.requestRelaunchActivityMethod;
                            // The reflective path needs the relaunch method when needsRelaunch is
                            // set, and at least one reflected performStopActivity variant. Without
                            // them the code falls straight to the plain recreate at the end.
                            if ((!needsRelaunch || relaunchMethod != null)
                                    && (ActivityRecreator.performStopActivity2Params != null
                                            || ActivityRecreator.performStopActivity3Params != null)) {
                                try {
                                    // Reads the activity's token and main thread by reflection. A
                                    // null from either leaves this block and falls through to the
                                    // plain recreate.
                                    Object token = ActivityRecreator.tokenField.get(activity);
                                    if (token != null) {
                                        Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                        if (activityThread != null) {
                                            Application application = activity.getApplication();
                                            // The callbacks are registered before the relaunch.
                                            // The first RecreateTask, holding the callbacks and
                                            // the token, is posted before the relaunch call. The
                                            // second is posted in finally with the application and
                                            // the callbacks, so it is queued even if the relaunch
                                            // throws.
                                            LifecycleCheckCallbacks callbacks = new LifecycleCheckCallbacks(activity);
                                            application.registerActivityLifecycleCallbacks(callbacks);
                                            Handler handler = ActivityRecreator.mainHandler;
                                            handler.post(new RecreateTask(callbacks, 0, token));
                                            try {
                                                if (needsRelaunch) {
                                                    // Invokes the reflected relaunch on the activity
                                                    // thread with the token, null and zero arguments,
                                                    // and false flags.
                                                    relaunchMethod.invoke(activityThread, token, null, null, 0,
                                                            Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                                } else {
                                                    activity.recreate();
                                                }
                                            } finally {
                                                handler.post(new RecreateTask(application, callbacks, 1, false));
                                            }
                                            // Returning here skips the fallback recreate at the
                                            // end, so the activity is recreated only once.
                                            return;
                                        }
                                    }
                                } catch (Throwable th) {
                                    // Falls back to a plain recreate below.
                                }
                            }
                            // Reached when the reflective preconditions fail, when a reflected
                            // value is null, or when reflection threw.
                            activity.recreate();
                        }
                    }
                    break;
                }
                case 1:
                    ((CarouselLayoutManager) payload).q0();
                    break;
                case 2: {
                    // Loads emoji metadata from a fetched font and reports success or failure to
                    // the loader's listener. A null listener at the start means nothing is fetched
                    // and finish() is not called.
                    FontRequestLoader fontRequestLoader = (FontRequestLoader) payload;
                    // Every read of listener in this branch is made under the loader's lock.
                    synchronized (fontRequestLoader.lock) {
                        if (fontRequestLoader.listener == null) {
                            return;
                        }
                    }
                    Throwable failure;
                    try {
                        FontResult fontResult = fontRequestLoader.fetch();
                        int statusCode = fontResult.statusCode;
                        if (statusCode == 2) {
                            synchronized (fontRequestLoader.lock) {
                            }
                        }
                        // Any status other than 0 becomes an exception, which the catch below
                        // routes to onLoadFailed. For example, status 1 produces the message
                        // "fetchFonts result is not OK. (1)".
                        if (statusCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
                        }
                        EmojiMetadata emojiMetadata;
                        try {
                            // The Trace sections are nested, and each begin is balanced by an end
                            // in a finally block, so they close even when building the typeface or
                            // parsing the metadata throws.
                            Trace.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Context context = fontRequestLoader.context;
                            Typeface typeface = FontBuilder.INSTANCE.buildTypeface(context, new FontResult[]{fontResult}, 0);
                            MappedByteBuffer mapFile = MathUtils.mapFile(fontRequestLoader.context, fontResult.authority);
                            // Both a mapped font file and a typeface are needed to build the
                            // metadata. Missing either one becomes a load failure.
                            if (mapFile == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.begin("EmojiCompat.MetadataRepo.create");
                                emojiMetadata = new EmojiMetadata(typeface, FragmentRegistry.readMetadata(mapFile));
                            } finally {
                                Trace.end();
                            }
                        } finally {
                            Trace.end();
                        }
                        // The listener is read again under the lock, so a listener cleared during
                        // loading gets no callback.
                        synchronized (fontRequestLoader.lock) {
                            FragmentRegistry fragmentRegistry = fontRequestLoader.listener;
                            if (fragmentRegistry != null) {
                                fragmentRegistry.onLoaded(emojiMetadata);
                            }
                        }
                        // finish() runs after the callback on both the success path and the
                        // failure path.
                        fontRequestLoader.finish();
                        return;
                    } catch (Throwable th) {
                        failure = th;
                    }
                    synchronized (fontRequestLoader.lock) {
                        FragmentRegistry fragmentRegistry = fontRequestLoader.listener;
                        if (fragmentRegistry != null) {
                            fragmentRegistry.onLoadFailed(failure);
                        }
                    }
                    fontRequestLoader.finish();
                    break;
                }
                case 3:
                    ((BaseActivity) payload).invalidateOptionsMenu();
                    break;
                case 4: {
                    // Runs the held runnable at most once. The field is cleared after the run, so
                    // a second dispatch with the same payload does nothing. If the runnable
                    // throws, the field is not cleared.
                    DeferredRunnable deferredRunnable = (DeferredRunnable) payload;
                    Runnable runnable = deferredRunnable.runnable;
                    if (runnable != null) {
                        runnable.run();
                        deferredRunnable.runnable = null;
                    }
                    break;
                }
                case 5:
                    StateRestorer.restore((StateRestorer) payload);
                    break;
                case 6: {
                    HostFragment hostFragment = (HostFragment) payload;
                    // Hands the pending bundle to the sink's saved state, then drops it so the
                    // same bundle is not restored twice.
                    AprsPacketSink sink = hostFragment.sink;
                    Bundle pendingState = hostFragment.pendingState;
                    sink.savedState.restore(pendingState);
                    hostFragment.pendingState = null;
                    break;
                }
                case 7: {
                    // Sends process-level pause and stop once no activity is resumed or started.
                    // The counters are read at the moment this task executes, not when it was
                    // posted.
                    ProcessLifecycleOwner processLifecycleOwner = (ProcessLifecycleOwner) payload;
                    int resumedCounter = processLifecycleOwner.resumedCounter;
                    LifecycleRegistry registry = processLifecycleOwner.registry;
                    // ON_PAUSE is sent only when the resumed counter is zero. pauseSent is set
                    // first so the stop check below can see it.
                    if (resumedCounter == 0) {
                        processLifecycleOwner.pauseSent = true;
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    // ON_STOP needs both zero started activities and a pause already sent, so stop
                    // never comes before pause. For example, resumed 0 and started 0 send pause
                    // and then stop in one run.
                    if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        processLifecycleOwner.stopSent = true;
                    }
                    break;
                }
                case 8: {
                    // Clears pending first so the sheet task can be scheduled again. While the
                    // drag helper reports that it is still settling, the stored state is applied
                    // again.
                    SheetTask sheetTask = (SheetTask) payload;
                    sheetTask.pending = false;
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetTask.sheet;
                    SheetDragHelper sheetDragHelper = sideSheetBehavior.i_2;
                    if (sheetDragHelper != null && sheetDragHelper.continueSettling()) {
                        sheetTask.applyState(sheetTask.state);
                    } else if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.r(sheetTask.state);
                    }
                    break;
                }
                case 9:
                    ((com.google.android.material.timepicker.e_2) payload).m();
                    break;
                case 10: {
                    AtomicInteger atomicInteger = JS8EngineService.engineCounter;
                    HamlibRigControl hamlibRigControl = (HamlibRigControl) payload;
                    // Closes the rig control if one was given. A null payload is allowed here,
                    // unlike in most branches.
                    if (hamlibRigControl != null) {
                        hamlibRigControl.close();
                    }
                    break;
                }
                case 11:
                    ((DropdownWatcher) payload).setPopup(true);
                    break;
                case 12: {
                    DropdownState dropdownState = (DropdownState) payload;
                    // Reads the popup's visibility once and uses that same value for both the
                    // applied state and lastShowing, so the two cannot disagree.
                    boolean isPopupShowing = dropdownState.popup.isPopupShowing();
                    dropdownState.applyPopupState(isPopupShowing);
                    dropdownState.lastShowing = isPopupShowing;
                    break;
                }
                case 13:
                    ((TextInputLayout) payload).d.requestLayout();
                    break;
                case 14: {
                    // Capture loop. It reads PCM blocks from the recorder until running is cleared
                    // or the recorder returns one of the stopping error codes, reduces
                    // multichannel input to one channel, tracks the peak level and submits the
                    // samples to the sink. It blocks for the whole capture, and a null recorder
                    // makes it return at once.
                    JS8AudioHelper jS8AudioHelper = (JS8AudioHelper) payload;
                    JS8AudioHelper.Companion companion = JS8AudioHelper.Companion;
                    AudioRecord audioRecord = jS8AudioHelper.recorder;
                    if (audioRecord != null) {
                        // A reported channel count below 1 is treated as mono, so the buffer sizes
                        // below never come out as zero.
                        int channelCount = audioRecord.getChannelCount();
                        if (channelCount < 1) {
                            channelCount = 1;
                        }
                        // Frames per read default to 1024 when the recorder's buffer size is zero
                        // or negative.
                        int i = 1024;
                        int bufferSizeInFrames = audioRecord.getBufferSizeInFrames();
                        Integer valueOf = bufferSizeInFrames;
                        if (bufferSizeInFrames <= 0) {
                            valueOf = null;
                        }
                        if (valueOf != null) {
                            i = valueOf;
                        }
                        // In mode 7 the frame count is the buffer size clamped to 512 to 4096. In
                        // other modes it is half the buffer size clamped to 256 to 2048. For
                        // example, a 1024-frame buffer gives 1024 or 512, and a 10000-frame buffer
                        // gives 4096 or 2048.
                        int clamp = jS8AudioHelper.mode == 7 ? MathUtils.clamp(i, 512, 4096) : MathUtils.clamp(i / 2, 256, 2048);
                        // The read size in shorts covers every channel of each frame. For example,
                        // 512 stereo frames need 1024 shorts.
                        int i2 = clamp * channelCount;
                        short[] sArr = new short[i2];
                        // Reused buffer for the selected channel of multi-channel input.
                        short[] monoBuffer = null;
                        if (channelCount > 1) {
                            monoBuffer = new short[clamp];
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        System.nanoTime();
                        long j = 0L;
                        while (jS8AudioHelper.running) {
                            System.nanoTime();
                            // read returns the number of shorts filled, or a negative code handled
                            // at the bottom of the loop. A return of zero simply loops again.
                            int loadSamples = audioRecord.read(sArr, 0, i2);
                            System.nanoTime();
                            if (loadSamples > 0) {
                                // The timestamp is taken after the read completes and is passed to
                                // the sink with the block.
                                long nanoTime = System.nanoTime();
                                boolean submitted;
                                if (channelCount > 1) {
                                    // Complete frames in this read. A trailing partial frame is
                                    // dropped, and a read shorter than one frame submits nothing.
                                    int i3 = loadSamples / channelCount;
                                    if (i3 <= 0) {
                                        submitted = false;
                                    } else {
                                        // Reuses the mono buffer allocated before the loop. A new
                                        // array is allocated only if that buffer is null.
                                        short[] sArr2 = monoBuffer == null ? new short[i3] : monoBuffer;
                                        // Per-channel sum and peak of the absolute sample values
                                        // over the block. The sums are longs, so a large block
                                        // cannot overflow them.
                                        long[] jArr = new long[channelCount];
                                        int[] iArr = new int[channelCount];
                                        for (int i6 = 0; i6 < i3; i6++) {
                                            int i7 = i6 * channelCount;
                                            for (int i5 = 0; i5 < channelCount; i5++) {
                                                // The short is widened to int before Math.abs, so
                                                // -32768 gives 32768, and a peak can reach 32768.
                                                int i4 = Math.abs(sArr[i7 + i5]);
                                                jArr[i5] += (long) i4;
                                                if (i4 > iArr[i5]) {
                                                    iArr[i5] = i4;
                                                }
                                            }
                                        }
                                        // Loudest channel unless one is configured.
                                        int selected = 0;
                                        // Picks the channel with the largest summed magnitude.
                                        // Ties keep the lower index, so sums of [500, 500] select
                                        // channel 0.
                                        for (int i6 = 1; i6 < channelCount; i6++) {
                                            if (jArr[i6] > jArr[selected]) {
                                                selected = i6;
                                            }
                                        }
                                        // A configured selector overrides the loudness choice.
                                        // Left or Both forces channel 0, Right forces channel 1,
                                        // and any other value keeps the loudest channel.
                                        if (Intrinsics.areEqual(jS8AudioHelper.channelSelector, "Left")
                                                || Intrinsics.areEqual(jS8AudioHelper.channelSelector, "Both")) {
                                            selected = 0;
                                        }
                                        if (Intrinsics.areEqual(jS8AudioHelper.channelSelector, "Right")) {
                                            selected = 1;
                                        }
                                        // Copies the selected channel out of the interleaved
                                        // buffer. For example, stereo input with selected 1 takes
                                        // indexes 1, 3, 5 and so on.
                                        for (int i6 = 0; i6 < i3; i6++) {
                                            sArr2[i6] = sArr[i6 * channelCount + selected];
                                        }
                                        // The reported peak level is that of the selected channel
                                        // only.
                                        jS8AudioHelper.peakLevel = iArr[selected];
                                        // Only the i3 mono frames are submitted, together with the
                                        // helper's frameBase and the timestamp taken after the
                                        // read.
                                        submitted = jS8AudioHelper.sink.submitAudioRaw(sArr2, i3, jS8AudioHelper.frameBase, nanoTime);
                                    }
                                } else {
                                    // Mono input is scanned for its peak and then submitted
                                    // straight from the read buffer.
                                    int i8 = 0;
                                    for (int i9 = 0; i9 < loadSamples; i9++) {
                                        int abs = Math.abs(sArr[i9]);
                                        if (abs > i8) {
                                            i8 = abs;
                                        }
                                    }
                                    jS8AudioHelper.peakLevel = i8;
                                    submitted = jS8AudioHelper.sink.submitAudioRaw(sArr, loadSamples, jS8AudioHelper.frameBase, nanoTime);
                                }
                                // A refused submission is logged, and capture continues.
                                if (!submitted) {
                                    Log.w("JS8AudioHelper", "submitAudioRaw failed for " + loadSamples + " samples");
                                }
                                // Counts the raw shorts read across all channels, so for
                                // multichannel input the logged rate is shorts per second, not
                                // frames per second.
                                j += (long) loadSamples;
                                long currentTimeMillis2 = System.currentTimeMillis();
                                long elapsed = currentTimeMillis2 - currentTimeMillis;
                                // About once a second this logs a summary and starts a new
                                // counting window. For example, 48000 shorts over 1000 ms logs
                                // rate=48000.
                                if (elapsed >= 1000L) {
                                    Log.d("JS8AudioHelper", "Audio: " + loadSamples + " samples @ " + jS8AudioHelper.frequencyHz
                                            + "Hz (raw), success=" + submitted + ", rate=" + (int) (j / (elapsed / 1000.0f))
                                            + " samples/sec, channels=" + channelCount + ", first3=[" + sArr[0] + ", "
                                            + sArr[1] + ", " + sArr[2] + "]");
                                    currentTimeMillis = currentTimeMillis2;
                                    j = 0L;
                                }
                            } else if (loadSamples < 0 && (loadSamples == -6 || loadSamples == -3 || loadSamples == -2)) {
                                jS8AudioHelper.running = false;
                                return;
                            }
                        }
                    }
                    break;
                }
                case 15:
                    ((Function0) (Lambda) payload).invoke();
                    break;
                case 16: {
                    // Sets erasing and drops the current file, then deletes each log file named in
                    // the list, which here is only ALL.TXT.
                    MessageLogWriter messageLogWriter = (MessageLogWriter) payload;
                    messageLogWriter.erasing = true;
                    messageLogWriter.currentFile = null;
                    for (String str2 : (List<String>) Js8Util.singletonListOf("ALL.TXT")) {
                        try {
                            // From API 29 the file is removed through the content resolver, and
                            // its preference entry, keyed by the file name, is dropped. Earlier
                            // levels delete the file directly from the JS8CallLogs folder under
                            // public Downloads.
                            if (Build.VERSION.SDK_INT >= 29) {
                                Uri uriFor = messageLogWriter.uriFor(str2);
                                if (uriFor != null) {
                                    messageLogWriter.resolver.delete(uriFor, null, null);
                                }
                                messageLogWriter.prefs.edit().remove(str2).apply();
                                // continue skips the direct file deletion used on older API
                                // levels.
                                continue;
                            }
                            new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                    "JS8CallLogs"), str2).delete();
                        } catch (Exception e) {
                            Log.w("MessageLogWriter", "Failed erasing " + str2, e);
                        }
                    }
                    Log.i("MessageLogWriter", "Log erased");
                    break;
                }
                case 17: {
                    // Sends a finished contact to the configured UDP receiver as two packets. The
                    // first, built with newPacket(5), carries separate fields. The second, built
                    // with newPacket(12), carries an ADIF record. Each packet is sent only when a
                    // receiver exists with a non-zero port and a resolved address.
                    QsoRecord qsoRecord = (QsoRecord) payload;
                    UdpReceiver udpReceiver = Js8Api.config;
                    if (udpReceiver != null) {
                        String str3 = qsoRecord.call;
                        String str4 = qsoRecord.grid;
                        String str5 = qsoRecord.mode;
                        String str6 = qsoRecord.rptSent;
                        String str7 = qsoRecord.rptReceived;
                        String str8 = qsoRecord.myCall;
                        String str9 = qsoRecord.myGrid;
                        if (udpReceiver.port != 0 && udpReceiver.address != null) {
                            PacketBuilder newPacket = udpReceiver.newPacket(5);
                            DataOutputStream output = (DataOutputStream) newPacket.output;
                            long timeOffMs = qsoRecord.timeOffMs;
                            // Date/time as Julian day, milliseconds of day and UTC time spec.
                            output.writeLong(Math.floorDiv(timeOffMs, 86400000L) + 2440588L);
                            // For example, timeOffMs 0 gives day 2440588 and 0 ms. floorDiv and
                            // floorMod keep negative times consistent, so -1 ms gives day 2440587
                            // and 86399999 ms.
                            output.writeInt((int) Math.floorMod(timeOffMs, 86400000L));
                            output.writeByte(1);
                            // The field order is fixed by the packet layout: call, grid, dial
                            // frequency, mode, report sent, report received, then three empty
                            // strings.
                            newPacket.writeString(str3);
                            newPacket.writeString(str4);
                            output.writeLong(qsoRecord.dialHz);
                            newPacket.writeString(str5);
                            newPacket.writeString(str6);
                            newPacket.writeString(str7);
                            newPacket.writeString("");
                            newPacket.writeString("");
                            newPacket.writeString("");
                            // The same timestamp is written a second time. It is followed by an
                            // empty string, the operator's own call and grid, and three more empty
                            // strings.
                            output.writeLong(Math.floorDiv(timeOffMs, 86400000L) + 2440588L);
                            output.writeInt((int) Math.floorMod(timeOffMs, 86400000L));
                            output.writeByte(1);
                            newPacket.writeString("");
                            newPacket.writeString(str8);
                            newPacket.writeString(str9);
                            newPacket.writeString("");
                            newPacket.writeString("");
                            newPacket.writeString("");
                            udpReceiver.sendBytes(newPacket.toByteArray(), true, false);
                        }
                    }
                    UdpReceiver udpReceiver2 = Js8Api.config;
                    if (udpReceiver2 != null) {
                        String adif = qsoRecord.adif;
                        if (udpReceiver2.port != 0 && udpReceiver2.address != null) {
                            // Wraps the record text in a fixed header and the " <EOR>" suffix. The
                            // numbers inside the header tags are the lengths of the values that
                            // follow them.
                            String record = PredicateWrapper.joinAdif("\n<adif_ver:5>3.1.0\n<programid:6>WSJT-X\n<EOH>\n", adif, " <EOR>");
                            PacketBuilder newPacket2 = udpReceiver2.newPacket(12);
                            newPacket2.writeString(record);
                            udpReceiver2.sendBytes(newPacket2.toByteArray(), true, false);
                        }
                    }
                    break;
                }
                case 18:
                    ((FrameDecoder) payload).reportError("Error sending log to N1MM", "Write returned \"-1\"");
                    break;
                case 19: {
                    // Applies new Settings to the three network paths held in Js8Api: the outgoing
                    // UDP message socket, the TCP API server and the wsjtx UDP receiver. Each part
                    // compares the new values with the current ones and rebuilds only what
                    // changed.
                    Settings settings = (Settings) payload;
                    ContainerHolder containerHolder = Js8Api.requestSender;
                    // The port is 0 when wsjtxSharesUdp is set. Queued messages are flushed below
                    // only for a non-zero port.
                    containerHolder.port = settings.wsjtxSharesUdp ? 0 : settings.udpPort;
                    String str;
                    // A disabled UDP path is represented by an empty host, which is never resolved
                    // and leaves no address.
                    if (settings.udpEnabled) {
                        str = settings.udpServer;
                    } else {
                        str = "";
                    }
                    BoundedDeque boundedDeque = (BoundedDeque) containerHolder.pending;
                    // Rebinds when the host string changed, or when the same non-empty host never
                    // resolved, so a failed lookup is tried again on the next settings pass.
                    if (!str.equals((String) containerHolder.host)
                            || (InetAddress) containerHolder.address == null && str.length() != 0) {
                        // The host is stored and the address cleared before the lookup, so a
                        // failed lookup leaves the holder unresolved instead of pointing at the
                        // old address.
                        containerHolder.host = str;
                        containerHolder.address = null;
                        MulticastSocket previousSocket = (MulticastSocket) containerHolder.socket;
                        if (previousSocket != null) {
                            previousSocket.close();
                            containerHolder.socket = null;
                        }
                        if (str.length() != 0) {
                            InetAddress byName = null;
                            try {
                                byName = InetAddress.getByName(str);
                            } catch (Exception e) {
                                Log.w("Js8Api", "Host lookup failed: " + e.getMessage());
                                // Messages queued for the destination are discarded when the
                                // lookup fails.
                                boundedDeque.clear();
                            }
                            if (byName != null) {
                                containerHolder.address = byName;
                                boolean opened = false;
                                try {
                                    // Any previous socket is closed before a fresh one is bound to
                                    // an ephemeral port on the wildcard address.
                                    MulticastSocket multicastSocket = (MulticastSocket) containerHolder.socket;
                                    if (multicastSocket != null) {
                                        multicastSocket.close();
                                    }
                                    multicastSocket = new MulticastSocket(new InetSocketAddress(0));
                                    // A multicast host is joined as a group. A failed join is
                                    // wrapped and ignored, and the socket is still used.
                                    if (byName.isMulticastAddress()) {
                                        try {
                                            multicastSocket.joinGroup(byName);
                                        } catch (Throwable th) {
                                            Js8Util.wrapException(th);
                                        }
                                    }
                                    // Each socket gets its own daemon receive thread running code
                                    // 21. That loop ends once its socket is closed, so closing the
                                    // old socket above ends the previous thread.
                                    Thread thread = new Thread(new DispatchTask(21, multicastSocket), "Js8Api-udp-rx");
                                    thread.setDaemon(true);
                                    thread.start();
                                    // The socket is stored only after its thread has started. If
                                    // anything above throws, opened stays false and nothing is
                                    // sent.
                                    containerHolder.socket = multicastSocket;
                                    opened = true;
                                } catch (Exception e) {
                                    PredicateWrapper.logError("UDP socket: ", e.getMessage(), "Js8Api");
                                }
                                if (opened) {
                                    // After a successful open, send() runs. Then the queued
                                    // messages are sent oldest first, but only when a port is set.
                                    containerHolder.send();
                                    if (containerHolder.port != 0) {
                                        while (!boundedDeque.isEmpty()) {
                                            containerHolder.sendQueued((Js8Message) boundedDeque.removeFirst());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The TCP server is reconfigured only when it is enabled. Disabling it stops
                    // the server.
                    if (settings.tcpEnabled) {
                        ApiServer apiServer = Js8Api.dataCache;
                        apiServer.maxConnections = settings.tcpMaxConnections;
                        CopyOnWriteArrayList clients = (CopyOnWriteArrayList) apiServer.clients;
                        // Removes the clients that match openPredicate. Then, if the limit is
                        // positive, it closes the oldest clients until at most maxConnections
                        // remain. For example, 5 clients with a limit of 3 closes the first two. A
                        // limit of 0 or less sets no cap.
                        CollectionOps.removeAll(clients, ClientPredicates.openPredicate);
                        while (apiServer.maxConnections > 0 && clients.size() > apiServer.maxConnections) {
                            ((ClientConnection) clients.remove(0)).close();
                        }
                        ApiServer apiServer2 = Js8Api.dataCache;
                        String tcpServer = settings.tcpServer;
                        int i10 = settings.tcpPort;
                        // z records whether a server was already running. A running server is
                        // stopped when the host or the port changed.
                        boolean z = (ServerSocket) apiServer2.serverSocket != null;
                        if (z && (!tcpServer.equals((String) apiServer2.host) || i10 != apiServer2.port)) {
                            apiServer2.stopServer();
                        }
                        apiServer2.host = tcpServer;
                        apiServer2.port = i10;
                        if (z) {
                            apiServer2.startServer();
                        }
                        apiServer2.startServer();
                    } else {
                        Js8Api.dataCache.stopServer();
                    }
                    // Fingerprint of the wsjtx settings. The receiver is reconfigured only when it
                    // differs from the fingerprint last applied.
                    String info = settings.wsjtxServer + "|" + settings.wsjtxPort + "|" + settings.wsjtxTtl + "|" + settings.wsjtxInterfaces;
                    if (settings.wsjtxEnabled) {
                        UdpReceiver udpReceiver = Js8Api.config;
                        if (udpReceiver == null) {
                            udpReceiver = new UdpReceiver(Js8Api.sessionDispatcher);
                            Js8Api.config = udpReceiver;
                            // An empty fingerprint never equals the built string, which always
                            // contains "|" separators, so a newly created receiver is always
                            // configured.
                            Js8Api.lastInfo = "";
                        }
                        // accept is updated on every pass, even when nothing else changed.
                        udpReceiver.accept = settings.wsjtxAccept;
                        if (!Intrinsics.areEqual(info, Js8Api.lastInfo)) {
                            Js8Api.lastInfo = info;
                            udpReceiver.port = settings.wsjtxPort;
                            // The new TTL is applied to an existing socket at once. A failure is
                            // wrapped and ignored.
                            int i11 = udpReceiver.ttl = settings.wsjtxTtl;
                            try {
                                MulticastSocket multicastSocket2 = udpReceiver.socket;
                                if (multicastSocket2 != null) {
                                    multicastSocket2.setTimeToLive(i11);
                                }
                            } catch (Throwable th) {
                                Js8Util.wrapException(th);
                            }
                            String wsjtxServer = settings.wsjtxServer;
                            ArrayList configured = settings.wsjtxInterfaces;
                            List list = configured;
                            if (configured.isEmpty()) {
                                // Default to the loop-back interfaces that are up.
                                Object result;
                                try {
                                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                                    ArrayList<NetworkInterface> list2 = Collections.list(networkInterfaces);
                                    ArrayList<NetworkInterface> arrayList = new ArrayList<>();
                                    for (NetworkInterface next : list2) {
                                        if (next.isLoopback() && next.isUp()) {
                                            arrayList.add(next);
                                        }
                                    }
                                    ArrayList<String> arrayList2 = new ArrayList<>(ListSizing.capacityFor(arrayList));
                                    result = arrayList2;
                                    for (NetworkInterface name : arrayList) {
                                        arrayList2.add(name.getName());
                                    }
                                } catch (Throwable th) {
                                    result = Js8Util.wrapException(th);
                                }
                                // If listing the interfaces fails, the result is a Failure and the
                                // default becomes an empty list.
                                list = (List) (result instanceof Failure ? EmptyList.INSTANCE : result);
                            }
                            ArrayList arrayList3 = new ArrayList<>();
                            // A name that resolves to no interface, or whose lookup throws, is
                            // dropped. The receiver keeps only the interfaces that resolved.
                            for (String next2 : (List<String>) list) {
                                Object obj3;
                                try {
                                    obj3 = NetworkInterface.getByName(next2);
                                } catch (Throwable th) {
                                    obj3 = Js8Util.wrapException(th);
                                }
                                if (obj3 instanceof Failure) {
                                    obj3 = null;
                                }
                                NetworkInterface networkInterface = (NetworkInterface) obj3;
                                if (networkInterface != null) {
                                    arrayList3.add(networkInterface);
                                }
                            }
                            udpReceiver.interfaces = arrayList3;
                            // A blank server leaves the address null, which clears the queued
                            // packets below and sends nothing. A failed lookup returns from run()
                            // early and leaves the previous address in place. lastInfo is then
                            // cleared, so these settings are applied again on the next pass.
                            boolean blank = StringChecks.isBlank(wsjtxServer);
                            InetAddress serverAddress = null;
                            if (!blank) {
                                try {
                                    // The configured server name is trimmed before it is resolved.
                                    serverAddress = InetAddress.getByName(StringUtils.trim(wsjtxServer).toString());
                                } catch (Exception e) {
                                    String message = "UDP server DNS lookup failed: " + e.getMessage();
                                    Log.w("Js8Api", message);
                                    Js8Api.lastInfo = "";
                                    return;
                                }
                            }
                            udpReceiver.address = serverAddress;
                            BoundedDeque boundedDeque2 = udpReceiver.pendingPackets;
                            if (serverAddress == null) {
                                boundedDeque2.clear();
                            } else {
                                boolean isBroadcast;
                                // IPv6 addresses are never treated as broadcast.
                                if (!(serverAddress instanceof Inet4Address)) {
                                    isBroadcast = false;
                                } else if (Intrinsics.areEqual(((Inet4Address) serverAddress).getHostAddress(), "255.255.255.255")) {
                                    isBroadcast = true;
                                } else {
                                    // A subnet broadcast address of any local interface also counts.
                                    Object result;
                                    try {
                                        Enumeration<NetworkInterface> networkInterfaces2 = NetworkInterface.getNetworkInterfaces();
                                        ArrayList<NetworkInterface> list22 = Collections.list(networkInterfaces2);
                                        boolean found = false;
                                        search:
                                        for (NetworkInterface networkInterface3 : list22) {
                                            List<InterfaceAddress> interfaceAddresses = networkInterface3.getInterfaceAddresses();
                                            for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                                                // getBroadcast is null for an interface address
                                                // without a broadcast address, and null never equals
                                                // the resolved server address.
                                                if (Intrinsics.areEqual(interfaceAddress.getBroadcast(), serverAddress)) {
                                                    found = true;
                                                    break search;
                                                }
                                            }
                                        }
                                        result = found;
                                    } catch (Throwable th) {
                                        result = Js8Util.wrapException(th);
                                    }
                                    // A failure while listing the interfaces counts as not
                                    // broadcast.
                                    isBroadcast = (Boolean) (result instanceof Failure ? Boolean.FALSE : result);
                                }
                                // A broadcast destination is refused, and its queued packets are
                                // dropped.
                                if (isBroadcast) {
                                    Log.w("Js8Api", "IPv4 broadcast not supported, please specify the loop-back address, a server host address, or multicast group address");
                                    boundedDeque2.clear();
                                } else {
                                    // The socket is created once and reused across settings
                                    // changes. It uses the receiver's TTL, and its daemon receive
                                    // thread is started here.
                                    if (udpReceiver.socket == null) {
                                        try {
                                            MulticastSocket multicastSocket3 = new MulticastSocket(new InetSocketAddress(0));
                                            multicastSocket3.setTimeToLive(udpReceiver.ttl);
                                            udpReceiver.socket = multicastSocket3;
                                            Thread thread2 = new Thread(new TaskDispatcher(udpReceiver, 15, multicastSocket3), "Js8Api-wsjtx-rx");
                                            thread2.setDaemon(true);
                                            thread2.start();
                                        } catch (Exception e) {
                                            String message = "WSJT-X socket: " + e.getMessage();
                                            Log.w("Js8Api", message);
                                            Js8Api.lastInfo = "";
                                            // Returning after a socket failure skips startUdp and
                                            // leaves the queued packets in place.
                                            return;
                                        }
                                    }
                                    // After startUdp, the queued packets are sent in order, oldest
                                    // first.
                                    udpReceiver.startUdp();
                                    while (!boundedDeque2.isEmpty()) {
                                        udpReceiver.sendBytes((byte[]) boundedDeque2.removeFirst(), true, false);
                                    }
                                }
                            }
                        }
                    } else {
                        // Disabling closes the receiver and clears the static field, so the next
                        // enable builds a new receiver and resets lastInfo.
                        UdpReceiver udpReceiver = Js8Api.config;
                        if (udpReceiver != null) {
                            udpReceiver.close();
                        }
                        Js8Api.config = null;
                    }
                    break;
                }
                case 20:
                    // Blocks while serving one TCP client, so it runs on that client's own thread.
                    serveMessageClient();
                    break;
                case 21:
                    // Blocks until the socket given as payload is closed.
                    receiveUdpLoop();
                    break;
                case 22: {
                    // The payload is the grid text published with the STATION.SET_GRID event.
                    String str12 = (String) payload;
                    Js8Api js8Api = Js8Api.INSTANCE;
                    Js8Api.publishEvent("STATION.SET_GRID", str12);
                    break;
                }
                case 23: {
                    LocationViewModel locationViewModel = (LocationViewModel) payload;
                    // The input text is read now, on the calling thread, and handed to a new
                    // thread for processing.
                    String text = locationViewModel.input.value().toString();
                    new Thread(new TaskDispatcher(locationViewModel, 16, text)).start();
                    break;
                }
                case 24: {
                    TextView textView = (TextView) payload;
                    Layout layout = textView.getLayout();
                    if (layout != null) {
                        // Scroll so that the last line is visible.
                        int scrollY = layout.getHeight()
                                - (textView.getHeight() - textView.getTotalPaddingTop() - textView.getTotalPaddingBottom());
                        textView.scrollTo(0, scrollY < 0 ? 0 : scrollY);
                    }
                    break;
                }
                case 25:
                    ((PositionTracker) payload).updatePosition(null);
                    break;
                case 26: {
                    int accentColor = Js8TableView.accentColor;
                    Js8TableView js8TableView = (Js8TableView) payload;
                    js8TableView.rebuildColumnLabels();
                    break;
                }
                case 27:
                    drawWaterfall();
                    break;
                default: {
                    // Any code not listed above is a waterfall long press. It sets longPressed
                    // and, if a hold callback is set, reports the frequency under the touch-down
                    // point.
                    WaterfallView waterfallView = (WaterfallView) payload;
                    waterfallView.longPressed = true;
                    Function1 function1 = waterfallView.onHold;
                    if (function1 != null) {
                        float startHz = waterfallView.getDisplayStartHz();
                        float touchDownX = waterfallView.touchDownX;
                        // The frequency is the start plus x times the Hz per pixel, floored to a
                        // whole Hz. For example, start 500, 2.5 Hz per pixel and x 101 give 752.5,
                        // which is reported as 752.
                        function1.invoke((int) (float) Math.floor(waterfallView.getHzPerPixel() * touchDownX + startHz));
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            // rethrow passes the original throwable up unchanged, checked exceptions included.
            throw rethrow(th);
        }
    }

    /**
     * Redraws the history area of the waterfall bitmap. It clears the top region, then walks the
     * history entries from the top down, painting spectrum rows for entries with bins and a
     * labelled separator line for entries without, until the region is full. It does nothing
     * unless both the bitmap and the canvas exist and at least one row is available.
     */
    private final void drawWaterfall() {
        WaterfallRenderer waterfallRenderer = (WaterfallRenderer) payload;
        Bitmap bitmap = waterfallRenderer.waterfallBitmap;
        if (bitmap != null) {
            Canvas canvas = waterfallRenderer.waterfallCanvas;
            if (canvas != null) {
                DisplaySettings displaySettings = waterfallRenderer.settings;
                // The available rows are the bitmap height minus maxRows for the current settings.
                // For example, height 600 with maxRows 100 gives 500 rows. Zero or less skips the
                // redraw.
                int rows = waterfallRenderer.bitmapHeight - waterfallRenderer.maxRows(displaySettings);
                if (rows > 0) {
                    // save and clipRect confine the canvas drawing to the top rows, and restore at
                    // the end removes the clip.
                    canvas.save();
                    canvas.clipRect(0, 0, waterfallRenderer.bitmapWidth, rows);
                    float width = waterfallRenderer.bitmapWidth;
                    Paint paint = new Paint();
                    paint.setColor(-16777216);
                    canvas.drawRect(0.0f, 0, width, rows, paint);
                    float density = waterfallRenderer.settings.density;
                    // Density is floored at 0.1, so the stroke width and the label offset never
                    // fall to zero.
                    if (density < 0.1f) {
                        density = 0.1f;
                    }
                    waterfallRenderer.updateTitlePaint();
                    Iterator it = waterfallRenderer.history.iterator();
                    int y = 0;
                    while (it.hasNext()) {
                        TimedEntry entry = (TimedEntry) it.next();
                        // Stops once y reaches the region height. Entries are used in iteration
                        // order, starting at the top.
                        if (y >= rows) {
                            break;
                        }
                        float[] bins = entry.bins;
                        int binCount = entry.binCount;
                        if (bins != null) {
                            // computeSpectrum and updateColors prepare colorRow from this entry's
                            // bins before its rows are written.
                            waterfallRenderer.computeSpectrum(bins);
                            waterfallRenderer.updateColors();
                            for (int i = 0; i < binCount; i++) {
                                int row = y + i;
                                // Rows beyond the region are skipped, so an entry that crosses the
                                // bottom edge is cut off.
                                if (row < rows) {
                                    int[] colorRow = waterfallRenderer.colorRow;
                                    int bitmapWidth = waterfallRenderer.bitmapWidth;
                                    // Writes colorRow straight into the bitmap as one full-width
                                    // row at the given y.
                                    bitmap.setPixels(colorRow, 0, bitmapWidth, 0, row, bitmapWidth, 1);
                                }
                            }
                            // y advances by binCount whether or not all of the entry's rows
                            // fitted.
                            y += binCount;
                            continue;
                        }
                        // Entries without bins mark a period boundary with a labelled line.
                        Paint linePaint = waterfallRenderer.bitmapPaint;
                        linePaint.setColor(-16711936);
                        linePaint.setStrokeWidth(density);
                        float lineY = y;
                        canvas.drawLine(0.0f, lineY, waterfallRenderer.bitmapWidth, lineY, linePaint);
                        String label = entry.label;
                        if (label == null) {
                            label = "";
                        }
                        float x = 5 * density;
                        Paint titlePaint = waterfallRenderer.titlePaint;
                        // The label's baseline sits above the line by the font spacing minus the
                        // text size.
                        float baseline = lineY - (titlePaint.getFontSpacing() - titlePaint.getTextSize());
                        for (int i = 0; i < 8; i++) {
                            canvas.drawText(label, x, baseline, titlePaint);
                        }
                        // A separator entry also advances y by its binCount. If that is 0, the
                        // next entry starts on the same row as the line.
                        y += binCount;
                    }
                    canvas.restore();
                    // pendingRows is cleared after the full redraw, and then the reset callback
                    // runs if one is set.
                    waterfallRenderer.pendingRows.clear();
                    Lambda resetCallback = waterfallRenderer.resetCallback;
                    if (resetCallback != null) {
                        ((Function0) resetCallback).invoke();
                    }
                }
            }
        }
    }

    /**
     * Blocking receive loop for the outgoing-message socket. Each datagram is decoded as UTF-8,
     * parsed into a Js8Message and posted to the main handler as a DelayedCommand with code 0. The
     * loop exits only when the socket is closed, so closing the socket is how it is stopped.
     */
    private final void receiveUdpLoop() {
        DatagramSocket socket = (MulticastSocket) payload;
        // One 65536-byte buffer is reused for every datagram. That size holds any UDP payload, and
        // each string is built from the received length only.
        byte[] bArr = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket datagramPacket = new DatagramPacket(bArr, 65536);
                socket.receive(datagramPacket);
                byte[] data = datagramPacket.getData();
                int length = datagramPacket.getLength();
                Charset charset = Charsets.UTF_8;
                String str = new String(data, 0, length, charset);
                try {
                    Js8Api js8Api = Js8Api.INSTANCE;
                    Js8Message message = NavHelper.parseMessage(str);
                    Js8Api.mainHandler.post(new DelayedCommand(message, 0));
                } catch (Exception e) {
                    Log.w("Js8Api", "MessageClient exception: " + e.getMessage());
                }
            } catch (Exception e) {
                // A receive error after the socket has closed is the normal way the loop ends, so
                // it is not logged.
                if (!socket.isClosed()) {
                    PredicateWrapper.logError("UDP receive: ", e.getMessage(), "Js8Api");
                }
            }
        }
    }

    /**
     * Reads newline-delimited messages from one TCP client until the stream ends or a read fails,
     * then marks the connection closed. Each non-blank line is parsed, stored in the connection's
     * pending map by ID and posted to the main handler as a DelayedCommand with code 1. Parse
     * failures are posted to the API handler instead.
     */
    private final void serveMessageClient() {
        ClientConnection connection = (ClientConnection) payload;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.socket.getInputStream(), Charsets.UTF_8));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                String trim = StringUtils.trim(line).toString();
                // Blank lines and lines of only whitespace are ignored.
                if (trim.length() == 0) {
                    continue;
                }
                try {
                    Js8Message message = NavHelper.parseMessage(trim);
                    ConcurrentHashMap pending = connection.pending;
                    long id = message.getId();
                    // A message whose ID is 0 gets a new ID: the current time minus a fixed
                    // offset. The ID is written back into its params as _ID, so the stored entry
                    // and the message carry the same value.
                    if (id == 0L) {
                        id = System.currentTimeMillis() - 1499299200000L;
                        message.params.put("_ID", String.valueOf(id));
                    }
                    // A message with an ID already in the map replaces the earlier pending entry.
                    pending.put(id, message);
                    Js8Api.mainHandler.post(new DelayedCommand(message, 1));
                } catch (Exception e) {
                    // A parse error is posted to the API handler with the connection and the
                    // exception, and reading continues.
                    Js8Api.apiHandler.post(new TaskDispatcher(connection, 12, e));
                }
            }
        } catch (Exception e) {
            // Read failure ends the session like a normal disconnect.
        }
        // open is cleared on every exit, whether the stream ended normally or a read failed.
        connection.open = false;
        Log.d("Js8Api", "MessageServer client disconnected");
    }

    // Rethrows checked exceptions without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown as it is and the
        // declared return value is never produced.
        throw (T) thrown;
    }
}
