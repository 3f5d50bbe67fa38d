/*
 * The rename dialog's OK action for a saved configuration (ConfigMenuClickListener kind 3): given
 * the new name, it moves the configuration's file to it, and if the renamed configuration is the
 * current one, exports it first and makes the new name current.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

import java.io.File;

public final class ConfigRenameAction extends Lambda implements Function1 {
    public final Fragment captured;
    public final String capturedArg;

    public ConfigRenameAction(Fragment hostFragment, String oldName) {
        super(1);
        this.captured = hostFragment;
        this.capturedArg = oldName;
    }

    @Override
    public final Object invoke(Object obj) {
                String newName = (String) obj;
                Intrinsics.checkNotNullParameter(newName, "new");
                Fragment hostFragment = captured;
                Context context = hostFragment.requireContext();
                String oldName = capturedArg;

                // Only when the renamed configuration is the current one is it exported and the
                // stored "current" name switched to the new name. commit makes that write finish
                // before the file work below.
                String currentConfigName = Js8Util.getCurrentConfigName(context);
                if (Intrinsics.areEqual(oldName, currentConfigName)) {
                    Js8Util.exportConfiguration(context);
                    SharedPreferences prefs = context.getSharedPreferences("js8_configurations", 0);
                    prefs.edit().putString("current", newName).commit();
                }
                File oldFile = Js8Util.getConfigFile(context, oldName);
                File newFile = Js8Util.getConfigFile(context, newName);
                // The new file gets the old file's text, or "{}" when the old file does not
                // exist, and the old file is then deleted.
                FilesKt.writeText(newFile, oldFile.exists() ? FilesKt.readText(oldFile, Charsets.UTF_8) : "{}", Charsets.UTF_8);
                oldFile.delete();
                return Unit.INSTANCE;
    }
}
