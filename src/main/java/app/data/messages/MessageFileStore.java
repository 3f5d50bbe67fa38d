/*
 * The QSO log file, js8call_log.adi in the app's files folder, and the log's in-memory copy. Whoever
 * erases the file clears the copy as well.
 */
package app.data.messages;

import android.content.Context;

import java.io.File;
import java.util.List;

public final class MessageFileStore {
    public static final MessageFileStore INSTANCE = new MessageFileStore();
    public static volatile List cache;

    private MessageFileStore() {
    }

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), "js8call_log.adi");
    }
}
