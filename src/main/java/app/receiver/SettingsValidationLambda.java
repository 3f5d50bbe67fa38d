/*
 * A no-argument callback whose four generic slots are reinterpreted by mode. The casts in each
 * branch define which object types each construction must pass, and a mismatch fails with
 * ClassCastException only when c runs. Mode 0 schedules a DelayedTask on the image one second
 * later. Modes 1 and 2 save the layout weights of two views into SharedPreferences under key
 * strings held in a SplitConfig. Mode 3 delegates to the fragment's frequency check. Every mode except
 * the default returns v1.i.c.
 */
package app.receiver;

import kotlin.text.StringsKt;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.MainActivity;
import com.garnedor.example.js8ui.Js8SettingsFragment;
import com.garnedor.example.service.MessageEntity;

import app.layout.SplitConfig;
import app.ui3.SettingItem;
import app.ui3.SplitPaneUtils;

import java.util.List;
import java.util.Locale;

import androidx.appcompat.widget.AppCompatEditText;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Multi-mode callback; the default mode validates the value in the inline editor and shows the
 * error, returning true only when valid.
 */
public final class SettingsValidationLambda extends Lambda implements Function0 {
    public final int mode;
    public final Object second;
    public final Object third;
    public final KeyEvent.Callback fourth;
    public final Object first;

    public SettingsValidationLambda(Object first, Object second, Object third, KeyEvent.Callback fourth, int mode) {
      super(0);
      this.mode = mode;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
      Object result;
      switch (this.mode) {
        case 0:
        ((ImageView) this.first).postDelayed(new MessageEntity((Ref.BooleanRef) this.second, (Ref.BooleanRef) this.third, (MainActivity) this.fourth, (ImageView) this.first, 3), 1000L);
        result = Unit.INSTANCE;
        break;
        case 1:
        SplitConfig keys = SplitPaneUtils.prefKeys;
        ((SharedPreferences) this.first).edit().putFloat((String) ((SplitConfig) this.second).context, SplitPaneUtils.getWeight((View) this.third)).putFloat((String) ((SplitConfig) this.second).scope, SplitPaneUtils.getWeight((LinearLayout) this.fourth)).apply();
        result = Unit.INSTANCE;
        break;
          case 2:
          SplitConfig keys2 = SplitPaneUtils.prefKeys;
          ((SharedPreferences) this.first).edit().putFloat((String) ((SplitConfig) this.second).controller, SplitPaneUtils.getWeight((View) this.third)).putFloat((String) ((SplitConfig) this.second).utcDateFormat, SplitPaneUtils.getWeight((View) this.fourth)).apply();
          result = Unit.INSTANCE;
          break;
        case 3:
        Js8SettingsFragment.validateFrequencyInput((Js8SettingsFragment) this.first, (EditText) this.second, (Button) this.third, (TextInputLayout) this.fourth);
        result = Unit.INSTANCE;
        break;
        default:
        Js8SettingsFragment js8SettingsFragment = (Js8SettingsFragment) this.first;
        SettingItem settingItem = (SettingItem) this.second;
        TextInputLayout textInputLayout = (TextInputLayout) this.third;
        AppCompatEditText editText = (TextInputEditText) this.fourth;
        List fonts = Js8SettingsFragment.fontFamilies;
        String text = String.valueOf(editText.getText());
        // When settingItem.required is set, the text is passed through StringUtils.toUpperCase
        // with Locale.US before validation. A fixed locale keeps the result independent of the
        // device language.
        if (settingItem.required) {
          Locale locale = Locale.US;
          text = text.toUpperCase(locale);
        }
        String error = js8SettingsFragment.validateValue(settingItem.key, text);
        // When validateValue reports an error and r_2.P0 accepts the text, the message shown is
        // replaced with "Required".
        if (error != null && StringsKt.isBlank(text)) {
          error = "Required";
        }
        // A null error clears any message previously shown. The Boolean result is true only when
        // no error remains.
        textInputLayout.setError(error);
        result = Boolean.valueOf(error == null);
      }
      return result;
    }
}
