/*
 * Packs many small deferred jobs into one Runnable: the constructor stores an integer kind and two
 * untyped payloads, and run() switches on the kind, casts the payloads to the types that branch
 * expects and does that one job. The jobs cover transmit requests for the engine service, queueing
 * outgoing frames, unpacking a byte-stuffed stream from a Bluetooth input, appending log lines,
 * sending API messages over UDP and TCP, accepting and admitting TCP clients, receiving multicast
 * datagrams, and a few UI callbacks. Each caller must pair a kind with payloads of the right types
 * in the right order, because a mismatch only shows up as a ClassCastException when the task runs.
 * Kind 13 leads into kind 14 by posting a new instance for each accepted socket.
 */
package app.tasks;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import androidx.preference.PreferenceManager;
import kotlin.ResultKt;
import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.HandlerCompat;
import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.core.JS8Engine;
import com.garnedor.core.UIThreadCallbackAdapter;
import com.garnedor.example.R;
import com.garnedor.example.js8ui.Js8TableView;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.PendingCommand;
import com.garnedor.example.service.RigController;
import com.garnedor.example.service.UvProSession;
import com.garnedor.example.ui.ConversationFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui3.ActivityViewModel;
import app.ui3.Js8Util;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import api.ClientConnection;
import api.Js8Api;
import api.Js8Message;
import api.Selectors;
import api.Settings;
import api.UdpReceiver;
import app.coroutine.SerialExecutor;
import api.MessageReadTask;
import app.text.FrameDecoder;
import app.receiver.FileTarget;
import app.receiver.MessageLogWriter;
import app.net.SpotClient;
import app.scheduler.ApiServer;
import app.model.ContainerHolder;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run(); kinds that have no case, including anything above 19, fall
     * through to the default scroll branch.
     */
    public final int kind;
    /**
     * The meaning and order of these payloads change with the kind, so kind 4 takes the rig first
     * and the service second, and the default branch takes the list first.
     */
    public final Object first, second;

    /**
     * The arguments come in as first, kind, second, which is not the order the fields are declared
     * in.
     */
    public TaskDispatcher(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Only kind 9 uses this; it is declared here because a switch case cannot scope it any
        // other way.
        FileTarget fileTarget = null;
        switch (this.kind) {
            case 0:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;

            case 1: {
                com.garnedor.example.service.AprsIsClient client = (com.garnedor.example.service.AprsIsClient) this.first;
                Intrinsics.checkNotNullParameter(client, "this$0");
                String frame = (String) this.second;
                Intrinsics.checkNotNullParameter(frame, "$frame");
                // The timestamp is taken when this task runs, and addLast keeps the queue in
                // first-in, first-out order.
                long now = System.currentTimeMillis();
                com.garnedor.example.service.TimedMessage message = new com.garnedor.example.service.TimedMessage(now, frame);
                client.queue.addLast(message);
                return;
            }

            case 2: {
                AtomicInteger counter = JS8EngineService.instanceCounter;
                JS8EngineService service = (JS8EngineService) this.first;
                Intent intent = (Intent) this.second;
                JS8Engine engine = service.engine;
                // With no running engine nothing is queued, and only an error is shown.
                if (engine == null) {
                    service.showError("Engine not running");
                    return;
                }

                String text = null;
                String rawText = intent.getStringExtra("tx_text");
                if (rawText != null) {
                    text = StringsKt.trim((CharSequence) rawText).toString();
                }
                // A missing extra becomes the empty string, so the check below rejects missing
                // text and empty text the same way.
                if (text == null) {
                    text = "";
                }
                if (text.length() == 0) {
                    service.showError("Empty TX message");
                    return;
                }

                // A blocked transmit returns here without showing any error from this branch.
                if (service.isTxBlocked()) {
                    return;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
                String callsign = service.getCallsign();
                if (callsign == null) {
                    // The warning is shown only once, guarded by callsignWarned; later attempts
                    // with no callsign return silently.
                    if (!service.callsignWarned) {
                        service.callsignWarned = true;
                        String warning = service.getString(R.string.empty_callsign);
                        Intrinsics.checkNotNullExpressionValue(warning, "getString(...)");
                        service.showError(warning);
                    }
                    return;
                }

                Js8Api js8Api = Js8Api.INSTANCE;
                String grid = Js8Api.getGrid(prefs);
                String directed;
                String rawDirected = intent.getStringExtra("tx_directed");
                if (rawDirected != null) {
                    directed = StringsKt.trim((CharSequence) rawDirected).toString();
                } else {
                    directed = null;
                }
                if (directed == null) {
                    directed = "";
                }
                // An explicit tx_submode extra wins over the stored preference, and both default
                // to 0; the frequency defaults to 1500.0 Hz when its extra is absent.
                int submode = intent.hasExtra("tx_submode") ? intent.getIntExtra("tx_submode", 0) : prefs.getInt("tx_submode", 0);
                double frequency = intent.getDoubleExtra("tx_freq_hz", 1500.0);
                // If q1.d_2.J or the heartbeat pattern accepts the text, the frequency is replaced
                // by the heartbeat frequency unless js8cfg_heartbeat_anywhere is true, and the
                // block check below then tests that replaced value.
                if ((Js8Util.Companion.isHeartbeat(text)
                        ? true
                        : JS8EngineService.heartbeatPattern.containsMatchIn(text)) && !prefs.getBoolean("js8cfg_heartbeat_anywhere", false)) {
                    frequency = service.getHeartbeatFrequency();
                }
                if (service.isFrequencyBlocked(frequency)) {
                    return;
                }

                // The delay comes from the intent extra, then the js8cfg_tx_delay preference, and
                // finally 0.2 seconds.
                double delay = intent.getDoubleExtra("tx_delay_s", service.getDoublePref("js8cfg_tx_delay", 0.2));
                boolean forceIdentify = intent.getBooleanExtra("tx_force_identify", false);
                boolean forceData = intent.getBooleanExtra("tx_force_data", false);
                boolean typingNotice = intent.getBooleanExtra("tx_typing_notice", false);

                boolean identify = false;
                // The preference is read through getAll and compared by its toString, so a value
                // stored as either the boolean true or the string "true" avoids identification; a
                // typing notice never identifies.
                if (forceIdentify || !StringsKt.isBlank(callsign)) {
                    Object avoidIdentify = PreferenceManager.getDefaultSharedPreferences(service).getAll()
                            .get("js8cfg_avoid_forced_identify");
                    if (!Intrinsics.areEqual(avoidIdentify != null ? avoidIdentify.toString() : null, "true") && !typingNotice) {
                        identify = true;
                    }
                }

                String message = StringsKt.trim((CharSequence) text).toString();
                boolean modeSet = service.applyTransmitMode();

                // A failure to set the mode is only logged, and the request still goes on to the
                // engine.
                if (!modeSet) {
                    Log.w("JS8EngineService",
                            "Failed to set transmit mode (rig control might not be connected)");
                }
                Log.i("JS8EngineService", "TX request: text='" + message + "', directed='" + directed + "', submode="
                        + submode + ", freq=" + frequency + ", delay=" + delay + ", identify=" + identify);

                service.prepareEngine(engine);
                service.typingNotice = typingNotice;

                boolean accepted = engine.transmitMessage(message, callsign, StringsKt.take(grid, 4), directed, submode,
                        service.toEngineFrequency(frequency), delay, identify, forceData);
                // A typing notice only remembers its submode and frequency, while a real message
                // is recorded as outgoing; both set the status to queued, and a rejection shows an
                // error and sets the status to failed.
                if (accepted) {
                    Log.i("JS8EngineService", "TX request accepted");
                    if (typingNotice) {
                        service.typingSubmode = submode;
                        service.typingFrequency = frequency;
                    } else {
                        service.recordOutgoing(message, directed, submode, frequency);
                    }
                    service.setTxStatus("queued");
                    service.refreshTxState();
                } else {
                    Log.e("JS8EngineService", "TX request rejected");
                    service.showError("Failed to start transmit");
                    service.setTxStatus("failed");
                }
                return;
            }

            case 3: {
                AtomicInteger counter = JS8EngineService.instanceCounter;
                JS8EngineService service = (JS8EngineService) this.first;
                Intrinsics.checkNotNullParameter(service, "this$0");
                PendingCommand pending = (PendingCommand) this.second;
                Intrinsics.checkNotNullParameter(pending, "$c");
                // Replays the queued command through processCommand with both flags false.
                service.processCommand(pending.command, false, false);
                return;
            }

            case 4: {
                AtomicInteger counter = JS8EngineService.instanceCounter;
                // For this kind the payloads are reversed: the rig comes first and the service
                // second.
                JS8EngineService service = (JS8EngineService) this.second;
                Intrinsics.checkNotNullParameter(service, "this$0");
                RigController rig = (RigController) this.first;

                // A null rig gives ok=false instead of an exception, and the result is only
                // logged.
                boolean ok = rig != null && rig.applyFrequency(service.toRigFrequency(service.dialFrequency));

                Log.i("JS8EngineService", "TruSDX initial frequency apply: hz=" + service.dialFrequency + " ok="
                        + ok);
                return;
            }

            case 5: {
                UvProSession session = (UvProSession) this.first;
                Intrinsics.checkNotNullParameter(session, "this$0");
                InputStream input = (InputStream) this.second;
                Intrinsics.checkNotNull(input);

                // Reading continues while audioConnected is true; clearing it elsewhere stops the
                // loop once the current read returns.
                AtomicBoolean running = session.audioConnected;

                // The frame buffer and the escape flag live outside the read loop, so a frame
                // split across two reads is joined back together.
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                boolean escaped = false;

                try {
                    while (running.get()) {
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        // A new decoder is built for each chunk read, so only the byte accumulator
                        // carries state between chunks.
                        FrameDecoder decoder = new FrameDecoder(1, session);

                        for (int index = 0; index < read; index++) {
                            int value = (buffer[index] & 0xFF);
                            // 0x7E closes a frame, and an empty frame between two 0x7E bytes is
                            // skipped; after 0x7D the next byte is stored XORed with 0x20, so 0x7D
                            // 0x5E becomes 0x7E.
                            if (value == 0x7E) {
                                if (frame.size() > 0) {
                                    // Frame delimiter: hand over the first byte and the unescaped rest.
                                    byte[] bytes = frame.toByteArray();
                                    decoder.handleFrame(bytes[0] & 0xFF, ArraysKt.copyOfRange(bytes, 1, bytes.length));
                                }
                                frame.reset();
                                escaped = false;
                            } else if (value == 0x7D) {
                                escaped = true;
                            } else {
                                if (escaped) {
                                    frame.write((value ^ 0x20));
                                } else {
                                    frame.write(value);
                                }
                                escaped = false;
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Errors are reported only while the link is still meant to be running, so a
                    // deliberate shutdown that breaks the read ends quietly.
                    if (running.get()) {
                        session.onIoError("UV-Pro Bluetooth read failed: " + exception.getMessage());
                    }
                    return;
                }

                // End of stream (read below 0) while still running is reported as a closed link.
                if (running.get()) {
                    session.onIoError("UV-Pro Bluetooth link closed");
                }
                return;
            }

            case 6: {
                Runnable task = (Runnable) this.second;
                SerialExecutor executor = (SerialExecutor) this.first;
                executor.getClass();
                // executor.scheduleNext() runs even if the task throws, and the exception still propagates to
                // the caller.
                try {
                    task.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }

            case 7: {
                ((ProfileInstallerInitializer) this.first).getClass();
                Handler handler;
                // On API 28 and later the handler comes from l0.h.a; earlier versions build a
                // plain Handler on the main looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = HandlerCompat.createAsync(Looper.getMainLooper());
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = new Handler(mainLooper);
                }
                int jitter = (new Random().nextInt(Math.max(1000, 1)));
                Context context = (Context) this.second;
                Runnable task = () -> new Thread(() -> ProfileInstaller.writeProfile(context)).start();
                // The job runs 5000 ms plus a random 0 to 999 ms after this task; for example, a
                // jitter of 250 gives 5250 ms.
                int delay = (5000 + jitter);
                handler.postDelayed(task, delay);
                return;
            }

            case 8:
                UIThreadCallbackAdapter.dispatchError(((UIThreadCallbackAdapter) this.first),
                        ((String) this.second));
                return;

            case 9: {
                String line = (String) this.first;
                Intrinsics.checkNotNullParameter(line, "$line");
                MessageLogWriter writer = (MessageLogWriter) this.second;
                Intrinsics.checkNotNullParameter(writer, "this$0");
                try {
                    byte[] bytes = line.getBytes(Charsets.UTF_8);
                    Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                    // On API 29 and later the line goes to a DIRECTED.TXT document that is found
                    // or created through the writer, and if neither yields a Uri the line is
                    // dropped.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Uri uri = writer.findDocument("DIRECTED.TXT");
                        if (uri == null) {
                            uri = writer.createDocument("DIRECTED.TXT");
                        }
                        if (uri != null) {
                            writer.appendToDocument(uri, bytes);
                        }
                        return;
                    }
                    // Older versions append to DIRECTED.TXT in the same directory as the writer's
                    // file target, opening it in append mode so earlier lines are kept.
                    fileTarget = writer.getFileTarget();
                    if (fileTarget == null) {
                        return;
                    }
                    File parentFile = fileTarget.file.getParentFile();
                    FileOutputStream stream = new FileOutputStream(new File(parentFile, "DIRECTED.TXT"), true);
                    try {
                        stream.write(bytes);
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(stream, throwable);
                        throw throwable;
                    }
                    stream.close();
                } catch (Exception exception) {
                    // Any failure is only logged, and that line is lost.
                    Log.w("MessageLogWriter", "Failed writing DIRECTED.TXT", exception);
                }
                return;
            }

            case 10: {
                Runnable command = (Runnable) this.first;
                Intrinsics.checkNotNullParameter(command, "$command");
                SerialExecutor executor = (SerialExecutor) this.second;
                Intrinsics.checkNotNullParameter(executor, "this$0");
                // As in kind 6, executor.scheduleNext() runs whether or not the command throws.
                try {
                    command.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }

            case 11: {
                Settings settings = (Settings) this.first;
                Intrinsics.checkNotNullParameter(settings, "$c");
                Js8Message message = (Js8Message) this.second;
                Intrinsics.checkNotNullParameter(message, "$m");
                if (settings.udpEnabled) {
                    ContainerHolder sender = Js8Api.requestSender;
                    // A port of 0 turns UDP sending off; with no resolved address, the message
                    // joins the backlog only while pending.a() is below 500, and it is dropped
                    // when the host is empty.
                    if (sender.port != 0) {
                        if ((InetAddress) sender.address == null) {
                            // No resolved address yet: keep a bounded backlog while a host is configured.
                            if (((String) sender.host).length() > 0) {
                                ArrayDeque pending = (ArrayDeque) sender.pending;
                                if (pending.size() < 500) {
                                    pending.addLast(message);
                                }
                            }
                        } else {
                            sender.send(message);
                        }
                    }
                }

                if (settings.tcpEnabled) {
                    ApiServer server = Js8Api.dataCache;
                    server.getClass();

                    // A message with a positive id goes only to clients whose pending map holds
                    // that id, and an id of 0 or less goes to every client; the copy-on-write list
                    // allows clients to join or leave during the loop.
                    for (ClientConnection client : (CopyOnWriteArrayList<ClientConnection>) server.clients) {
                        long id = message.getId();
                        if (id > 0) {
                            if (!client.pending.containsKey(id)) {
                                continue;
                            }
                        } else {
                            client.getClass();
                        }
                        client.send(message);
                    }
                }
                return;
            }

            case 12: {
                ClientConnection client = (ClientConnection) this.first;
                String errorMessage = ((Exception) this.second).getMessage();
                // An exception with no message is reported as "illegal value" inside an API.ERROR
                // reply.
                if (errorMessage == null) {
                    errorMessage = "illegal value";
                }
                Js8Message reply = new Js8Message("API.ERROR", errorMessage);
                client.send(reply);
                return;
            }

            case 13: {
                ServerSocket serverSocket = (ServerSocket) this.first;
                ApiServer server = (ApiServer) this.second;
                Intrinsics.checkNotNullParameter(server, "this$0");

                // Any failure in accept, including the socket being closed, ends this loop and the
                // thread running it.
                while (!serverSocket.isClosed()) {
                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception exception) {
                        return;
                    }

                    // Each socket is handed to apiHandler as kind 14, so admission runs there and
                    // not on the accepting thread.
                    Js8Api.apiHandler.post(new TaskDispatcher(server, 14, socket));
                }
                return;
            }

            case 14: {
                ApiServer server = (ApiServer) this.first;
                Socket socket = (Socket) this.second;
                Intrinsics.checkNotNullParameter(server, "this$0");

                Intrinsics.checkNotNull(socket);
                ClientConnection connection = new ClientConnection(socket);

                // server.clients is passed with Selectors.closedPredicate to w1.o_2.D0 before the
                // open connections are counted.
                CollectionsKt.removeAll((CopyOnWriteArrayList) server.clients, Selectors.closedPredicate);

                int maxClients = server.maxConnections;
                // A maxClients of 0 or less means there is no limit; with maxClients 3 and 3 open
                // clients, the newcomer gets "Connections Full" and is closed.
                if (maxClients > 0) {
                    int openCount = 0;
                    CopyOnWriteArrayList clients = (CopyOnWriteArrayList) server.clients;
                    if (clients == null || !clients.isEmpty()) {
                        for (ClientConnection client : (CopyOnWriteArrayList<ClientConnection>) clients) {
                            if (client.open) {
                                openCount++;
                            }
                        }
                    }

                    if (maxClients <= openCount) {
                        connection.send(new Js8Message("API.ERROR", "Connections Full"));
                        connection.close();
                        return;
                    }
                }
                ((CopyOnWriteArrayList) server.clients).add(connection);
                MessageReadTask readTask = new MessageReadTask(20, connection);
                Thread thread = new Thread(readTask, "Js8Api-tcp-client");
                thread.setDaemon(true);
                thread.start();
                return;
            }

            case 15: {
                UdpReceiver receiver = (UdpReceiver) this.first;
                DatagramSocket socket = (MulticastSocket) this.second;
                // The 64 KiB buffer is reused for every receive; copying to the packet length
                // gives handlePacket its own array that the next packet will not overwrite.
                byte[] buffer = new byte[65536];

                // The loop stops when the receiver is stopped or the socket is closed; errors on
                // an open socket are logged and receiving continues, and errors after close are
                // silent.
                while (!receiver.stopped && !socket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, 65536);
                        socket.receive(packet);
                        byte[] data = packet.getData();
                        Intrinsics.checkNotNullExpressionValue(data, "getData(...)");
                        byte[] payload = Arrays.copyOf(data, packet.getLength());
                        Intrinsics.checkNotNullExpressionValue(payload, "copyOf(...)");
                        receiver.handlePacket(payload);
                    } catch (Exception exception) {
                        if (!socket.isClosed()) {
                            Log.w("Js8Api", "WSJT-X receive: " + exception.getMessage());
                        }
                    }
                }
                return;
            }

            case 16: {
                ActivityViewModel model = (ActivityViewModel) this.first;
                String line = (String) this.second;
                try {
                    // Any throwable from the append is passed to q1.d_2.t instead of escaping this
                    // task.
                    FilesKt.appendText(model.activityFile, line, Charsets.UTF_8);
                } catch (Throwable throwable) {
                    ResultKt.createFailure(throwable);
                }
                return;
            }

            case 17: {
                Js8TableView table = (Js8TableView) this.first;
                ArrayList rows = (ArrayList) this.second;
                Function1 onRowsMoved = table.getOnRowsMoved();
                // With no listener set, the moved rows are ignored.
                if (onRowsMoved != null) {
                    onRowsMoved.invoke(rows);
                }
                return;
            }

            case 18: {
                Activity activity = (Activity) this.second;
                Dialog dialog = (AlertDialog) this.first;
                // The dialog is dismissed only while it is showing and its activity is neither
                // finishing nor destroyed.
                if (dialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
                return;
            }

            case 19: {
                SpotClient logger = (SpotClient) this.first;
                Handler handler = (Handler) this.second;
                try {
                    // On success, logger.dispatcher is first scheduled 60 seconds later; if the
                    // lookup or socket setup fails, logging is turned off under logger.lock and
                    // queued messages are discarded.
                    logger.address = InetAddress.getByName("spot.garnedor.com");
                    logger.socket = new DatagramSocket();
                    handler.postDelayed(logger.dispatcher, 60000L);
                } catch (Exception exception) {
                    Log.w("SpotClient", "Host lookup failed: " + exception.getMessage());
                    synchronized (logger.lock) {
                        logger.enabled = false;
                        logger.messages.clear();
                    }
                }
                return;
            }

            default: {
                ConversationFragment fragment = (ConversationFragment) this.second;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                List items = (List) this.first;
                Intrinsics.checkNotNull(items);

                // Scrolls to the last item, so five items go to position 4; a missing recyclerView
                // ends in throw null, which raises a NullPointerException.
                if (!items.isEmpty()) {
                    RecyclerView recyclerView = fragment.recyclerView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                    recyclerView.scrollToPosition(items.size() - 1);
                }
                return;
            }
        }
    }
}

