/*
 * Carries out the two dialog steps of cloning one configuration into another. Kind 0 is attached
 * to the list of candidate sources: the picked index selects the source and opens a Yes/No
 * confirmation whose Yes button gets a kind 1 instance. Kind 1 copies the source file's text over
 * the target file. When the target is the active configuration, kind 1 also imports it and
 * restarts the engine service.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class ConfigCloneListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Context context;
    /**
     * Holds the list of candidate names for kind 0 and the target name for kind 1.
     */
    public final Serializable extra;
    /**
     * Holds the target name for kind 0 and the source name for kind 1.
     */
    public final String configName;
    public final Fragment fragment;

    /**
     * For kind 1, source is the configuration copied from and name is the one overwritten.
     */
    public ConfigCloneListener(String source, Context context, String name, Fragment hostFragment) {
        this.kind = 1;
        this.configName = source;
        this.context = context;
        this.extra = name;
        this.fragment = hostFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                ArrayList names = (ArrayList) this.extra;
                Context context = this.context;
                String name = this.configName;
                Intrinsics.checkNotNullParameter(name, "$name");
                Fragment hostFragment = this.fragment;
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                // i must be a valid index into names, the same list whose entries were offered for
                // picking.
                String source = (String) names.get(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Clone Into Configuration");
                builder.setMessage("Confirm overwrite of all values for configuration \"" + name + "\" with values from \"" + source + "\"?");
                builder.setPositiveButton("Yes", new ConfigCloneListener(source, context, name, hostFragment));
                builder.setNegativeButton("No", null);
                builder.show();
                return;
            }
            default: {
                String source = this.configName;
                Intrinsics.checkNotNullParameter(source, "$source");
                Context context = this.context;
                String name = (String) this.extra;
                Intrinsics.checkNotNullParameter(name, "$name");
                Fragment hostFragment = this.fragment;
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                // An active source is exported first, so its file is written before it is read
                // below.
                if (source.equals(Js8Util.getCurrentConfigName(context))) {
                    Js8Util.exportConfiguration(context);
                }
                File sourceFile = Js8Util.getConfigFile(context, source);
                // A missing source file overwrites the target with "{}".
                FilesKt.writeText(Js8Util.getConfigFile(context, name), sourceFile.exists() ? FilesKt.readText(sourceFile, Charsets.UTF_8) : "{}", Charsets.UTF_8);
                // reload when the overwritten configuration is the active one
                if (name.equals(Js8Util.getCurrentConfigName(context))) {
                    Js8Util.importConfiguration(context, name);
                    Js8Util.restartEngineService(hostFragment);
                }
                return;
            }
        }
    }

    public ConfigCloneListener(ArrayList names, Context context, String name, Fragment hostFragment) {
        this.kind = 0;
        this.extra = names;
        this.context = context;
        this.configName = name;
        this.fragment = hostFragment;
    }
}
