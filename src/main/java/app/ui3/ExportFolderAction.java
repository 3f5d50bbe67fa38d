/*
 * Runs one of two actions for the export screen, chosen by the mode given at construction. Mode 1
 * starts an export, and every other mode pops the navigation back stack. Starting an export
 * requires at least one of the three file checkboxes to be ticked. It then opens saveLauncher at
 * the previously saved export folder when one is stored.
 */
package app.ui3;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.garnedor.example.js8ui.Js8ExportFragment;
import com.garnedor.example.service.NavHelper;

public final class ExportFolderAction extends J1.k_2 implements I1.a_2 {
    public final int mode;
    public final Js8ExportFragment fragment;

    public ExportFolderAction(final Js8ExportFragment receiver, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = receiver;
    }

    private Object navigateBack() {
        NavHelper.findController(this.fragment).l();
        return v1.i.c;
    }

    private Object startExport() {
        final Js8ExportFragment this$0 = this.fragment;
        // With nothing ticked, an alert with only an OK button is shown and the launcher is not
        // started.
        if (!this$0.adifCheckBox.isChecked() && !this$0.csvCheckBox.isChecked() && !this$0.inboxCheckBox.isChecked()) {
            G0.f_2 builder = new G0.f_2(this$0.R());
            ((g.d_2) builder.b).f = "Tick at least one file to export";
            builder.d(android.R.string.ok, null);
            builder.h();
            return v1.i.c;
        } else {
            final Context ctx = this$0.R();
            // The folder is stored as a tree URI string under js8cfg_export_folder. With none
            // saved, initialUri stays null.
            String uriStr = ctx.getSharedPreferences(k0.x_2.b(ctx), 0).getString("js8cfg_export_folder", null);
            Uri docTreeUri = uriStr != null ? Uri.parse(uriStr) : null;
            Uri initialUri = null;
            if (docTreeUri != null) {
                Object docUri;
                try {
                    // getTreeDocumentId throws for a URI that is not a document tree. The failure
                    // is passed to Js8Util.wrapException instead of propagating.
                    docUri = DocumentsContract.buildDocumentUriUsingTree(docTreeUri, DocumentsContract.getTreeDocumentId(docTreeUri));
                } catch (Throwable t) {
                    docUri = Js8Util.wrapException(t);
                }
                // A v1.e_2 result is replaced by null, so a bad stored URI still opens the
                // launcher, only without an initial location.
                if (docUri instanceof v1.e_2) {
                    docUri = null;
                }
                initialUri = (Uri) docUri;
            }
            this$0.saveLauncher.a(initialUri);
            return v1.i.c;
        }
    }

    @Override
    public final Object c() {
        switch (mode) {
            case 0: return navigateBack();
            case 1: return startExport();
            default: return navigateBack();
        }
    }
}
