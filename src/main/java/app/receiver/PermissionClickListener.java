/*
 * Click handler that starts a runtime permission request on behalf of the activity, choosing the
 * permission set from the mode given at construction. The request code comes back with the result
 * in the activity's permission callback. That code is what tells the microphone request apart from
 * the Bluetooth one, so both sides must use the same values.
 */
package app.receiver;

import android.view.View;

import com.garnedor.example.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.app.ActivityCompat;

/**
   * Permission request clicks: mode 0 asks for RECORD_AUDIO (request code 1), any other mode
   * asks for the Bluetooth permissions (request code 3).
   */
  public final class PermissionClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public PermissionClickListener(MainActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
      switch (this.mode) {
        case 0:
          float[] bounds = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(activity, "this$0");
          ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
          return;
        default:
          float[] bounds2 = MainActivity.PORTRAIT_BOUNDS;
          Intrinsics.checkNotNullParameter(activity, "this$0");
          // Both Bluetooth permissions go in one request, so a single result reports the answer
          // for each.
          ActivityCompat.requestPermissions(activity, new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, 3);
          return;
      }
    }
  }
