/*
 * A three-argument function object that unboxes two numbers and a step callback and forwards them
 * to its owner's bindRepeatButtons.
 */
package app.ui3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ScrollStepFunction extends Lambda implements Function3
{
  public final SettingsController owner;

  public ScrollStepFunction( SettingsController owner)
  {
    super(3);
    this.owner = owner;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3)
  {
    // The first two arguments arrive as Number and are converted with intValue, so any numeric box
    // type is accepted.
    int first = ((Number)p1).intValue();
    int second = ((Number)p2).intValue(); 
    Function1 onStep = (Function1)p3;
    owner.bindRepeatButtons(first, second, onStep);
    return Unit.INSTANCE;
  }
}
