/*
 * A one-argument step function in which step selects which SettingsController value the integer
 * argument changes; every branch returns v1.i.c. Steps 0, 1, 2, 3, 5 and 6 treat the argument as a
 * delta, while step 4 and the default set the filter centre or width to the argument directly.
 * Steps 2 and 3 do nothing while the filter is disabled, and step 6 does nothing while auto drift
 * is active.
 */
package app.ui3;

public final class SettingsStepFunction extends J1.k_2 implements I1.l_2 
{
  public final int step;
  public final SettingsController owner;

  public SettingsStepFunction( SettingsController owner, int step)
  {
    super(1);
    this.step = step;
    this.owner = owner;
  }

  @Override
  public final Object i(Object p1)
  {
    switch (step) {
      case 0:
        {
          int delta = ((Number)p1).intValue();
          // The current offset from offsetGetter plus delta passes through A0.b_2.n with the
          // bounds 0 and 5000 before it reaches offsetSetter.
          owner.offsetSetter.i(A0.b_2.n(((Number)owner.offsetGetter.c()).intValue() + delta, 0, 5000));
          return v1.i.c;
        }
      case 1:
        {
          int delta = ((Number)p1).intValue();
          // The sum passes through A0.b_2.n with the bounds 500 and 5000, is saved under
          // js8cfg_wf_center, and the labels are then redrawn.
          owner.wfCenterHz = A0.b_2.n(owner.wfCenterHz + delta, 500, 5000);
          owner.prefs.edit().putInt("js8cfg_wf_center", owner.wfCenterHz).apply();
          owner.refreshFilterLabels();
          return v1.i.c;
        }
      case 2:
        {
          int delta = ((Number)p1).intValue();
          // Only these relative nudges depend on filterEnabled; step 4 and the default branch set
          // the centre or width whether or not the filter is on.
          if (owner.filterEnabled) {
            owner.setFilterCenter(owner.filterCenterHz + delta);
          }
          return v1.i.c;
        }
      case 3:
        {
          int delta = ((Number)p1).intValue();
          if (owner.filterEnabled) {
            owner.setFilterWidth(owner.filterWidthHz + delta);
          }
          return v1.i.c;
        }
      case 4:
        {
          int catOffset = ((Number)p1).intValue();
          owner.setFilterCenter(catOffset);
          return v1.i.c;
        }
      case 5:
        {
          // Each step moves the drift by 100 ms in the direction of the delta.
          int delta = ((Number)p1).intValue();
          long current = owner.driftMs;
          // Only the sign of delta counts. Example: delta -3 with driftMs 250 gives -100 + 250 =
          // 150, which then passes through A0.b_2.o with the bounds -30000 and 30000.
          long driftMs = A0.b_2.o(Integer.signum(delta) * 100L + current, -30000L, 30000L);
          // The UI and driftSetter are updated only when the result differs from the stored drift,
          // so a step that leaves it unchanged triggers nothing.
          if (driftMs != owner.driftMs) {
            owner.driftMs = driftMs;
            owner.refreshDriftUi();
            Long l = driftMs;
            owner.driftSetter.i(l);
          }
          return v1.i.c;
        }
      case 6:
        {
          int delta = ((Number)p1).intValue();
          if (!owner.autoDriftActive) {
            // The sum passes through A0.b_2.n with the bounds 1 and 1024 and is saved under
            // js8cfg_auto_drift_after.
            owner.autoDriftAfter = A0.b_2.n(owner.autoDriftAfter + delta, 1, 1024);
            owner.prefs.edit().putInt("js8cfg_auto_drift_after", owner.autoDriftAfter).apply();
            owner.refreshDriftUi();
          }
          return v1.i.c;
        }
      default:
        {
          int width = ((Number)p1).intValue();
          owner.setFilterWidth(width);
          return v1.i.c;
        }
    }
  }
}
