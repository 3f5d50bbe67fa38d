/*
 * Holds the resume state for Js8ExportFragment.runExport: a label, the last result, and fields for
 * saved values. Each resume stores the result, sets the sign bit of label, and calls runExport
 * again with this object.
 */
package app.ui3;

import com.garnedor.example.js8ui.Js8ExportFragment;

import java.text.SimpleDateFormat;

public final class ExportFragmentContinuation extends C1.c_2 {
    public SimpleDateFormat dateFormat;
    public String text;
    public ExportRecord record;
    public Object result;
    public int label;
    public final Js8ExportFragment this$0;

    public ExportFragmentContinuation(Js8ExportFragment js8ExportFragment, C1.c_2 completion) {
        super(completion);
        this.this$0 = js8ExportFragment;
    }

    @Override
    public final Object f(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Js8ExportFragment.runExport(this.this$0, null, this);
    }
}
