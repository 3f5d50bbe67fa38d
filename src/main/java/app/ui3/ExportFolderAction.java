/*
 * Runs one of two actions for the export screen, chosen by the mode given at construction. Mode 1
 * starts an export, and every other mode pops the navigation back stack. Starting an export
 * requires at least one of the three file checkboxes to be ticked. It then opens saveLauncher at
 * the previously saved export folder when one is stored.
 */
package app.ui3;

import kotlin.Result;
import androidx.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.garnedor.example.js8ui.Js8ExportFragment;
import com.garnedor.example.service.NavHelper;

public final class ExportFolderAction extends Lambda implements Function0 {
    public final int mode;
    public final Js8ExportFragment fragment;

    public ExportFolderAction(final Js8ExportFragment receiver, int mode) {
        super(0);
        this.mode = mode;
        this.fragment = receiver;
    }

    private Object navigateBack() {
        NavHelper.findNavController(this.fragment).navigateUp();
        return Unit.INSTANCE;
    }

    private Object startExport() {
        final Js8ExportFragment this$0 = this.fragment;
        // With nothing ticked, an alert with only an OK button is shown and the launcher is not
        // started.
        if (!this$0.adif.isChecked() && !this$0.csv.isChecked() && !this$0.inboxCheckBox.isChecked()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this$0.requireContext());
            builder.setMessage("Tick at least one file to export");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
            return Unit.INSTANCE;
        } else {
            final Context ctx = this$0.requireContext();
            // The folder is stored as a tree URI string under js8cfg_export_folder. With none
            // saved, initialUri stays null.
            String uriStr = PreferenceManager.getDefaultSharedPreferences(ctx).getString("js8cfg_export_folder", null);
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
                if (docUri instanceof Result.Failure) {
                    docUri = null;
                }
                initialUri = (Uri) docUri;
            }
            this$0.saveLauncher.launch(initialUri);
            return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: return navigateBack();
            case 1: return startExport();
            default: return navigateBack();
        }
    }
}
