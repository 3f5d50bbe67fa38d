/*
 * Turns a button into a press-and-hold stepper. Pressing down applies one step at once and posts
 * the repeater on the owner's main handler after 400 ms. Lifting or cancelling the touch removes
 * the pending repeater.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

public final class RepeatTouchListener implements View.OnTouchListener
{
  public final J1.o_2 repeatCount;
  public final I1.l_2 onStep;
  public final int stepAmount;
  public final SettingsController owner;
  public final DelayedPoller repeater;

  public RepeatTouchListener( J1.o_2 repeatCount, I1.l_2 onStep, int stepAmount, SettingsController owner, DelayedPoller repeater)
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
    J1.o_2 repeats = this.repeatCount;
    I1.l_2 step = this.onStep;
    SettingsController controller = this.owner;
    DelayedPoller repeat = this.repeater;
    J1.j_2.e("$repeats", repeats);
    J1.j_2.e("$onStep", step);
    J1.j_2.e("this$0", controller);
    J1.j_2.e("$repeat", repeat);
    // A press steps once and starts repeating; release or cancel stops the repeat.
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The shared counter is reset on every new press so each hold starts counting from zero.
        repeats.a = 0;
        step.i(stepAmount);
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
