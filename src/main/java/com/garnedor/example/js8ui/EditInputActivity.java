package com.garnedor.example.js8ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.garnedor.example.R;

/**
 * "Edit Saved Messages": the saved messages (js8cfg_saved_messages, one a line) in one text box.
 * Save stores the lines that are not blank, trimmed, and closes the screen; back drops the edits.
 */
public final class EditInputActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_input);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        EditText text = findViewById(R.id.edit_input_text);
        if (savedInstanceState == null) {
            text.setText(prefs.getString("js8cfg_saved_messages", "TNX 73 GL"));
        }
        findViewById(R.id.edit_input_save).setOnClickListener(v -> {
            StringBuilder saved = new StringBuilder();
            for (String line : text.getText().toString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    saved.append(saved.length() == 0 ? "" : "\n").append(line.trim());
                }
            }
            prefs.edit().putString("js8cfg_saved_messages", saved.toString()).apply();
            finish();
        });
    }
}
