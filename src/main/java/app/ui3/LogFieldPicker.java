package app.ui3;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.data.messages.AdifLog;
import com.garnedor.example.js8ui.Js8LogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The Log QSO screen's field picker (the log branch of the service's SuggestionAction, joined
 * here): a single-choice list of the ADIF field names; picking one fills the key box and focuses
 * the value box.
 */
public final class LogFieldPicker extends Lambda implements Function0 {
    public final Js8LogFragment fragment;
    public final EditText keyBox;
    public final EditText valueBox;

    public LogFieldPicker(Js8LogFragment fragment, EditText keyBox, EditText valueBox) {
        super(0);
        this.fragment = fragment;
        this.keyBox = keyBox;
        this.valueBox = valueBox;
    }

    @Override
    public final Object invoke() {
        List fieldNames = new ArrayList<>(AdifLog.standardFields);
        Collections.sort(fieldNames);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.requireContext());
        builder2.setTitle("Field");
        CharSequence[] options = (CharSequence[]) fieldNames.toArray(new String[0]);
        EditText fieldText = keyBox;
        // If the field's current text is not one of the names, indexOf gives -1 and the
        // list opens with nothing checked.
        int iIndexOf = fieldNames.indexOf(fieldText.getText().toString());
        builder2.setSingleChoiceItems(options, iIndexOf, new MultiActionClickListener(fieldText, fieldNames, valueBox, 1));
        builder2.show();
        return Unit.INSTANCE;
    }
}
