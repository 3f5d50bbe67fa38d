/*
 * One callback class serves both fragment results and activity results for a Js8MainFragment, with
 * kind choosing the action. As an activity-result callback it handles document Uris: kind 2 reads
 * a waterfall palette file and hands the parsed colors to the fragment's clickHandler, kind 3
 * saves the message window text, and every other kind exports the fragment's paletteText. As a
 * fragment-result listener, kind 0 sends the bundle's "text" and every other kind clears the
 * selection and notifies the activity view model. Exceptions from file work are shown in an alert
 * dialog.
 */
package app.ui3;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentResultListener;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8MainFragment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class FragmentResultCallback<O> implements FragmentResultListener, ActivityResultCallback<O> {
    /**
     * One value picks the branch in both methods, so kinds 0 and 1 take the palette-export branch
     * when used as an activity-result callback.
     */
    public final int kind;
    public final Js8MainFragment fragment;

    public FragmentResultCallback(Js8MainFragment js8MainFragment, int kind) {
        this.kind = kind;
        this.fragment = js8MainFragment;
    }

    @Override
    public final void onActivityResult(O obj) {
        Js8MainFragment js8MainFragment = this.fragment;
        switch (this.kind) {
            case 2: {
                int page = Js8MainFragment.currentPage;
                Uri uri = (Uri) obj;
                // A null Uri, as when the picker is closed without a choice, skips the import
                // without any message.
                if (uri != null) {
                    try {
                        String text;
                        // Any exception from opening or reading the file falls to the catch below
                        // and shows the "Import Failed" dialog.
                        InputStream openInputStream = js8MainFragment.requireContext().getContentResolver().openInputStream(uri);
                        if (openInputStream != null) {
                            InputStreamReader inputStreamReader = new InputStreamReader(openInputStream, Charsets.UTF_8);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                            try {
                                text = TextStreamsKt.readText(bufferedReader);
                            } catch (Throwable th) {
                                // On a read failure the reader is closed while the original
                                // throwable is kept, then rethrown to the outer catch.
                                try {
                                    throw th;
                                } catch (Throwable th2) {
                                    CloseableKt.closeFinally(bufferedReader, th);
                                    throw th2;
                                }
                            }
                            bufferedReader.close();
                        } else {
                            // A provider that returns no stream is treated as an empty file, so
                            // parsePaletteColors receives "" rather than null.
                            text = null;
                        }
                        if (text == null) {
                            text = "";
                        }
                        Function1 handler = js8MainFragment.clickHandler;
                        // With no handler set, the text is read but never parsed or used.
                        if (handler != null) {
                            handler.invoke(Js8Util.parsePaletteColors(text));
                        }
                        return;
                    } catch (Exception e) {
                        new AlertDialog.Builder(js8MainFragment.requireContext()).setTitle("Import Failed")
                                .setMessage("Error opening waterfall palette file: " + e.getMessage())
                                .setPositiveButton("", null).show();
                    }
                }
                return;
            }
            case 3: {
                int page = Js8MainFragment.currentPage;
                Uri uri2 = (Uri) obj;
                if (uri2 != null) {
                    try {
                        OutputStream openOutputStream = js8MainFragment.requireContext().getContentResolver().openOutputStream(uri2);
                        // A provider that gives no output stream ends the save without any
                        // message.
                        if (openOutputStream == null) {
                            return;
                        }
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openOutputStream, Charsets.UTF_8);
                        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
                        try {
                            TextView textView = js8MainFragment.messageWindow;
                            // An unset messageWindow throws UninitializedPropertyAccessException;
                            // the inner catch closes the writer and the outer catch turns it into
                            // the "Save Failed" dialog.
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("messageWindow");
                                throw null;
                            }
                            bufferedWriter.write(textView.getText().toString());
                        } catch (Throwable th4) {
                            try {
                                throw th4;
                            } catch (Throwable th5) {
                                CloseableKt.closeFinally(bufferedWriter, th4);
                                throw th5;
                            }
                        }
                        // Closing flushes the 8192-character buffer; without it the text could
                        // stay unwritten.
                        bufferedWriter.close();
                        return;
                    } catch (Exception e2) {
                        new AlertDialog.Builder(js8MainFragment.requireContext()).setTitle("Save Failed")
                                .setMessage("Error writing the file: " + e2.getMessage())
                                .setPositiveButton("", null).show();
                    }
                }
                return;
            }
            default: {
                int page = Js8MainFragment.currentPage;
                String str = js8MainFragment.paletteText;
                Uri uri3 = (Uri) obj;
                // Nothing is exported unless both a palette text and a target Uri are present.
                if (str != null && uri3 != null) {
                    try {
                        OutputStream openOutputStream2 = js8MainFragment.requireContext().getContentResolver().openOutputStream(uri3);
                        if (openOutputStream2 == null) {
                            return;
                        }
                        OutputStreamWriter outputStreamWriter2 = new OutputStreamWriter(openOutputStream2, Charsets.UTF_8);
                        BufferedWriter bufferedWriter2 = new BufferedWriter(outputStreamWriter2, 8192);
                        try {
                            bufferedWriter2.write(str);
                        } catch (Throwable th7) {
                            try {
                                throw th7;
                            } catch (Throwable th8) {
                                CloseableKt.closeFinally(bufferedWriter2, th7);
                                throw th8;
                            }
                        }
                        // Closing here also flushes the buffered palette text into the stream.
                        bufferedWriter2.close();
                        return;
                    } catch (Exception e3) {
                        new AlertDialog.Builder(js8MainFragment.requireContext()).setTitle("Export Failed")
                                .setMessage("Error writing waterfall palette file: " + e3.getMessage())
                                .setPositiveButton("", null).show();
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onFragmentResult(String str, Bundle bundle) {
        Js8MainFragment js8MainFragment = this.fragment;
        switch (this.kind) {
            case 0:
                int page = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "");
                String string = bundle.getString("text");
                // A bundle with no "text" entry is ignored.
                if (string != null) {
                    js8MainFragment.sendText(string, false, false);
                    return;
                }
                return;
            default:
                int page2 = Js8MainFragment.currentPage;
                Intrinsics.checkNotNullParameter(js8MainFragment, "");
                // The selection is cleared before activityVm is checked, so it is already gone if
                // that check throws.
                js8MainFragment.clearSelection();
                ActivityViewModel activityViewModel = js8MainFragment.activityVm;
                if (activityViewModel != null) {
                    activityViewModel.notifyListeners();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("activityVm");
                    throw null;
                }
        }
    }
}
