/*
 * Sends the user's answer to one pending auto-reply confirmation back to JS8EngineService as a
 * start intent. Mode 0 reports acceptance and any other mode reports refusal. Both carry the id of
 * the PendingCommand captured at construction, so the service can match the answer to its request.
 * The dialog's which value is not consulted, so each button needs its own listener instance.
 */
package app.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.JS8EngineService;
import com.garnedor.example.service.PendingCommand;
import kotlin.jvm.internal.Intrinsics;

/** Forwards the user's answer to an auto-reply confirm prompt to the engine. */
public final class AutoReplyConfirmListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PendingCommand confirm;
    public final MainActivity activity;
    public AutoReplyConfirmListener(MainActivity activity, PendingCommand confirm, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.confirm = confirm;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
      Context context;
      // The command is read before the switch, and its id is read in both branches, so a null
      // confirm fails whichever button is pressed.
      PendingCommand pendingCommand = this.confirm;
      switch (this.mode) {
        case 0:
          context = this.activity;
          float[] bounds = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(context, "this$0");
          Intent intent = new Intent(context, JS8EngineService.class).setAction("com.garnedor.example.ACTION_AUTOREPLY_CONFIRM_ANSWER").putExtra("confirm_id", pendingCommand.id).putExtra("confirm_accepted", true);
          context.startService(intent);
          return;
        default:
          Context context2 = this.activity;
          float[] bounds2 = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(context2, "this$0");
          Intent intent2 = new Intent(context2, JS8EngineService.class).setAction("com.garnedor.example.ACTION_AUTOREPLY_CONFIRM_ANSWER").putExtra("confirm_id", pendingCommand.id).putExtra("confirm_accepted", false);
          context2.startService(intent2);
          return;
      }
    }
}
