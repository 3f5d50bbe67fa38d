/*
 * The main screen's clock: each tick shows the UTC time with the engine's clock offset, moves the
 * cycle progress, adds this station's entry after a band station has been silent for 1.5 cycles,
 * refreshes the tables, status, beacon label, cycle, timers and lists, and re-posts itself at the
 * next second boundary. The fragment posts it in onStart and removes it in onStop.
 */
package com.garnedor.example.js8ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import app.dispatch.StringUtils;
import app.state.FragmentRegistry;
import app.ui3.ActivityDetail;
import app.ui3.ActivityViewModel;
import app.ui3.DecodeStore;
import app.ui3.Js8Util;
import app.ui3.StationSettings;
import app.ui3.WaterfallRow;
import app.ui4.MonitorViewModel;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FragmentClockTask implements Runnable {
   public final Js8MainFragment fragment;

   public FragmentClockTask(Js8MainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      long currentTimeMillis = System.currentTimeMillis();
      MonitorViewModel monitorVm = ((Js8MainFragment)this.fragment).monitorVm;
      if (monitorVm == null) {
         Intrinsics.throwUninitializedPropertyAccessException("monitorVm");
         throw null;
      }

      // When no sync status has been published yet, the offset is treated as 0 and no offset text
      // is shown anywhere.
      Long status = monitorVm.syncOffsetMs.getValue();
      long offsetMs;
      if (status != null) {
         offsetMs = status;
      } else {
         offsetMs = 0L;
      }

      String beaconText = "";
      String offsetText;
      if (offsetMs == 0L) {
         offsetText = "";
      } else {
         // A positive offset gets an explicit plus sign and a negative one keeps its own minus, so
         // 120 gives "+120ms" and -45 gives "-45ms".
         offsetText = (offsetMs > 0L ? "+" : "") + offsetMs + "ms";
      }

      Js8MainFragment fragment = (Js8MainFragment)this.fragment;
      TextView offsetView = fragment.bandStatusView;
      // With a separate status view the offset goes into its own labels; without one it is
      // appended to the clock text in the else branch.
      if (offsetView != null) {
         TextView clock = fragment.clock;
         if (clock == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clock");
            throw null;
         }

         clock.setText(fragment.timeFormat.format(new Date(currentTimeMillis)));
         // The labels and their visibility are touched only when the offset text actually changed,
         // so a steady offset costs one string comparison per tick.
         if (!Intrinsics.areEqual(offsetView.getText().toString(), offsetText)) {
            offsetView.setText(offsetText);
            TextView freqView = ((Js8MainFragment)this.fragment).freqView;
            if (freqView != null) {
               freqView.setText(offsetText);
            }

            // The two views get their visibility from opposite tests on the same offset, so a zero
            // offset and a non-zero offset each give them a different pair of visibility codes.
            offsetView.setVisibility(offsetMs == 0L ? 8 : 0);
            View secondaryView = ((Js8MainFragment)this.fragment).freqView;
            if (secondaryView != null) {
               secondaryView.setVisibility(offsetMs != 0L ? 4 : 8);
            }
         }
      } else {
         TextView clock = fragment.clock;
         if (clock == null) {
            Intrinsics.throwUninitializedPropertyAccessException("clock");
            throw null;
         }

         // The clock text is followed by the result of StringUtils.surround on " (", the offset
         // text and ")", so an offset of 120 yields the formatted time plus " (+120ms)"; a zero
         // offset adds nothing.
         clock.setText(fragment.timeFormat.format(new Date(currentTimeMillis)) + (offsetMs == 0L ? "" : StringUtils.surround(" (", offsetText, ")")));
      }

      Js8CycleProgressView progress = ((Js8MainFragment)this.fragment).progress;
      if (progress == null) {
         Intrinsics.throwUninitializedPropertyAccessException("progress");
         throw null;
      }

      // The progress position is whole epoch seconds modulo the view's period; for example 1000007
      // seconds with a period of 15 gives 2.
      long second = currentTimeMillis / 1000L;
      progress.setSeconds((int)(second % progress.getPeriod()));
      Js8MainFragment owner = (Js8MainFragment)this.fragment;
      ActivityViewModel activityVm = owner.activityVm;
      if (activityVm == null) {
         Intrinsics.throwUninitializedPropertyAccessException("activityVm");
         throw null;
      }

      DecodeStore heardStore = activityVm.activityStore;
      SharedPreferences preferences = owner.getPrefs();
      StationSettings settings = new StationSettings(preferences);
      // Calling getClass() makes a null heardStore throw NullPointerException here rather than
      // later inside the loop.
      heardStore.getClass();
      String myCallsign = settings.callsign;
      boolean changed;
      // With no callsign configured nothing is appended, and changed stays false.
      if (myCallsign.length() == 0) {
         changed = false;
      } else {
         changed = false;

         // Once a station has been silent for 1.5 cycles, append our own entry after it.
         for (Object item : heardStore.bandActivity.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            int offset = ((Number)entry.getKey()).intValue();
            List entries = (List)entry.getValue();
            ActivityDetail last = (ActivityDetail)CollectionsKt.lastOrNull(entries);
            // The stored value must be non-null, have flag bit 2 clear and not already carry our
            // callsign. Because the entry appended below carries our callsign, the next tick skips
            // this station, so each silence produces at most one added entry.
            if (last != null && (last.bits & 2) == 0 && !Intrinsics.areEqual(last.text, myCallsign)) {
               long age = currentTimeMillis - last.utcMs;
               // The threshold is 1.5 cycles in milliseconds; if cycleSeconds returns 15, a
               // station must be silent for 22500 ms.
               if (age >= Js8Util.periodSeconds(last.submode) * 1500L) {
                  String callsign = settings.callsign;
                  int snr = last.snr;
                  long timestamp = last.utcMs;
                  float timeDelta = last.tdrift;
                  int mode = last.submode;
                  // The new entry takes our callsign and copies offset, SNR, timestamp, time delta
                  // and mode from the silent station's entry.
                  entries.add(new ActivityDetail(offset, callsign, snr, timestamp, timeDelta, mode, 0, false, true, false, 0L));

                  // Keeps each offset's history at 50 entries by dropping the oldest from the
                  // front.
                  while(entries.size() > 50) {
                     entries.remove(0);
                  }

                  // Integer division rounds the offset down to a multiple of 10. For offset 1234
                  // the lookups try 1234, then 1230, then 1240.
                  int bucket = offset / 10 * 10;
                  LinkedHashMap channels = heardStore.recentByOffset;
                  WaterfallRow channel = (WaterfallRow)channels.get(offset);
                  if (channel == null) {
                     channel = (WaterfallRow)channels.get(bucket);
                     if (channel == null) {
                        bucket += 10;
                        channel = (WaterfallRow)channels.get(bucket);
                     }
                  }

                  // The heard record is written only when one of the three channel lookups found a
                  // channel; the entry added to the list above stays either way.
                  if (channel != null) {
                     heardStore.appendLine(settings.callsign, offset, last.utcMs, false, false, false, settings, true);
                  }

                  changed = true;
               }
            }
         }
      }

      if (changed) {
         ((Js8MainFragment)this.fragment).hasPendingSync = true;
      }

      Js8MainFragment tableOwner = (Js8MainFragment)this.fragment;
      // Tables refresh on any tick with a pending sync and otherwise on every epoch second
      // divisible by 5.
      if (tableOwner.hasPendingSync || second % 5 == 0L) {
         tableOwner.refreshTables();
      }

      ((Js8MainFragment)this.fragment).updateStatusLabel(currentTimeMillis);
      View rootView = ((Js8MainFragment)this.fragment).rootView;
      TextView beaconView;
      if (rootView != null) {
         // The beacon label is looked up by resource id on every tick and may be absent, in which
         // case the beacon text is skipped.
         beaconView = (TextView)rootView.findViewById(2131362122);
      } else {
         beaconView = null;
      }

      if (beaconView != null) {
         if (FragmentRegistry.beaconEnabled && FragmentRegistry.nextBeaconTime > 0L) {
            // The remaining time is rounded to whole seconds. For example 12400 ms left gives
            // "Next Beacon: 12 s", while 400 ms rounds to 0 and gives "Next Beacon: now". When
            // beacons are off or no time is set, the label is cleared to an empty string.
            long seconds = Math.round((FragmentRegistry.nextBeaconTime - currentTimeMillis) / 1000.0);
            if (seconds > 0L) {
               beaconText = "Next Beacon: " + seconds + " s";
            } else {
               beaconText = "Next Beacon: now";
            }
         }

         if (!Intrinsics.areEqual(beaconView.getText().toString(), beaconText)) {
            beaconView.setText(beaconText);
         }
      }

      ((Js8MainFragment)this.fragment).refreshCycle(currentTimeMillis);
      ((Js8MainFragment)this.fragment).refreshTimers(currentTimeMillis);
      ((Js8MainFragment)this.fragment).refreshViews();
      ((Js8MainFragment)this.fragment).refreshLists(currentTimeMillis);
      // Align the next tick with the start of the next second.
      ((Js8MainFragment)this.fragment).uiHandler.postDelayed(this, 1000L - currentTimeMillis % 1000L);
   }
}
