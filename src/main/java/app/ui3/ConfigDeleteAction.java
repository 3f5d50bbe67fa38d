/*
 * The Yes button of a configuration's delete dialog (ConfigMenuClickListener): removes the
 * configuration's file.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;

import app.dispatch.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ConfigDeleteAction implements DialogInterface.OnClickListener {
    public final Context first;
    public final String second;

    public ConfigDeleteAction(Context context, String name) {
        this.first = context;
        this.second = name;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
                Context context = (Context) this.first;
                Intrinsics.checkNotNullParameter(context, "$c");
                String name = (String) this.second;
                Intrinsics.checkNotNullParameter(name, "$name");
                // mkdirs makes sure the folder exists. The file name is the URL-encoded name,
                // where a space becomes "+", combined with ".json". The delete result is ignored,
                // so a missing file raises no error.
                File dir = new File(context.getFilesDir(), "configurations");
                dir.mkdirs();
                try {
                    new File(dir, StringUtils.appendExtension(URLEncoder.encode(name, "UTF-8"), ".json")).delete();
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this path is not expected to run.
                    throw new IllegalStateException(e);
                }
    }
}
