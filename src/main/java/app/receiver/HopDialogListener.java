/*
 * Turns a dialog button press into a start intent for JS8EngineService, with the answer chosen by
 * the mode fixed at construction rather than by the button index. Modes 0 and 1 close the hop
 * prompt and send the schedule-hop answer as accepted or declined. Any other mode clears the
 * activity's pending prompt and sends the idle acknowledgement instead.
 */
package app.receiver;

import android.content.DialogInterface;
import android.content.Intent;

import com.garnedor.example.MainActivity;
import com.garnedor.example.service.JS8EngineService;
import kotlin.jvm.internal.Intrinsics;

/** DialogInterface.OnClickListener that forwards the user's frequency-hop or idle answer to the engine. */
public final class HopDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 accepts the hop, 1 declines it, and every other value acknowledges idle; the which
     * argument of onClick is never read.
     */
    public final int mode;
    public final MainActivity activity;
    public HopDialogListener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
      switch (this.mode) {
        case 0:
          float[] bounds = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(this.activity, "this$0");
          this.activity.dismissHopPrompt();
          Intent intent = new Intent(this.activity, JS8EngineService.class).setAction("com.garnedor.example.ACTION_SCHEDULE_HOP_ANSWER").putExtra("schedule_hop_ok", true);
          this.activity.startService(intent);
          return;
        case 1:
          float[] bounds2 = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(this.activity, "this$0");
          this.activity.dismissHopPrompt();
          Intent intent2 = new Intent(this.activity, JS8EngineService.class).setAction("com.garnedor.example.ACTION_SCHEDULE_HOP_ANSWER").putExtra("schedule_hop_ok", false);
          this.activity.startService(intent2);
          return;
        default:
          float[] bounds3 = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(this.activity, "this$0");
          // This path clears pendingPrompt directly instead of calling dismissHopPrompt as the hop
          // paths do.
          this.activity.pendingPrompt = null;
          Intent intent3 = new Intent(this.activity, JS8EngineService.class).setAction("com.garnedor.example.ACTION_IDLE_OK");
          this.activity.startService(intent3);
          return;
      }
    }
}
