/*
 * Handles the six entries of a configuration's popup menu, chosen by kind: switch to, duplicate,
 * clone into, rename, reset or delete the configuration called name. Every branch gets its Context
 * from the host fragment's R() and returns true, so the click counts as handled. Switching and
 * duplicating work on the configuration files directly through Js8Util. Clone, rename, reset and
 * delete only build a dialog and leave the work to ConfigCloneListener, DialogActionListener or
 * MultiActionClickListener. Kind 5, and any other value, falls through to delete.
 */
package app.ui3;

import android.content.Context;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.coroutine.UiSuspendLambda;
import dispatch.StringUtils;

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
    public final a0.w_2 fragment;
    public final String name;

    public ConfigMenuClickListener(a0.w_2 fragment, String name, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.name = name;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String name = this.name;
        a0.w_2 hostFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                Context context = hostFragment.R();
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
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                Context context = hostFragment.R();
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
                A0.b_2.s0(Js8Util.getConfigFile(context, copyName), configFile.exists() ? A0.b_2.f0(configFile, R1.a_2.a) : "{}");
                return true;
            }
            case 2: {
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                Context context = hostFragment.R();
                // The configuration being cloned into is left out of the choices, so it can never
                // be its own source. An empty list still opens the dialog.
                Iterable configurations = Js8Util.listConfigurations(context);
                ArrayList others = new ArrayList();
                Iterator it = configurations.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (!J1.j_2.a((String) next, name)) {
                        others.add(next);
                    }
                }
                G0.f_2 builder = new G0.f_2(context);
                g.d_2 params = (g.d_2) builder.b;
                params.d = "Configuration to Clone From";
                // others is an ArrayList, so this call uses the kind 0 constructor, which turns
                // the picked index into a confirmation dialog.
                ConfigCloneListener configCloneListener = new ConfigCloneListener(others, context, name, hostFragment);
                params.o = (CharSequence[]) others.toArray(new String[0]);
                params.q = configCloneListener;
                builder.h();
                return true;
            }
            case 3: {
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                UiSuspendLambda renameAction = new UiSuspendLambda(hostFragment, 4, name);
                Context context = hostFragment.R();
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
                G0.f_2 builder = new G0.f_2(context);
                g.d_2 params = (g.d_2) builder.b;
                params.d = "New Configuration Name";
                params.r = linearLayout;
                // OK passes the edited text to renameAction through DialogActionListener kind 1.
                // The dialog is built first and shown only after its show listener is attached.
                builder.d(android.R.string.ok, new DialogActionListener(renameAction, 1, editText));
                builder.b(null);
                g.g_2 dialog = builder.a();
                // The validation listener receives the names listed when the menu item was
                // clicked, not a list read again when OK is pressed.
                dialog.setOnShowListener(new TextValidationShowListener(dialog, editText, configurations));
                dialog.show();
                return true;
            }
            case 4: {
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                Context context = hostFragment.R();
                G0.f_2 builder = new G0.f_2(context);
                g.d_2 params = (g.d_2) builder.b;
                params.d = "Reset Configuration";
                params.f = StringUtils.concatParts("Confirm reset to default values for configuration \"", name, "\"?");
                // Yes hands off to MultiActionClickListener kind 0; No has no listener attached.
                builder.e("Yes", new MultiActionClickListener(context, name, hostFragment, 0));
                builder.c("No", null);
                builder.h();
                return true;
            }
            default: {
                J1.j_2.e("$f", hostFragment);
                J1.j_2.e("$name", name);
                J1.j_2.e("it", menuItem);
                Context context = hostFragment.R();
                G0.f_2 builder = new G0.f_2(context);
                g.d_2 params = (g.d_2) builder.b;
                params.d = "Delete Configuration";
                params.f = StringUtils.concatParts("Confirm deletion of configuration \"", name, "\"?");
                // Yes removes the configuration's file through DialogActionListener kind 0.
                builder.e("Yes", new DialogActionListener(context, 0, name));
                builder.c("No", null);
                builder.h();
                return true;
            }
        }
    }
}
