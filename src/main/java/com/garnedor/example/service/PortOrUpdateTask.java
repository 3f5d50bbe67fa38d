/*
 * Runs one of two unrelated jobs, chosen by $dur, which each constructor fixes. Job 0 finishes
 * opening a PTT serial port: on success it drops both control lines and hands the bridge to the
 * service, otherwise it shows an error. Job 1 compares a published version string with the
 * built-in "1.1.1" and shows an update or up-to-date dialog on the given activity. Both dialogs
 * turn web links into taps and are passed to TaskDispatcher after 60 seconds on the main looper.
 */
package com.garnedor.example.service;

import app.tasks.TaskDispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.widget.TextView;

import com.garnedor.core.UsbSerialBridge;

import java.util.List;

import kotlin.collections.CollectionsKt;
import androidx.appcompat.app.AppCompatActivity;
import app.dispatch.StringUtils;
import app.ui3.Js8Util;

public final class PortOrUpdateTask implements Runnable {
    public final Object $content;
    public final int $dur;
    public final Object this$0;
    /**
     * In job 0 flag is the result of opening the port; in job 1 it decides whether the up-to-date
     * dialog is shown at all.
     */
    public final boolean flag;

    @Override  // java.lang.Runnable
    public final void run() {
        int i = this.$dur;
        Object content = this.$content;
        Object jS8EngineService = this.this$0;
        PortOrUpdateTask aVar = this;
        switch (i) {
            case 0:
                UsbSerialBridge usbBridge = (UsbSerialBridge) jS8EngineService;
                JS8EngineService service = (JS8EngineService) content;
                if (aVar.flag) {
                    // RTS and DTR are cleared before the bridge is stored, so the service never
                    // sees the port with either line still raised.
                    usbBridge.setRts(false);
                    usbBridge.setDtr(false);
                    service.usbBridge = usbBridge;
                    return;
                }
                service.showError("Failed to open PTT Port.");
                return;
            default:
                Activity activity = (Activity) jS8EngineService;
                // A finished or destroyed activity cannot host a dialog, so the result is dropped.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Compare the published version with the installed one part by part; missing parts count as 0
                List versionParts = Js8Util.parseVersionParts((String) content);
                List versionParts2 = Js8Util.parseVersionParts("1.1.1");
                // The loop runs to the longer list's length; the shorter list reads 0 past its
                // end. Example: "1.1" against "1.1.1" compares 1=1, 1=1, then 0<1, so the
                // published version counts as older.
                int iMax = Math.max(versionParts.size(), versionParts2.size());
                int i9 = 0;

                while (true) {
                    if (i9 < iMax) {
                        Object obj3;
                        if (i9 >= 0 && i9 <= CollectionsKt.getLastIndex(versionParts)) {
                            obj3 = versionParts.get(i9);

                        } else {
                            Integer numValueOf2 = 0;
                            obj3 = numValueOf2;
                        }
                        int iIntValue = ((Number) obj3).intValue();
                        if (i9 < 0 || i9 > CollectionsKt.getLastIndex(versionParts2)) {
                            Integer numValueOf2 = 0;
                            obj3 = numValueOf2;
                        } else {
                            obj3 = versionParts2.get(i9);

                        }
                        int iIntValue2 = ((Number) obj3).intValue();
                        // The first unequal part decides. A smaller published part takes the
                        // up-to-date path, and only when flag is set. Example: "1.2" against
                        // "1.1.1" gives 2>1 at index 1 and shows the new-version dialog whatever
                        // flag is.
                        if (iIntValue != iIntValue2) {
                            if (!(iIntValue > iIntValue2)) {
                                if (aVar.flag) {
                                    Dialog dialogCreate = new AlertDialog.Builder(activity).setTitle("No Updates Available").setMessage("Your version (1.1.1) of Easy JS8 is up-to-date.").setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                                    TextView textView2 = dialogCreate.findViewById(android.R.id.message);
                                    if (textView2 != null) Linkify.addLinks(textView2, Linkify.WEB_URLS);

                                    new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(dialogCreate, 18, activity), 60000L);
                                    return;
                                }
                                return;
                            }
                            // The new-version dialog does not depend on flag, so it appears
                            // whenever the published version is newer.
                            String strConcat = StringUtils.concat("A new version (", (String) content, ") of Easy JS8 is now available. Please see the GitHub Releases for more details:\nhttps://releases.example/Easy-JS8/releases");

                            Dialog dialogCreate2 = new AlertDialog.Builder(activity).setTitle("New Updates Available").setMessage(strConcat).setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                            TextView textView3 = dialogCreate2.findViewById(android.R.id.message);
                            if (textView3 != null) Linkify.addLinks(textView3, Linkify.WEB_URLS);

                            new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(dialogCreate2, 18, activity), 60000L);
                            return;
                        }
                        i9++;
                    } else {
                        // Every part is equal, so the versions match; as with an older published
                        // version, the dialog appears only when flag is set.
                        if (aVar.flag) {
                            Dialog dialogCreate2 = new AlertDialog.Builder(activity).setTitle("No Updates Available").setMessage("Your version (1.1.1) of Easy JS8 is up-to-date.").setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
                            TextView textView3 = dialogCreate2.findViewById(android.R.id.message);
                            if (textView3 != null) Linkify.addLinks(textView3, Linkify.WEB_URLS);

                            new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(dialogCreate2, 18, activity), 60000L);
                            return;
                        }
                        return;
                    }
                }
        }
    }

    /**
     * Selects job 1; this$0 is the activity and $content is the published version string.
     */
    public PortOrUpdateTask(AppCompatActivity baseActivity, String str, boolean z) {
        this.$dur = 1;
        this.this$0 = baseActivity;
        this.$content = str;
        this.flag = z;
    }

    /**
     * Selects job 0; this$0 is the opened bridge and $content is the service that receives it.
     */
    public PortOrUpdateTask(boolean z, UsbSerialBridge usbSerialBridge, JS8EngineService js8EngineService) {
        this.$dur = 0;
        this.flag = z;
        this.this$0 = usbSerialBridge;
        this.$content = js8EngineService;
    }
}
