/*
 * Holds the resume state for Js8ExportFragment.runExport: a label, the last result, and fields for
 * saved values. Each resume stores the result, sets the sign bit of label, and calls runExport
 * again with this object.
 */
package app.ui3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import com.garnedor.example.js8ui.Js8ExportFragment;

import java.text.SimpleDateFormat;

public final class ExportFragmentContinuation extends ContinuationImpl {
    public SimpleDateFormat dateFormat;
    public String text;
    public ExportRecord record;
    public Object result;
    public int label;
    public final Js8ExportFragment this$0;

    public ExportFragmentContinuation(Js8ExportFragment js8ExportFragment, Continuation completion) {
        super(completion);
        this.this$0 = js8ExportFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Js8ExportFragment.runExport(this.this$0, null, this);
    }
}
