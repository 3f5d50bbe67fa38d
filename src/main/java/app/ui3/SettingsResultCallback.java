/*
 * Routes results handed back to the settings screen into the fragment's state: permission maps
 * decide whether a location step runs, and picked document Uris are read, written or remembered.
 * One class serves five tasks, and kind, fixed at construction, chooses the branch in d. The
 * branches depend on state the fragment sets up before starting the request, namely pendingValue,
 * pendingHandler, pendingText and draft. The branches that change a setting end with
 * refresh(true).
 */
package app.ui3;

import android.content.Context;
import android.net.Uri;

import com.garnedor.example.js8ui.Js8SettingsFragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import androidx.activity.result.ActivityResultCallback;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.ResultKt;

public final class SettingsResultCallback implements ActivityResultCallback {
   /**
    * Branch selector for d: 0 to 3 have their own cases and any other value takes the default
    * case.
    */
   public final int kind;
   public final Js8SettingsFragment fragment;

   public SettingsResultCallback(Js8SettingsFragment js8SettingsFragment, int i) {
      this.kind = i;
      this.fragment = js8SettingsFragment;
   }

   /**
    * obj is a Map of Boolean values for kinds 0 and 1 and a possibly null Uri otherwise; a wrong
    * type fails a cast and leaves through the outer catch.
    */
   @Override
   public final void onActivityResult(Object obj) {
      try {
         switch (this.kind) {
            case 0:
               Map map = (Map) obj;
               List list = Js8SettingsFragment.fontFamilies;
               Js8SettingsFragment js8SettingsFragment = this.fragment;
               Intrinsics.checkNotNullParameter(js8SettingsFragment, "this$0");
               Collection values = map.values();
               Iterator it = values.iterator();
               // One true value is enough to request a location; an empty map or all-false values
               // show the message instead.
               while (true) {
                  if (!it.hasNext()) {
                     js8SettingsFragment.showMessage("Location permission is needed for Acquire GPS");
                     break;
                  } else if (((Boolean) it.next()).booleanValue()) {
                     js8SettingsFragment.requestLocation();
                     break;
                  }
               }
               break;
            case 1:
               Map map2 = (Map) obj;
               List list2 = Js8SettingsFragment.fontFamilies;
               Js8SettingsFragment js8SettingsFragment2 = this.fragment;
               // The pending value is cleared before the permission is checked, so a denial or a
               // missing beacon item discards it.
               String str = js8SettingsFragment2.pendingValue;
               js8SettingsFragment2.pendingValue = null;
               if (Intrinsics.areEqual(map2.get("android.permission.ACCESS_FINE_LOCATION"), Boolean.TRUE)) {
                  // Finds the first item keyed js8cfg_aprs_beacon, or null; obj is reused to hold
                  // the search result.
                  Iterator it2 = Js8SettingsFragment.collectItems(js8SettingsFragment2).iterator();
                  while (true) {
                     if (it2.hasNext()) {
                        obj = it2.next();
                        if (!Intrinsics.areEqual(((SettingItem) obj).key, "js8cfg_aprs_beacon")) {
                           continue;
                        }
                     } else {
                        obj = null;
                     }
                     break;
                  }
                  SettingItem settingItem = (SettingItem) obj;
                  // With no item or no pending value nothing is written and nothing refreshes.
                  if (settingItem != null && str != null) {
                     PrefsStore prefsStore = js8SettingsFragment2.draft;
                     if (prefsStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("draft");
                        throw null;
                     }
                     prefsStore.write(settingItem, str);
                     js8SettingsFragment2.refresh(true);
                  }
               } else {
                  js8SettingsFragment2.showMessage("Precise location permission is needed for the APRS beacon");
               }
               break;
            case 2:
               Uri uri = (Uri) obj;
               List list3 = Js8SettingsFragment.fontFamilies;
               if (uri != null) {
                  Js8SettingsFragment js8SettingsFragment4 = this.fragment;
                  InputStream openInputStream = js8SettingsFragment4.requireContext().getContentResolver().openInputStream(uri);
                  if (openInputStream != null) {
                     try {
                        try {
                           // Lets the compiler accept the catch below; parse() declares no exceptions
                           if (false) {
                              throw (InvalidFrequencyException) null;
                           }
                           // Without a pending handler the file is opened and closed unread.
                           Lambda function1 = js8SettingsFragment4.pendingHandler;
                           if (function1 != null) {
                              Object instance = FrequencyParser.INSTANCE;
                              ((Function1) function1).invoke(FrequencyParser.parse(ByteStreamsKt.readBytes(openInputStream)));
                           }
                        } catch (InvalidFrequencyException e) {
                           // Only the parse failure is reported, with the exception's message and
                           // the fixed text; the handler is not called.
                           Context R = js8SettingsFragment4.requireContext();
                           CharSequence message = e.getMessage();
                           MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(R);
                           alertDialogBuilder.setTitle("Not a valid frequencies file");
                           alertDialogBuilder.setMessage(message);
                           alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
                           alertDialogBuilder.show();
                        }
                     } catch (Throwable th) {
                        // Other failures pass the stream and error to A0.b_2.j and are rethrown,
                        // so the close below runs only when nothing escaped.
                        CloseableKt.closeFinally(openInputStream, th);
                        throw th;
                     }
                     openInputStream.close();
                  }
               }
               break;
            case 3:
               Uri uri2 = (Uri) obj;
               List list4 = Js8SettingsFragment.fontFamilies;
               if (uri2 != null) {
                  Js8SettingsFragment js8SettingsFragment5 = this.fragment;
                  OutputStream openOutputStream = js8SettingsFragment5.requireContext().getContentResolver().openOutputStream(uri2);
                  // A null Uri or stream writes nothing; otherwise the emptyBytes array goes out
                  // in one write call.
                  if (openOutputStream != null) {
                     try {
                        openOutputStream.write(js8SettingsFragment5.emptyBytes);
                     } catch (Throwable th2) {
                        CloseableKt.closeFinally(openOutputStream, th2);
                        throw th2;
                     }
                     openOutputStream.close();
                  }
               }
               break;
            default:
               Uri uri3 = (Uri) obj;
               List list5 = Js8SettingsFragment.fontFamilies;
               Js8SettingsFragment js8SettingsFragment6 = this.fragment;
               String str2 = js8SettingsFragment6.pendingText;
               // Both a Uri and pendingText, the cache key, are needed; pendingText is not cleared
               // here.
               if (uri3 != null && str2 != null) {
                  try {
                     // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION; a failure to take the
                     // grant is caught here and given to Js8Util.wrapException rather than the
                     // outer catch.
                     js8SettingsFragment6.requireContext().getContentResolver().takePersistableUriPermission(uri3, 1);
                  } catch (Throwable th3) {
                     ResultKt.createFailure(th3);
                  }
                  PrefsStore prefsStore2 = js8SettingsFragment6.draft;
                  if (prefsStore2 == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("draft");
                     throw null;
                  }
                  String uri4 = uri3.toString();
                  Intrinsics.checkNotNullExpressionValue(uri4, "toString(...)");
                  // The Uri string goes straight into draft.cache, not through write, before
                  // refresh(true).
                  prefsStore2.cache.put(str2, uri4);
                  js8SettingsFragment6.refresh(true);
               }
               break;
         }
      } catch (Throwable thrown) {
         // Rethrows the same Throwable unwrapped, so checked IOExceptions from the streams reach
         // the caller although d declares none.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions from the stream calls without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
