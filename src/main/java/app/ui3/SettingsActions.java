/*
 * Handles settings-screen events by kind, fixed at construction. List kinds load the stored
 * frequencies, saved messages or schedules at call time, combine them with the argument and save
 * the result. The other kinds show confirmation dialogs, the font size dialog or the GPS status.
 * Import and export take two steps: a button kind first stores state on the fragment (the next
 * handler in pendingHandler, or the encoded file in emptyBytes) and only then fires a document
 * launcher.
 */
package app.ui3;

import android.view.View;
import android.widget.TextView;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;

public final class SettingsActions extends Lambda implements Function1 {
    public final Js8SettingsFragment fragment;
    /**
     * Branch selector for i: 0 adds a frequency, 1 and 4 handle a loaded list, 2 and 5 open the
     * picker, 3 exports, 6 resets, 7 opens the font size dialog, 8 updates the GPS status, 9 adds
     * a saved message, and any other value adds a schedule line.
     */
    public final int kind;

    public SettingsActions(Js8SettingsFragment js8SettingsFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = js8SettingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // The try covers every kind, so any Throwable from a branch leaves i through sneakyThrow;
        // i itself declares no checked exceptions.
        try {
            int i = 0;
            final Js8SettingsFragment js8SettingsFragment = this.fragment;
            switch (this.kind) {
                case 0:
                    FrequencyItem frequencyItem = (FrequencyItem) obj;
                    Intrinsics.checkNotNullParameter(frequencyItem, "it");
                    // The stored list is read at call time rather than cached, then w1.i.Q0 of
                    // that list and the new item is saved.
                    Js8SettingsFragment.saveFrequencies(js8SettingsFragment, CollectionsKt.plus(Js8SettingsFragment.loadFrequencies(js8SettingsFragment), frequencyItem));
                    return Unit.INSTANCE;
                case 1:
                    final List list = (List) obj;
                    Intrinsics.checkNotNullParameter(list, "loaded");
                    // There are three outcomes: an empty loaded list saves nothing; a non-empty
                    // list is saved directly when there are no working frequencies; otherwise the
                    // user must confirm, and the Yes listener gets the loaded list with code 5.
                    if (list.isEmpty() || !Js8SettingsFragment.loadFrequencies(js8SettingsFragment).isEmpty()) {
                        if (!list.isEmpty()) {
                            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(js8SettingsFragment.requireContext());
                            alertDialogBuilder.setTitle("Replace Working Frequencies");
                            alertDialogBuilder.setMessage("Are you sure you want to discard your current working frequencies and replace them with the loaded ones?");
                            alertDialogBuilder.setPositiveButton("Yes", new ListConfirmListener(list, 5, js8SettingsFragment));
                            alertDialogBuilder.setNegativeButton("No", null);
                            alertDialogBuilder.show();
                        }
                    } else {
                        Js8SettingsFragment.saveFrequencies(js8SettingsFragment, list);
                    }
                    return Unit.INSTANCE;
                case 2:
                    Intrinsics.checkNotNullParameter((View) obj, "it");
                    // pendingHandler is set to a kind 1 instance before the launcher fires, so it
                    // is already in place before any picked file can arrive.
                    js8SettingsFragment.pendingHandler = new SettingsActions(js8SettingsFragment, 1);
                    js8SettingsFragment.openDocumentLauncher.launch(new String[]{"*/*"});
                    return Unit.INSTANCE;
                case 3:
                    Intrinsics.checkNotNullParameter((View) obj, "it");
                    ArrayList frequencies = Js8SettingsFragment.loadFrequencies(js8SettingsFragment);
                    // The stream is big-endian (DataOutputStream): three header ints, then for
                    // each entry an 8-byte frequency, the mode and region codes from
                    // QrgFormat.writeCode, a 4-byte length and the description bytes. An empty
                    // list yields only the 12-byte header.
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DataOutputStream dataStream = new DataOutputStream(byteStream);
                    // .qrg header: magic number, format version, entry count
                    dataStream.writeInt(-1380135973);
                    dataStream.writeInt(103);
                    dataStream.writeInt(frequencies.size());
                    int size = frequencies.size();
                    while (i < size) {
                        Object item = frequencies.get(i);
                        i++;
                        FrequencyItem entry = (FrequencyItem) item;
                        dataStream.writeLong(entry.frequencyHz);
                        QrgFormat.writeCode(dataStream, (Map) QrgFormat.modeCodes, entry.mode);
                        QrgFormat.writeCode(dataStream, (Map) QrgFormat.regionCodes, entry.region);
                        // The length prefix counts encoded bytes of R1.a_2.b, not characters, so
                        // it matches exactly the bytes written after it.
                        Charset charset = Charsets.UTF_16BE;
                        byte[] bytes = entry.description.getBytes(charset);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        dataStream.writeInt(bytes.length);
                        dataStream.write(bytes);
                    }
                    byte[] encoded = byteStream.toByteArray();
                    Intrinsics.checkNotNullExpressionValue(encoded, "toByteArray(...)");
                    // The encoded file is kept on the fragment before the create-document launcher
                    // opens with the suggested name, so the bytes already exist when a destination
                    // is chosen.
                    js8SettingsFragment.emptyBytes = encoded;
                    js8SettingsFragment.createDocumentLauncher.launch("frequencies.qrg");
                    return Unit.INSTANCE;
                case 4:
                    List list2 = (List) obj;
                    Intrinsics.checkNotNullParameter(list2, "loaded");
                    // Unlike kind 1, no dialog is shown: the current list and the loaded one go
                    // through w1.i.P0 and w1.i.F0, and the result is saved at once.
                    Js8SettingsFragment.saveFrequencies(js8SettingsFragment, CollectionsKt.distinct(CollectionsKt.plus(Js8SettingsFragment.loadFrequencies(js8SettingsFragment), list2)));
                    return Unit.INSTANCE;
                case 5:
                    Intrinsics.checkNotNullParameter((View) obj, "it");
                    // Same picker flow as kind 2, but the stored handler is kind 4.
                    js8SettingsFragment.pendingHandler = new SettingsActions(js8SettingsFragment, 4);
                    js8SettingsFragment.openDocumentLauncher.launch(new String[]{"*/*"});
                    return Unit.INSTANCE;
                case 6:
                    Intrinsics.checkNotNullParameter((View) obj, "it");
                    MaterialAlertDialogBuilder alertDialogBuilder2 = new MaterialAlertDialogBuilder(js8SettingsFragment.requireContext());
                    alertDialogBuilder2.setTitle("Reset Working Frequencies");
                    alertDialogBuilder2.setMessage("Are you sure you want to discard your current working frequencies and replace them with default ones?");
                    // Nothing changes unless Yes is chosen; its listener is a
                    // FragmentConfirmListener with code 4.
                    alertDialogBuilder2.setPositiveButton("Yes", new FragmentConfirmListener(4, js8SettingsFragment));
                    alertDialogBuilder2.setNegativeButton("No", null);
                    alertDialogBuilder2.show();
                    return Unit.INSTANCE;
                case 7:
                    Intrinsics.checkNotNullParameter((View) obj, "it");
                    js8SettingsFragment.showFontSizeDialog();
                    return Unit.INSTANCE;
                case 8:
                    String str = (String) obj;
                    TextView textView = js8SettingsFragment.gpsStatusText;
                    if (textView != null) {
                        // An empty status string is shown as a prompt instead of blank text. A
                        // null gpsStatusText skips only this text update, not the button update
                        // below.
                        if (str.length() == 0) {
                            str = "Find this phone's grid";
                        }
                        textView.setText(str);
                    }
                    View view = js8SettingsFragment.gpsButton;
                    if (view != null) {
                        LocationViewModel locationViewModel = js8SettingsFragment.settingsModel;
                        if (locationViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                        // The GPS button is enabled only while the view model holds a position; a
                        // missing settingsModel ends in an exception rather than a silent skip.
                        view.setEnabled(locationViewModel.position != null);
                    }
                    return Unit.INSTANCE;
                case 9:
                    String str2 = (String) obj;
                    Intrinsics.checkNotNullParameter(str2, "it");
                    // Saved messages, and schedule lines in the default branch, follow the same
                    // load, w1.i.Q0 and save steps as frequencies in kind 0.
                    Js8SettingsFragment.saveSavedMessages(js8SettingsFragment, CollectionsKt.plus(Js8SettingsFragment.loadSavedMessages(js8SettingsFragment), str2));
                    return Unit.INSTANCE;
                default:
                    String str3 = (String) obj;
                    Intrinsics.checkNotNullParameter(str3, "line");
                    Js8SettingsFragment.saveSchedules(js8SettingsFragment, CollectionsKt.plus(Js8SettingsFragment.loadSchedules(js8SettingsFragment), str3));
                    return Unit.INSTANCE;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions from the stream writes unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
