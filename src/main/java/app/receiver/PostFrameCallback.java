/*
 * Defers work by one display frame and then one message. When Choreographer calls doFrame, the
 * stored callback is wrapped in a DispatchTask and posted to activity.uiHandler, so it runs after
 * the current frame's processing. The frame time is ignored.
 */
package app.receiver;

import android.view.Choreographer;

import com.garnedor.example.MainActivity;

import app.receiver.InvokeTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** On the next Choreographer frame, posts the captured callback to the activity's UI handler. */
public final class PostFrameCallback implements Choreographer.FrameCallback {
    public final MainActivity activity;
    public final Lambda target;
    public PostFrameCallback(MainActivity activity, Function0 lambda) {
      this.activity = activity;
      // The cast throws ClassCastException unless the lambda passed in is also a J1.k_2.
      this.target = (Lambda) lambda;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
      float[] bounds = MainActivity.PORTRAIT_BOUNDS;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Lambda callback = target;
      activity.uiHandler.post(new InvokeTask((Function0) callback));
    }
}
