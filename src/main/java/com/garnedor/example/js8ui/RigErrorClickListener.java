/*
 * The rig control error dialog's buttons: kind 3 shows or hides the error details and names what
 * the next click will do; kind 4 closes the dialog and opens the configuration menu; as dialog
 * buttons, kind 0 (Retry) asks the engine service to retry the rig and kind 2 (Cancel) stops the
 * service and closes the app.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui3.Js8Util;
import com.garnedor.example.R;
import com.garnedor.example.service.JS8EngineService;
import kotlin.jvm.internal.Intrinsics;

public final class RigErrorClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
   public final int kind;
   public final Object owner;
   public final Object arg;

   public RigErrorClickListener(Object owner, int kind, Object arg) {
      this.kind = kind;
      this.owner = owner;
      this.arg = arg;
   }

   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         case 3:
            int i = Js8MainFragment.currentPage;
            TextView details = (TextView) this.owner;
            Intrinsics.checkNotNullParameter(details, "$details");
            Button toggleButton = (Button) this.arg;
            Intrinsics.checkNotNullParameter(toggleButton, "$this_apply");
            // 0 is VISIBLE and 8 is GONE, so each click flips the text and the button label names
            // what the next click will do.
            boolean vis = details.getVisibility() == 0;
            details.setVisibility(vis ? 8 : 0);
            toggleButton.setText(vis ? "Show Details..." : "Hide Details...");
            return;
         default:
            int j = Js8MainFragment.currentPage;
            // The dialog as the station screen builds it (appcompat's), closed through its interface
            DialogInterface dialog = (DialogInterface) this.owner;
            Js8MainFragment mainFragment = (Js8MainFragment) this.arg;
            Intrinsics.checkNotNullParameter(mainFragment, "this$0");
            dialog.dismiss();
            View v2 = mainFragment.getView();
            // The menu anchors to the js8Content view inside the fragment's view when both exist,
            // otherwise to the fragment's view itself.
            View v3 = v2 != null ? v2.findViewById(R.id.js8Content) : null;
            Js8Util.populateConfigMenu(mainFragment, mainFragment.configMenuTarget(v3 != null ? v3 : mainFragment.requireView()));
            return;
      }
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            Context context = (Context) this.owner;
            Intrinsics.checkNotNullParameter(context, "$context");
            context.startService(
                new Intent(context, JS8EngineService.class)
                    .setAction("com.garnedor.example.ACTION_RIG_RETRY"));
            return;
         default: {
            int page = Js8MainFragment.currentPage;
            Context context2 = (Context) this.owner;
            Intrinsics.checkNotNullParameter(context2, "$context");
            Js8MainFragment js8MainFragment = (Js8MainFragment) this.arg;
            Intrinsics.checkNotNullParameter(js8MainFragment, "this$0");
            // The engine service is stopped first; then the activity finishes and removes its
            // task.
            context2.stopService(new Intent(context2, JS8EngineService.class));
            js8MainFragment.requireActivity().finishAndRemoveTask();
            return;
         }
      }
   }
}
