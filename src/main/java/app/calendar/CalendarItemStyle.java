/*
 * Bundles several unrelated behaviours behind one type: instance callbacks for view-model
 * creation, window insets, menus, profile-install results and preference summaries, plus static
 * helpers for text deletion, theme parsing, permissions, time formatting, beacon logging and
 * navigation entries. The int given to the main constructor picks the branch taken in d, g, i and
 * getSummary, so one class serves as several different callbacks. Subclasses such as TriangleEdge
 * override addEdge. Beacon logging and the beacon reset share static state held by
 * AprsBeaconController.
 */
package app.calendar;

import N.G0_2;
import N.I;

import a0.T_2;

import app.dispatch.StringUtils;
import com.garnedor.example.service.AprsBeaconController;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.W_2;
import androidx.lifecycle.Z_2;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import app.ui2.z_2;

public class CalendarItemStyle implements T0.o_2, Z_2, l0.d_2, z_2 {
    public static CalendarItemStyle dayStyle;
    public static CalendarItemStyle monthStyle;
    public static CalendarItemStyle yearStyle;

    /**
     * Selector read by d, g, i and getSummary: 17 and 20 choose view-model types, 23 treats the
     * preference as an EditTextPreference, and 25 silences profile-installer logging.
     */
    public final int styleResId;

    public CalendarItemStyle(int styleResId) {
        this.styleResId = styleResId;
    }

    /**
     * Both arguments are ignored; the instance always gets selector 5, which takes the default
     * branch everywhere the selector is read.
     */
    public CalendarItemStyle(int[] rect, ValueAnimator animator) {
        this.styleResId = 5;
    }

    private void emptyHook() {
    }

    private void emptyHookWithArgs(int code, Serializable value) {
    }

    // Deletes characters (or code points) around a collapsed selection,
    // widened so that any markup span touching the range is removed whole.
    public static boolean deleteEditableSpans(
            Y.b_2 editorConnection,
            Editable editable,
            int beforeLength,
            int afterLength,
            boolean countCodePoints
    ) {
        // A null editable or a negative length fails at once; nothing is deleted on any false
        // return.
        if (editable == null || beforeLength < 0 || afterLength < 0) return false;

        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);

        // Only a collapsed cursor is handled: no selection (-1) or a non-empty selection returns
        // false.
        if (start == -1 || end == -1 || start != end) return false;

        int rangeStart;
        int rangeEnd;
        // In code-point mode each surrogate pair counts as one unit, and a broken pair on either
        // side aborts the whole call.
        if (countCodePoints) {
            int remaining = Math.max(beforeLength, 0);
            boolean hadHighSurrogate = false;
            int left;

            if (start < 0 || editable.length() < start || remaining < 0) {
                left = -1;
            } else {
                // Walks left from the cursor; a low surrogate sets hadHighSurrogate and the next
                // char must be a high surrogate. Example: a letter then one pair (length 3),
                // cursor 3, beforeLength 1: index 2 sets the flag, index 1 completes it, remaining
                // hits 0 and left is 1, so the pair is covered whole.
                while (true) {
                    if (remaining == 0) {
                        left = start;
                        break;
                    } else if (--start < 0) {
                        // Running out of text is fine unless a pair is half read; asking for more
                        // code points than exist just stops at 0.
                        left = hadHighSurrogate ? -1 : 0;
                        break;
                    } else {
                        char ch = editable.charAt(start);
                        if (hadHighSurrogate) {
                            if (!Character.isHighSurrogate(ch)) {
                                left = -1;
                                break;
                            }
                            remaining--;
                            hadHighSurrogate = false;
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--;
                        } else if (Character.isHighSurrogate(ch)) {
                            left = -1;
                            break;
                        } else {
                            hadHighSurrogate = true;
                        }
                    }
                }
            }

            remaining = Math.max(afterLength, 0);
            int endIndex = end;
            hadHighSurrogate = false;
            int right;

            if (end < 0 || editable.length() < end || remaining < 0) {
                right = -1;
            } else {
                // Mirrors the left scan: here a high surrogate sets the flag and must be followed
                // by a low one, and endIndex advances past every char consumed.
                while (true) {
                    if (remaining == 0) {
                        right = endIndex;
                        break;
                    } else if (endIndex >= editable.length()) {
                        // Reaching the end mid-pair fails; otherwise the range stops at the text
                        // length.
                        right = hadHighSurrogate ? -1 : endIndex;
                        break;
                    } else {
                        char ch = editable.charAt(endIndex);
                        if (hadHighSurrogate) {
                            if (!Character.isLowSurrogate(ch)) {
                                right = -1;
                                break;
                            }
                            remaining--;
                            endIndex++;
                            hadHighSurrogate = false;
                        } else if (!Character.isSurrogate(ch)) {
                            remaining--;
                            endIndex++;
                        } else if (Character.isLowSurrogate(ch)) {
                            right = -1;
                            break;
                        } else {
                            hadHighSurrogate = true;
                            endIndex++;
                        }
                    }
                }
            }

            if (left == -1 || right == -1) return false;

            rangeStart = left;
            rangeEnd = right;
        } else {
            // Char mode clamps instead of failing: start 2 with beforeLength 5 gives rangeStart 0.
            rangeStart = Math.max(start - beforeLength, 0);
            rangeEnd = Math.min(end + afterLength, editable.length());
        }

        // Deletion happens only when at least one W.v_2 span overlaps the range; with no such span
        // nothing is deleted and false is returned.
        W.v_2[] spans = editable.getSpans(rangeStart, rangeEnd, W.v_2.class);
        if (spans == null || spans.length <= 0) return false;

        // Widens the range to cover each overlapping span in full: range 4–5 with a span at 2–8
        // becomes 2–8, so those spans are not cut in half.
        for (W.v_2 span : spans) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            rangeStart = Math.min(spanStart, rangeStart);
            rangeEnd = Math.max(spanEnd, rangeEnd);
        }

        int startBound = Math.max(rangeStart, 0);
        int endBound = Math.min(rangeEnd, editable.length());

        editorConnection.beginBatchEdit();
        editable.delete(startBound, endBound);
        editorConnection.endBatchEdit();

        return true;
    }

    /**
     * Requires a nonzero resource id, checked through A0.b_2.f. Inset attributes are read at
     * indices 0, 2, 1 and 3 for left, top, right and bottom, and the returned object always has
     * selector 18, whatever styleResId was given.
     */
    public static CalendarItemStyle createStyle(Context context, int styleResId) {
        A0.b_2.f(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray styledAttributes = context.obtainStyledAttributes(styleResId, z0.a_2.r);
        int insetLeft = styledAttributes.getDimensionPixelOffset(0, 0);
        int insetTop = styledAttributes.getDimensionPixelOffset(2, 0);
        int insetRight = styledAttributes.getDimensionPixelOffset(1, 0);
        int insetBottom = styledAttributes.getDimensionPixelOffset(3, 0);

        Rect marginInsets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        R.g_2.y(context, styledAttributes, 4);
        R.g_2.y(context, styledAttributes, 9);
        R.g_2.y(context, styledAttributes, 7);

        styledAttributes.getDimensionPixelSize(8, 0);

        ActivityViewModel.builder(
                context,
                styledAttributes.getResourceId(5, 0),
                styledAttributes.getResourceId(6, 0),
                new DecodedMessage(0)
        ).build();

        // A recycled TypedArray must not be read again, so every attribute read comes before this
        // call.
        styledAttributes.recycle();

        CalendarItemStyle dateItemDecoration =
                new CalendarItemStyle(
                        18);
        A0.b_2.g(marginInsets.left);
        A0.b_2.g(marginInsets.top);
        A0.b_2.g(marginInsets.right);
        A0.b_2.g(marginInsets.bottom);
        return dateItemDecoration;
    }

    public static boolean hasFineLocationPermission(Context context) {
        // 0 is the value the platform returns for a granted permission, so any other result gives
        // false.
        return D.e_2.a(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
    }

    // Formats milliseconds as minutes and seconds, rounding up to the next second.
    public static String formatDuration(long millis) {
        // Adding 999 before dividing rounds up: 1 ms gives 1 s, and 60001 ms gives 61 s, printed
        // as "1:01".
        long seconds = (millis + 999) / 1000;
        // Large negative inputs stay negative after rounding, e.g. −5000 ms gives −4 s, so they
        // print as "0:00".
        if (seconds < 0L) {
            seconds = 0L;
        }
        Object[] args = new Object[2];
        long secondsPerMinute = 60;
        args[0] = seconds / secondsPerMinute;
        args[1] = seconds % secondsPerMinute;
        // Minutes are neither padded nor wrapped into hours: 3725 s prints as "62:05".
        return String.format("%d:%02d", Arrays.copyOf(args, 2));
    }

    // Logs a beacon message and keeps at most 200 timestamped lines of it.
    public static void logBeacon(String text) {
        J1.j_2.e("text", text);
        Log.i("AprsBeacon", text);
        DateFormat format = AprsBeaconController.logTimeFormat;
        String time;
        // DateFormat instances are not thread-safe, so the shared formatter is used only under its
        // own lock.
        synchronized (format) {
            time = format.format(new Date());
        }
        String line = StringUtils.concat(time, "  ", text);
        w1.g_2 lines = AprsBeaconController.logLines;
        // Appending and trimming happen under one lock on the shared list, so another thread
        // locking it never sees it mid-update.
        synchronized (lines) {
            lines.addLast(line);
            // Removes from the front, the end opposite to where new lines are appended, so the
            // oldest lines go first.
            while (AprsBeaconController.logLines.c > 200) {
                AprsBeaconController.logLines.removeFirst();
            }
        }
    }

    @Override
    public void b(l.n_2 menu, boolean allMenusAreClosing) {
    }

    /**
     * Builds the object for selector 17 as T_2(true), for 20 as e0.a_2 and for any other value as
     * g0.p_2; modelClass is not consulted.
     */
    @Override
    public W_2 d(Class modelClass) {
        switch (styleResId) {
            case 17:
                return new T_2(true);
            case 20:
                return new e0.a_2();
            default:
                return new g0.p_2();
        }
    }

    /**
     * Adds the insets onto padding in place and applies the sums to the view, so reusing one
     * padding object across calls accumulates the offsets. The insets object is returned
     * unchanged.
     */
    @Override
    public G0_2 e(View view, G0_2 insets, T0.p_2 padding) {
        padding.d = insets.a() + padding.d;

        // When I.d(view) returns 1, insets.b() and insets.c() swap sides: with padding.a 8, b() 4
        // and c() 2, the left value becomes 12 otherwise and 10 in that case.
        boolean isRtl = I.d(view) == 1;
        int startInset = insets.b();
        int endInset = insets.c();

        int adjustedLeft = padding.a + (isRtl ? endInset : startInset);
        padding.a = adjustedLeft;

        int adjustedRight = padding.c + (isRtl ? startInset : endInset);
        padding.c = adjustedRight;

        I.k(
                view,
                adjustedLeft,
                padding.b,
                adjustedRight,
                padding.d
        );

        return insets;
    }


    @Override
    public boolean f(l.n_2 menu) {
        return false;
    }

    public float getMultiplier(float start, float end) {
        return 1.0f;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and it
     * propagates to the caller.
     */
    public Signature[] getSignatures(PackageManager pm, String pkg) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Selector 25 ignores every result. Otherwise codes map to log names, with 9 and unknown codes
     * logging an empty message.
     */
    @Override
    public void g(int resultCode, Serializable str) {
        switch (styleResId) {
            case 25:
                break;
            default:
                {
                    String msg;
                    switch (resultCode) {
                        case 1:
                            msg = "RESULT_INSTALL_SUCCESS";
                            break;
                        case 2:
                            msg = "RESULT_ALREADY_INSTALLED";
                            break;
                        case 3:
                            msg = "RESULT_UNSUPPORTED_ART_VERSION";
                            break;
                        case 4:
                            msg = "RESULT_NOT_WRITABLE";
                            break;
                        case 5:
                            msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                            break;
                        case 6:
                            msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                            break;
                        case 7:
                            msg = "RESULT_IO_EXCEPTION";
                            break;
                        case 8:
                            msg = "RESULT_PARSE_EXCEPTION";
                            break;
                        case 10:
                            msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                            break;
                        case 11:
                            msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                            break;
                        default:
                            msg = "";
                            break;
                    }
                    // Codes 6, 7 and 8 are logged as errors with str cast to Throwable, so callers
                    // must pass a Throwable or null for them; for all other codes str is ignored.
                    if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
                        Log.d("ProfileInstaller", msg);
                        break;
                    }
                    Log.e("ProfileInstaller", msg, (Throwable) str);
                    break;
                }
        }
    }

    @Override
    public void i() {
        switch (styleResId) {
            case 25:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }

    public boolean isTriangle() {
        return this instanceof TriangleEdge;
    }


    public boolean isValidText(CharSequence value) {
        return false;
    }

    /**
     * The default edge is a straight line to (pos, 0); TriangleEdge replaces it with a pointed
     * notch.
     */
    public void addEdge(float pos, float len, float h, Migration shapePath) {
        shapePath.lineTo(pos, 0);
    }

    /**
     * Does its work at most once per process: the static flag is set before the preference is
     * read, so later calls return at once even when this one finds nothing to change.
     */
    public synchronized void resetAprsBeacon(ContextWrapper prefs) {
        if (AprsBeaconController.permissionChecked) {
            return;
        }

        AprsBeaconController.permissionChecked = true;

        SharedPreferences sp = prefs.getSharedPreferences(k0.x_2.b(prefs), 0);
        String current = sp.getString("js8cfg_aprs_beacon", "0");
        // A stored "0", or a missing key defaulting to "0", needs no write and no log line.
        if (J1.j_2.a(current, "0")) {
            return;
        }

        // commit writes synchronously, so the value is stored before the log line below.
        sp.edit()
                .putString("js8cfg_aprs_beacon", "0")
                .commit();

        Log.i("AprsBeacon", "App started: APRS beacon set to Off");
    }

    /**
     * Selector 23 shows the EditTextPreference text; any other selector treats the preference as a
     * ListPreference and shows the chosen entry. Both fall back to the same string resource when
     * the value is empty.
     */
    public CharSequence getSummary(Preference preference) {
        switch (styleResId) {
            case 23:
                CharSequence text = ((EditTextPreference) preference).T;
                return TextUtils.isEmpty(text) ? ((EditTextPreference) preference).a.getString(2131951862) : ((EditTextPreference) preference).T;

            default:
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.z(listPreference.V);
                CharSequence charSequence;
                // A negative index from z, or a null entries array, means no selection and leads
                // to the fallback string.
                if (index >= 0) {
                    CharSequence[] entries = listPreference.T;
                    charSequence = entries != null ? entries[index] : null;
                } else {
                    charSequence = null;
                }
                if (TextUtils.isEmpty(charSequence)) {
                    return listPreference.a.getString(2131951862);
                }

                int selectedIndex = listPreference.z(listPreference.V);
                return selectedIndex >= 0 && listPreference.T != null ? listPreference.T[selectedIndex] : null;
        }
    }

    public static g0.g_2 createBackStackEntry(
            Context context,
            g0.v_2 destination,
            Bundle arguments,
            androidx.lifecycle.p_2 hostLifecycleState,
            g0.p_2 viewModel
    ) {
        // A fresh random UUID per call gives each entry its own id, even for the same destination
        // and arguments.
        String id = String.valueOf(UUID.randomUUID());
        J1.j_2.d("randomUUID().toString()", id);
        J1.j_2.e("destination", destination);
        J1.j_2.e("hostLifecycleState", hostLifecycleState);

        return new g0.g_2(
                context,
                destination,
                arguments,
                hostLifecycleState,
                viewModel,
                id,
                null
        );
    }
}
