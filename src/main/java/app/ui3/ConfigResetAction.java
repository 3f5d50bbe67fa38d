/*
 * The Yes button of a configuration's reset dialog (ConfigMenuClickListener): empties the
 * configuration's file, and if it is the current configuration, loads it again and restarts the
 * engine service.
 */
package app.ui3;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class ConfigResetAction implements DialogInterface.OnClickListener {
    public final Context primary;
    public final String secondary;
    public final Fragment tertiary;

    public ConfigResetAction(Context context, String name, Fragment fragment) {
        this.primary = context;
        this.secondary = name;
        this.tertiary = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
          Context ctx = (Context) primary;
          String name = (String) secondary;
          Intrinsics.checkNotNullParameter(name, "$name");
          Fragment f = (Fragment) tertiary;
          Intrinsics.checkNotNullParameter(f, "$f");

          // Reset the configuration file to an empty object.
          FilesKt.writeText(Js8Util.getConfigFile(ctx, name), "{}", Charsets.UTF_8);

          // The file is imported again and the engine service restarted only when the emptied
          // configuration is the current one; any other configuration changes on disk only.
          if (name.equals(Js8Util.getCurrentConfigName(ctx)))  {
            Js8Util.importConfiguration(ctx, name);
            Js8Util.restartEngineService(f);
          }
    }
}
