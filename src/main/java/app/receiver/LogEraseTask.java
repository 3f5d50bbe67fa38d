package app.receiver;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** Erases ALL.TXT (ACTION_ERASE_LOG): the log erase job of app.dispatch.DispatchTask, kind 16. */
public final class LogEraseTask implements Runnable {
    public final MessageLogWriter payload;

    public LogEraseTask(MessageLogWriter writer) {
        this.payload = writer;
    }

    @Override
    public void run() {
                    // Sets erasing and drops the current file, then deletes each log file named in
                    // the list, which here is only ALL.TXT.
                    MessageLogWriter messageLogWriter = (MessageLogWriter) payload;
                    messageLogWriter.erasing = true;
                    messageLogWriter.currentFile = null;
                    for (String str2 : (List<String>) Collections.singletonList("ALL.TXT")) {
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
                    messageLogWriter.erasing = false;
    }
}
