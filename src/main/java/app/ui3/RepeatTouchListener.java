/*
 * Turns a button into a press-and-hold stepper. Pressing down applies one step at once and posts
 * the repeater on the owner's main handler after 400 ms. Lifting or cancelling the touch removes
 * the pending repeater.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RepeatTouchListener implements View.OnTouchListener
{
  public final Ref.IntRef repeatCount;
  public final Function1 onStep;
  public final int stepAmount;
  public final SettingsController owner;
  public final DelayedPoller repeater;

  public RepeatTouchListener( Ref.IntRef repeatCount, Function1 onStep, int stepAmount, SettingsController owner, DelayedPoller repeater)
  {
    this.repeatCount = repeatCount;
    this.onStep = onStep;
    this.stepAmount = stepAmount;
    this.owner = owner;
    this.repeater = repeater;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    Ref.IntRef repeats = this.repeatCount;
    Function1 step = this.onStep;
    SettingsController controller = this.owner;
    DelayedPoller repeat = this.repeater;
    Intrinsics.checkNotNullParameter(repeats, "$repeats");
    Intrinsics.checkNotNullParameter(step, "$onStep");
    Intrinsics.checkNotNullParameter(controller, "this$0");
    Intrinsics.checkNotNullParameter(repeat, "$repeat");
    // A press steps once and starts repeating; release or cancel stops the repeat.
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The shared counter is reset on every new press so each hold starts counting from zero.
        repeats.element = 0;
        step.invoke(stepAmount);
        controller.mainHandler.postDelayed((Runnable)repeat, 400L);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        controller.mainHandler.removeCallbacks((Runnable)repeat);
        break;
    }
    // Returning true for every event keeps the view receiving the rest of the gesture, including
    // the up or cancel event that stops the repeat.
    return true ;
  }
}
