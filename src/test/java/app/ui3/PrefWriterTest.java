package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.content.Context;
import kotlin.jvm.functions.Function3;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A setting's default saver: check boxes store a boolean, true only for the exact text "true"; other kinds store the text. */
@RunWith(RobolectricTestRunner.class)
public class PrefWriterTest {
    @Test
    public void checkBoxesStoreTrueOnlyForExactText() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("t", 0);
        SharedPreferences.Editor editor = prefs.edit();
        Function3 check = new PrefWriter(FieldType.CHECK, "on");
        check.invoke(editor, "True", ctx);
        ((Function3) new PrefWriter(FieldType.TEXT, "name")).invoke(editor, "K1ABC", ctx);
        editor.apply();
        assertFalse(prefs.getBoolean("on", true));
        assertEquals("K1ABC", prefs.getString("name", null));
    }
}
