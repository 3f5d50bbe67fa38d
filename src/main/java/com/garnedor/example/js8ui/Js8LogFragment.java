/*
 * Builds an editable form for logging a QSO, prefilled from the fragment arguments, shared
 * preferences and a static snapshot that outlives a single fragment instance. onCreateView reuses
 * or rebuilds that snapshot and creates one input per field, registering each in fieldViews or,
 * for additional key/value fields, in fieldRows. applyFieldsToData copies the inputs back into the
 * snapshot and runs on pause, so a later view built for the same contact reopens with the user's
 * edits. saveSettings then persists the retain flag and the additional field names from that
 * snapshot.
 */
package com.garnedor.example.js8ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import api.Js8Api;
import com.garnedor.example.service.SuggestionAction;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import listeners.CheckedChangeAdapter;
import app.radio.BandNames;
import touch.TouchListener;
import app.ui3.CallsignDoubleTapListener;
import app.ui3.ClockTextUpdater;
import app.ui3.ConfigSnapshot;
import app.ui3.LogExportTask;
import app.ui3.ViewFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class Js8LogFragment extends Fragment {
   /**
    * Shared across instances; onCreateView reuses it only when its call is non-empty and equals
    * the "call" argument, otherwise it replaces it with a freshly built snapshot.
    */
   public static ConfigSnapshot cachedData;
   public ViewFactory uiFactory;
   /**
    * Same object as cachedData after onCreateView, so edits copied into it are what a later
    * instance reuses.
    */
   public ConfigSnapshot data;
   public LinearLayout fieldsBox;
   public FrameLayout fieldsGroup;
   public final SimpleDateFormat timeFormat;
   /**
    * Maps a field code such as "op" or "start" to its input; readText looks inputs up here, and a
    * repeated code replaces the earlier entry.
    */
   public final LinkedHashMap fieldViews;
   /**
    * One pair of (key input, value input) per additional field row, in display order.
    */
   public final ArrayList fieldRows;

   /**
    * A fixed US locale and UTC zone make the start and end strings independent of the device's
    * locale and time zone.
    */
   public Js8LogFragment() {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      format.setLenient(false);
      this.timeFormat = format;
      this.fieldViews = new LinkedHashMap<>();
      this.fieldRows = new ArrayList<>();
   }

   /**
    * Flag 0x20 adds an all-caps filter and 0x40 removes the length limit. So 96 gives caps with no
    * limit, 64 gives no caps and no limit, and 32 gives caps with at most 8 characters.
    */
   public static void addRow(Js8LogFragment fragment, LinearLayout container, String code, String labelText, String text, int flags) {
      // 0x20: all caps input; 0x40: no length limit, otherwise at most 8 characters
      boolean allCaps = (flags & 0x20) != 0;
      int maxLength = (flags & 0x40) != 0 ? 0 : 8;
      // 4096 is OR'd into the input type only for all-caps rows; the base value is passed as it
      // stands.
      EditText input = fragment.uiFactory.createInput((allCaps ? 4096 : 0) | 0x80001);
      input.setText(text);
      ArrayList filters = new ArrayList<>();
      if (allCaps) {
         filters.add(new InputFilter.AllCaps());
      }

      if (maxLength > 0) {
         filters.add(new InputFilter.LengthFilter(maxLength));
      }

      // With flags 64 the list is empty, so the input ends up with no filters.
      input.setFilters((InputFilter[]) filters.toArray(new InputFilter[0]));
      fragment.fieldViews.put(code, input);
      container.addView(fragment.uiFactory.createLabeledRow(input, labelText));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Must be set first, because addRow and addField both build their views through it.
      this.uiFactory = new ViewFactory(this.requireContext());
      // Missing arguments become an empty bundle, so every lookup below falls back to its default.
      BaseBundle args = getArguments();
      if (args == null) {
         args = new Bundle();
      }

      String callFromBundle = args.getString("call");
      if (callFromBundle == null) {
         callFromBundle = "";
      }

      ConfigSnapshot snapshot = Js8LogFragment.cachedData;
      // A blank call never matches, so a log opened without a contact always builds a new snapshot
      // instead of reusing stale edits.
      if (snapshot == null || snapshot.callsign.length() <= 0 || !snapshot.callsign.equals(callFromBundle)) {
         Context context = this.requireContext();
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
         String savedCall = prefs.getString("callsign", "");
         String trimmedCall = StringsKt.trim(savedCall == null ? "" : savedCall).toString();
         Locale locale = Locale.US;
         String callsign = trimmedCall.toUpperCase(locale);
         String oper = prefs.getString("js8cfg_op_call", "");
         String opCall = StringsKt.trim(oper == null ? "" : oper).toString().toUpperCase(locale);
         // The operator falls back to the station callsign when the configured operator call is
         // blank after trimming.
         String operator = opCall.length() == 0 ? callsign : opCall;
         long now = System.currentTimeMillis();
         long start = args.getLong("start_ms", now);
         // A missing start falls back to now, and a zero or negative start is also treated as now.
         if (start <= 0L) {
            start = now;
         }

         long freq = args.getLong("freq_hz", Js8Api.getFrequency());
         boolean retain = prefs.getBoolean("js8cfg_log_retain_comments", false);
         String extraFields = prefs.getString("js8cfg_log_additional_fields", "");
         // The saved field names are comma separated. For example " RST , ,QTH" is trimmed and
         // filtered below to ["RST", "QTH"].
         Iterable parts = StringsKt.split(extraFields == null ? "" : extraFields, new char[]{','}, false, 0);
         ArrayList trimmedParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
         for (String part : (Iterable<String>) parts) {
            trimmedParts.add(StringsKt.trim(part).toString());
         }

         ArrayList nonEmptyParts = new ArrayList<>();
         int size = trimmedParts.size();
         int index = 0;
         while (index < size) {
            Object part = trimmedParts.get(index);
            index++;
            if (((String) part).length() > 0) {
               nonEmptyParts.add(part);
            }
         }

         Iterable fieldNames = CollectionsKt.toList(nonEmptyParts);
         DateFormat format = this.timeFormat;
         String startStr = format.format(new Date(start));
         // The end time is the later of now and start, so a start in the future gives an end equal
         // to the start rather than before it.
         String endStr = format.format(new Date(Math.max(now, start)));
         String band = BandNames.formatFrequency(freq);
         String rptSent = args.getString("rpt_sent");
         String sent = rptSent == null ? "" : rptSent;
         String gridFromBundle = args.getString("grid");
         String grid = gridFromBundle == null ? "" : gridFromBundle;
         String commentsFromBundle = args.getString("comments");
         // Comments come from the argument when present, otherwise from the saved comments only
         // when retention is on, otherwise they are empty.
         if (commentsFromBundle == null) {
            if (retain) {
               commentsFromBundle = prefs.getString("js8cfg_log_comments", "");
               if (commentsFromBundle == null) {
                  commentsFromBundle = "";
               }
            } else {
               commentsFromBundle = "";
            }
         }

         ArrayList fieldPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fieldNames, 10));
         for (String name : (Iterable<String>) fieldNames) {
            // Additional fields start with their names only; their values are always empty in a
            // new snapshot.
            fieldPairs.add(new Pair(name, ""));
         }

         ArrayList fields = (ArrayList) CollectionsKt.toMutableList(fieldPairs);
         snapshot = Js8LogFragment.cachedData = new ConfigSnapshot(callFromBundle, operator, startStr, endStr, band, sent, grid, commentsFromBundle, retain, fields, freq);
      }

      // When reused, this snapshot still holds the values copied from the previous view on pause.
      this.data = snapshot;
      LinearLayout layout = new LinearLayout(this.uiFactory.context);
      layout.setOrientation(1);
      // These codes must match the ones readText uses in applyFieldsToData, or the field would
      // read back as empty.
      addRow(this, layout, "op", "Operator Callsign:", this.data.gridSquare, 96);
      addRow(this, layout, "call", "Contact Callsign:", this.data.callsign, 96);
      // Start and end skip addRow and get no filters; they are registered by hand so readText
      // still finds them, and each gets a "Now" button through ClockTextUpdater, told apart by 0
      // and 1.
      EditText startInput = this.uiFactory.createInput(4);
      startInput.setText(this.data.rig);
      this.fieldViews.put("start", startInput);
      layout.addView(this.uiFactory.createLabeledRow(this.uiFactory.createInputRow(startInput, "Now", new ClockTextUpdater(startInput, this, 0)), "Start:"));
      EditText endInput = this.uiFactory.createInput(4);
      endInput.setText(this.data.serialPort);
      this.fieldViews.put("end", endInput);
      layout.addView(this.uiFactory.createLabeledRow(this.uiFactory.createInputRow(endInput, "Now", new ClockTextUpdater(endInput, this, 1)), "End:"));
      addRow(this, layout, "mode", "Mode:", this.data.appName, 96);
      addRow(this, layout, "band", "Band:", this.data.pttPort, 64);
      addRow(this, layout, "sent", "Signal Report Sent:", this.data.handshake, 96);
      addRow(this, layout, "rcvd", "Signal Report Received:", this.data.comment, 96);
      addRow(this, layout, "grid", "Grid:", this.data.ptt, 32);
      addRow(this, layout, "name", "Name:", this.data.note, 64);
      addRow(this, layout, "comments", "Comments:", this.data.mode, 64);
      CompoundButton retainBox = this.uiFactory.createCheckBox(this.data.enabled, "Retain Comments");
      retainBox.setOnCheckedChangeListener(new CheckedChangeAdapter(1, this));
      layout.addView(retainBox);
      LinearLayout box = new LinearLayout(this.uiFactory.context);
      box.setOrientation(1);
      this.fieldsBox = box;
      layout.addView(this.fieldsGroup = this.uiFactory.wrapWithTitle("Additional Fields", box));
      // Re-creates a row for each stored pair, so fields added in an earlier view reappear with
      // their values.
      this.fieldRows.clear();
      ArrayList messages = this.data.messages;
      int size = messages.size();
      int index = 0;
      while (index < size) {
         Pair pair = (Pair) messages.get(index);
         index++;
         this.addField((String) pair.getFirst(), (String) pair.getSecond());
      }

      // The group is hidden while there are no rows; addField makes it visible again as soon as a
      // row exists.
      this.fieldsGroup.setVisibility(this.fieldRows.isEmpty() ? 8 : 0);
      LinearLayout buttonRow = new LinearLayout(this.requireContext());
      // The same LogExportTask class drives add-field, back, log and cancel, selected by the
      // integer 0 to 3.
      AppCompatButton addButton = this.uiFactory.createButton("Add New Field", new LogExportTask(this, 0));
      buttonRow.addView(addButton, new LinearLayout.LayoutParams(-2, this.uiFactory.dp(30)));
      buttonRow.setPadding(0, this.uiFactory.dp(6), 0, this.uiFactory.dp(6));
      layout.addView(buttonRow);
      TextView messageView = new TextView(this.requireContext());
      BaseBundle currentArgs = getArguments();
      // The message window text is read only from the arguments and is never kept in the snapshot.
      String messageWindow = currentArgs != null ? currentArgs.getString("message_window") : null;
      messageView.setText(messageWindow != null ? messageWindow : "");
      messageView.setTextIsSelectable(false);
      messageView.setTypeface(Typeface.MONOSPACE);
      messageView.setPadding(this.uiFactory.dp(4), this.uiFactory.dp(4), this.uiFactory.dp(4), this.uiFactory.dp(4));
      messageView.setVerticalScrollBarEnabled(true);
      messageView.setMovementMethod(new ScrollingMovementMethod());
      messageView.setMaxLines(8);
      messageView.setMinLines(8);
      messageView.setGravity(80);
      Context gestureContext = this.requireContext();
      CallsignDoubleTapListener tapListener = new CallsignDoubleTapListener(this, messageView);
      GestureDetector detector = new GestureDetector(gestureContext, tapListener);
      // Taps on the message text go through the gesture detector, so CallsignDoubleTapListener
      // receives the double taps.
      messageView.setOnTouchListener(new TouchListener(2, detector));
      LinearLayout messageBox = new LinearLayout(this.uiFactory.context);
      messageBox.setOrientation(1);
      messageBox.addView(messageView);
      layout.addView(this.uiFactory.wrapWithTitle("Message Window", messageBox));
      LogExportTask backAction = new LogExportTask(this, 1);
      Pair[] actions = new Pair[2];
      actions[0] = new Pair("Add to Log", new LogExportTask(this, 2));
      actions[1] = new Pair("Cancel", new LogExportTask(this, 3));
      return this.uiFactory.createPanel("Log QSO", backAction, layout, CollectionsKt.listOf(actions));
   }

   @Override
   public final void onPause() {
      // Copying needs both the snapshot and the inputs, since readText reads from the views.
      if (this.data != null && getView() != null) {
         this.applyFieldsToData();
      }

      super.onPause();
   }

   /**
    * Adds a key/value row under "Additional Fields", tracks it in fieldRows and returns a new pair
    * holding the same two inputs.
    */
   public final Pair addField(String key, String value) {
      EditText keyInput = this.uiFactory.createInput(528385);
      keyInput.setText(key);
      keyInput.setFilters((InputFilter[]) new InputFilter.AllCaps[]{new InputFilter.AllCaps()});
      EditText valueInput = this.uiFactory.createInput(524289);
      valueInput.setText(value);
      // The dropdown button gets both inputs, so a SuggestionAction can fill the key and its value
      // together.
      LinearLayout keyRow = this.uiFactory.createInputRow(keyInput, "\u25be", new SuggestionAction(this, keyInput, valueInput, 3));
      LinearLayout row = new LinearLayout(this.requireContext());
      row.setOrientation(0);
      row.setPadding(0, this.uiFactory.dp(4), 0, this.uiFactory.dp(4));
      row.addView(keyRow, new LinearLayout.LayoutParams(0, this.uiFactory.dp(34), 1.0F));
      ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(0, this.uiFactory.dp(34), 1.0F);
      params.setMarginStart(this.uiFactory.dp(8));
      row.addView(valueInput, params);
      this.fieldsBox.addView(row);
      this.fieldRows.add(new Pair(keyInput, valueInput));
      this.fieldsGroup.setVisibility(0);
      return new Pair(keyInput, valueInput);
   }

   /**
    * A null title leaves the builder's title as it is; the OK button has no listener and only
    * closes the dialog.
    */
   public final void showDialog(String title, String message) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.requireContext());
      if (title != null) {
         builder.setTitle(title);
      }

      builder.setMessage(message);
      builder.setPositiveButton(android.R.string.ok, null);
      builder.show();
   }

   /**
    * Overwrites every snapshot field from the current inputs, with keys and text trimmed. Value
    * text of additional fields is kept untrimmed, and rows with empty keys are still stored.
    */
   public final void applyFieldsToData() {
      this.data.gridSquare = this.readText("op");
      this.data.callsign = this.readText("call");
      this.data.rig = this.readText("start");
      this.data.serialPort = this.readText("end");
      this.data.appName = this.readText("mode");
      this.data.pttPort = this.readText("band");
      this.data.handshake = this.readText("sent");
      this.data.comment = this.readText("rcvd");
      this.data.ptt = this.readText("grid");
      this.data.note = this.readText("name");
      this.data.mode = this.readText("comments");
      // Clearing first keeps repeated calls, once per pause, from appending the same rows twice.
      this.data.messages.clear();
      ArrayList rows = this.fieldRows;
      int size = rows.size();
      int index = 0;
      while (index < size) {
         Pair pair = (Pair) rows.get(index);
         index++;
         EditText keyInput = (EditText) pair.getFirst();
         EditText valueInput = (EditText) pair.getSecond();
         String key = StringsKt.trim(keyInput.getText().toString()).toString();
         String value = valueInput.getText().toString();
         this.data.messages.add(new Pair(key, value));
      }
   }

   /**
    * Persists only the retain flag and the non-empty additional field names, not their values or
    * the comments, and reads them from the snapshot as last filled by applyFieldsToData. For
    * example, keys ["RST", "", "QTH"] are stored as "RST,QTH".
    */
   public final void saveSettings() {
      Context context = this.requireContext();
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      SharedPreferences.Editor retainEditor = editor.putBoolean("js8cfg_log_retain_comments", this.data.enabled);
      ArrayList messages = this.data.messages;
      ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(messages, 10));
      int size = messages.size();
      int index = 0;
      while (index < size) {
         Object item = messages.get(index);
         index++;
         keys.add((String) ((Pair) item).getFirst());
      }

      ArrayList nonEmptyKeys = new ArrayList<>();
      int keyCount = keys.size();
      int keyIndex = 0;
      while (keyIndex < keyCount) {
         Object key = keys.get(keyIndex);
         keyIndex++;
         if (((String) key).length() > 0) {
            nonEmptyKeys.add(key);
         }
      }

      // The separator is the comma that onCreateView splits on; null and 62 are passed to
      // joinToString as they stand, and apply writes without blocking.
      retainEditor.putString("js8cfg_log_additional_fields", CollectionsKt.joinToString(CollectionsKt.toList(nonEmptyKeys), ",", "", "", -1, "...", null)).apply();
   }

   /**
    * An unknown code or null text yields an empty string; the result is always trimmed.
    */
   public final String readText(String id) {
      EditText input = (EditText) this.fieldViews.get(id);
      Editable editable;
      String text;
      if (input != null && (editable = input.getText()) != null) {
         text = editable.toString();
      } else {
         text = null;
      }

      return StringsKt.trim(text == null ? "" : text).toString();
   }
}
