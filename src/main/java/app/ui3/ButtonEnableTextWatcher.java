/*
 * Keeps a button's enabled state in step with an edit field, recomputed after every change. The
 * List constructor sets mode 0, which matches the text against that list. The I1.a_2 constructor
 * sets mode 1, which ignores the text and asks the callback instead. Only afterTextChanged acts;
 * the other two watcher methods do nothing.
 */
package app.ui3;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import java.util.List;

public final class ButtonEnableTextWatcher implements TextWatcher
{
  public final int mode;
  public final Button button;
  public final Object source;

  public ButtonEnableTextWatcher(Button button, List source)
  {
    super();
    mode = 0;
    this.button = button;
    this.source = (Object) source;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    switch (mode) {
      case 0:
        {
          // Enabled only while the trimmed text is not in the forbidden list.
          List forbidden = (List) source;
          String s1 = StringsKt.trim(String.valueOf(editable)).toString();
          // List.contains compares exactly and case-sensitively, so "abc" is allowed when the list
          // holds only "ABC".
          boolean enabled = !forbidden.contains(s1);
          button.setEnabled(enabled);
          return;
        }
      default:
        {
          // Mode 1 ignores the editable and takes the state from the callback's Boolean result
          // every time.
          boolean enabled1 = (Boolean) ((Function0) (Lambda) source).invoke();
          button.setEnabled(enabled1);
          return;
        }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
  {
    int watcherMode = mode;
  }

  @Override
  public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
  {
    int watcherMode = mode;
  }

  public ButtonEnableTextWatcher(Button button, Function0 canEnable)
  {
    super();
    mode = 1;
    this.button = button;
    source = (Object)(Lambda) canEnable;
  }
}
