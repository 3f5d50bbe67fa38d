package listeners;

import android.widget.CompoundButton;

import com.garnedor.example.js8ui.Js8LogFragment;

/** Kind 1: the Log QSO screen's "Retain Comments" box sets the snapshot's retain flag. */
public final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Js8LogFragment fragment;

    public CheckedChangeAdapter(int kind, Js8LogFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.data.enabled = isChecked;
    }
}
