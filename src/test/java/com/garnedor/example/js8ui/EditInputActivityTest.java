/*
 * Checks that the saved-messages editor opens showing TNX 73 GL, and that Save stores the edited
 * lines in default preferences without blank lines, each trimmed, before the screen finishes.
 */
package com.garnedor.example.js8ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.garnedor.example.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditInputActivityTest {
    @Test
    public void savesTheEditedMessagesWithoutBlankLines() {
        EditInputActivity activity = Robolectric.buildActivity(EditInputActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.edit_input_text);
        assertEquals("TNX 73 GL", text.getText().toString());

        // The input has an empty line, a line padded with spaces and a trailing newline; the
        // expected stored value shows that empty lines are dropped and the padding is trimmed.
        text.setText("TNX 73 GL\n\n  QRT  \n");
        activity.findViewById(R.id.edit_input_save).performClick();

        assertEquals("TNX 73 GL\nQRT", PreferenceManager.getDefaultSharedPreferences(activity).getString("js8cfg_saved_messages", null));
        assertTrue(activity.isFinishing());
    }
}
