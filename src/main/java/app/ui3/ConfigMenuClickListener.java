/*
 * Handles the six entries of a configuration's popup menu, chosen by kind: switch to, duplicate,
 * clone into, rename, reset or delete the configuration called name. Every branch gets its Context
 * from the host fragment's R() and returns true, so the click counts as handled. Switching and
 * duplicating work on the configuration files directly through Js8Util. Clone, rename, reset and
 * delete only build a dialog and leave the work to ConfigCloneListener, DialogActionListener or
 * MultiActionClickListener. Kind 5, and any other value, falls through to delete.
 */
package app.ui3;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import android.content.Context;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConfigMenuClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Selects the branch in onMenuItemClick: 0 switch, 1 duplicate, 2 clone, 3 rename, 4 reset,
     * anything else delete.
     */
    public final int kind;
    public final Fragment fragment;
    public final String name;

    public ConfigMenuClickListener(Fragment fragment, String name, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.name = name;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String name = this.name;
        Fragment hostFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                Context context = hostFragment.requireContext();
                // Export runs before import, so whatever exportConfiguration writes is saved
                // before the named configuration is loaded. commit() stores the new current name
                // synchronously, before the engine service restarts.
                Js8Util.exportConfiguration(context);
                Js8Util.importConfiguration(context, name);
                context.getSharedPreferences("js8_configurations", 0).edit().putString("current", name).commit();
                Js8Util.restartEngineService(hostFragment);
                return true;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                Context context = hostFragment.requireContext();
                // Only the active configuration is exported first, so its file is rewritten before
                // it is copied below.
                if (name.equals(Js8Util.getCurrentConfigName(context))) {
                    Js8Util.exportConfiguration(context);
                }
                File configFile = Js8Util.getConfigFile(context, name);
                // For name "Base" the candidates are "Base - Copy", then "Base - Copy(2)", "Base -
                // Copy(3)" and so on. i is increased before it is used, so no "(1)" form ever
                // appears. The configuration list is read again on every pass.
                String copyName = name.concat(" - Copy");
                int i = 1;
                // pick the first copy name that is not taken yet
                while (Js8Util.listConfigurations(context).contains(copyName)) {
                    i++;
                    copyName = name + " - Copy(" + i + ")";
                }
                // A missing source file still produces a copy, and that copy holds "{}".
                FilesKt.writeText(Js8Util.getConfigFile(context, copyName), configFile.exists() ? FilesKt.readText(configFile, Charsets.UTF_8) : "{}", Charsets.UTF_8);
                return true;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                Context context = hostFragment.requireContext();
                // The configuration being cloned into is left out of the choices, so it can never
                // be its own source. An empty list still opens the dialog.
                Iterable configurations = Js8Util.listConfigurations(context);
                ArrayList others = new ArrayList();
                Iterator it = configurations.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (!Intrinsics.areEqual((String) next, name)) {
                        others.add(next);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Configuration to Clone From");
                // others is an ArrayList, so this call uses the kind 0 constructor, which turns
                // the picked index into a confirmation dialog.
                ConfigCloneListener configCloneListener = new ConfigCloneListener(others, context, name, hostFragment);
                builder.setItems((CharSequence[]) others.toArray(new String[0]), configCloneListener);
                builder.show();
                return true;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                ConfigRenameAction renameAction = new ConfigRenameAction(hostFragment, name);
                Context context = hostFragment.requireContext();
                float density = context.getResources().getDisplayMetrics().density;
                List configurations = Js8Util.listConfigurations(context);
                EditText editText = new EditText(context);
                editText.setSingleLine();
                editText.setFilters(new InputFilter[]{new InputFilterFactory(1)});
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(1);
                // Padding is given in dp and scaled by density. At density 2.0 this is 48 px left
                // and right, 24 px on top and nothing at the bottom.
                linearLayout.setPadding((int) (24 * density), (int) (12 * density), (int) (24 * density), 0);
                TextView textView = new TextView(context);
                textView.setText(name);
                linearLayout.addView(Js8Util.createLabeledRow(context, density, "Old name:", textView));
                linearLayout.addView(Js8Util.createLabeledRow(context, density, "New name:", editText));
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("New Configuration Name");
                builder.setView(linearLayout);
                // OK passes the edited text to renameAction through DialogActionListener kind 1.
                // The dialog is built first and shown only after its show listener is attached.
                builder.setPositiveButton(android.R.string.ok, new DialogActionListener(renameAction, 1, editText));
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog dialog = builder.create();
                // The validation listener receives the names listed when the menu item was
                // clicked, not a list read again when OK is pressed.
                dialog.setOnShowListener(new TextValidationShowListener(dialog, editText, configurations));
                dialog.show();
                return true;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                Context context = hostFragment.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Reset Configuration");
                builder.setMessage(StringUtils.concatParts("Confirm reset to default values for configuration \"", name, "\"?"));
                // Yes hands off to MultiActionClickListener kind 0; No has no listener attached.
                builder.setPositiveButton("Yes", new MultiActionClickListener(context, name, hostFragment, 0));
                builder.setNegativeButton("No", null);
                builder.show();
                return true;
            }
            default: {
                Intrinsics.checkNotNullParameter(hostFragment, "$f");
                Intrinsics.checkNotNullParameter(name, "$name");
                Intrinsics.checkNotNullParameter(menuItem, "it");
                Context context = hostFragment.requireContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Configuration");
                builder.setMessage(StringUtils.concatParts("Confirm deletion of configuration \"", name, "\"?"));
                // Yes removes the configuration's file through DialogActionListener kind 0.
                builder.setPositiveButton("Yes", new DialogActionListener(context, 0, name));
                builder.setNegativeButton("No", null);
                builder.show();
                return true;
            }
        }
    }
}
