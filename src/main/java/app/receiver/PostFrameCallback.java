/*
 * Defers work by one display frame and then one message. When Choreographer calls doFrame, the
 * stored callback is wrapped in a DispatchTask and posted to activity.uiHandler, so it runs after
 * the current frame's processing. The frame time is ignored.
 */
package app.receiver;

import android.view.Choreographer;

import com.garnedor.example.MainActivity;

import app.dispatch.DispatchTask;

/** On the next Choreographer frame, posts the captured callback to the activity's UI handler. */
public final class PostFrameCallback implements Choreographer.FrameCallback {
    public final MainActivity activity;
    public final J1.k_2 target;
    public PostFrameCallback(MainActivity activity, I1.a_2 lambda) {
      this.activity = activity;
      // The cast throws ClassCastException unless the lambda passed in is also a J1.k_2.
      this.target = (J1.k_2) lambda;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
      float[] bounds = MainActivity.PORTRAIT_BOUNDS;
      J1.j_2.e("this$0", activity);
      J1.k_2 callback = target;
      activity.uiHandler.post(new DispatchTask((I1.a_2) callback));
    }
}
