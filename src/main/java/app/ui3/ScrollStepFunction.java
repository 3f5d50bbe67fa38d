/*
 * A three-argument function object that unboxes two numbers and a step callback and forwards them
 * to its owner's bindRepeatButtons.
 */
package app.ui3;

public final class ScrollStepFunction extends J1.k_2 implements I1.q_2
{
  public final SettingsController owner;

  public ScrollStepFunction( SettingsController owner)
  {
    super(3);
    this.owner = owner;
  }

  @Override
  public final void d(Object p1, Object p2, Object p3)
  {
    // The first two arguments arrive as Number and are converted with intValue, so any numeric box
    // type is accepted.
    int first = ((Number)p1).intValue();
    int second = ((Number)p2).intValue(); 
    I1.l_2 onStep = (I1.l_2)p3;
    owner.bindRepeatButtons(first, second, onStep);
  }
}
