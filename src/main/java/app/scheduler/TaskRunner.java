/*
 * Drives many unrelated periodic and one-shot jobs through a single Runnable: the constructor
 * stores a kind code and a target, and run() switches on the kind and casts the target to the type
 * that branch expects. Several branches re-post the same instance to a Handler or View, so one
 * object becomes a repeating loop: the fragment clock ticks on second boundaries, the transmit
 * queue runs every second, the map redraws every 30 s, the APRS reconnect check and the spot flush
 * run every 60 s, and the waterfall draws a frame every 33 ms. Each loop stops only when its own
 * branch declines to re-post. The clock tick and the database invalidation branch are split into
 * helper methods that read the same target field.
 */
package app.scheduler;

import app.dispatch.StringUtils;

import app.heard.ActivityViewModel;
import app.heard.HeardChannel;
import app.heard.HeardEntry;
import app.heard.HeardStore;
import app.heard.ModeUtils;
import app.ui3.StationSettings;

import app.model.Spot;

import app.ui4.MonitorViewModel;
import app.monitor.TracePointMapper;
import app.ui4.TransmitViewModel;
import app.ui3.WaterfallRow;
import app.monitor.WaterfallSettings;
import app.monitor.WaterfallView;

import app.net.SpotClient;

import app.sync.SyncStatus;

import app.ui.FragmentRegistry;

import N.H_2;
import N.a0_2;

import W1.s_2;

import a.l_2;

import a0.Q_2;
import a0.w_2;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.D_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.garnedor.example.MainActivity;
import com.garnedor.example.js8ui.Js8CycleProgressView;
import com.garnedor.example.js8ui.Js8MainFragment;
import com.garnedor.example.js8ui.Js8MapView;
import com.garnedor.example.service.AprsIsClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import k0.v_2;

import m.x0_2;

import n0.F_2;
import n0.b0_2;
import n0.s0_2;

// Runs one of several scheduled tasks, selected by kind, against the given target.
public final class TaskRunner implements Runnable {
   /**
    * Selects the branch in run(); 20 is the clock tick, and any value above 22 falls to the
    * waterfall frame in the default branch.
    */
   public final int kind;
   /**
    * Must be an instance of whatever type the chosen branch casts it to; a mismatch fails with
    * ClassCastException on the first run.
    */
   public final Object target;

   public TaskRunner(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * One clock tick for a Js8MainFragment target. It updates the clock and time-offset labels and
    * the cycle progress. It adds our own heard entries after silent stations and refreshes tables
    * and the beacon countdown. It then calls the fragment's refresh methods and re-posts itself on
    * uiHandler, so a tick keeps the loop going only if it finishes without throwing.
    */
   private final void updateClock() {
      long currentTimeMillis = System.currentTimeMillis();
      MonitorViewModel monitorVm = ((Js8MainFragment)this.target).monitorVm;
      if (monitorVm == null) {
         J1.j_2.h("monitorVm");
         throw null;
      }

      // When no sync status has been published yet, the offset is treated as 0 and no offset text
      // is shown anywhere.
      SyncStatus status = (SyncStatus)monitorVm.syncStatus.d();
      long offsetMs;
      if (status != null) {
         offsetMs = status.offsetMs;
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

      Js8MainFragment fragment = (Js8MainFragment)this.target;
      TextView offsetView = fragment.bandStatusView;
      // With a separate status view the offset goes into its own labels; without one it is
      // appended to the clock text in the else branch.
      if (offsetView != null) {
         TextView clock = fragment.clock;
         if (clock == null) {
            J1.j_2.h("clock");
            throw null;
         }

         clock.setText(fragment.timeFormat.format(new Date(currentTimeMillis)));
         // The labels and their visibility are touched only when the offset text actually changed,
         // so a steady offset costs one string comparison per tick.
         if (!J1.j_2.a(offsetView.getText().toString(), offsetText)) {
            offsetView.setText(offsetText);
            TextView freqView = ((Js8MainFragment)this.target).freqView;
            if (freqView != null) {
               freqView.setText(offsetText);
            }

            // The two views get their visibility from opposite tests on the same offset, so a zero
            // offset and a non-zero offset each give them a different pair of visibility codes.
            offsetView.setVisibility(offsetMs == 0L ? 8 : 0);
            View secondaryView = ((Js8MainFragment)this.target).freqView;
            if (secondaryView != null) {
               secondaryView.setVisibility(offsetMs != 0L ? 4 : 8);
            }
         }
      } else {
         TextView clock = fragment.clock;
         if (clock == null) {
            J1.j_2.h("clock");
            throw null;
         }

         // The clock text is followed by the result of StringUtils.surround on " (", the offset
         // text and ")", so an offset of 120 yields the formatted time plus " (+120ms)"; a zero
         // offset adds nothing.
         clock.setText(fragment.timeFormat.format(new Date(currentTimeMillis)) + (offsetMs == 0L ? "" : StringUtils.surround(" (", offsetText, ")")));
      }

      Js8CycleProgressView progress = ((Js8MainFragment)this.target).progress;
      if (progress == null) {
         J1.j_2.h("progress");
         throw null;
      }

      // The progress position is whole epoch seconds modulo the view's period; for example 1000007
      // seconds with a period of 15 gives 2.
      long second = currentTimeMillis / 1000L;
      progress.setSeconds((int)(second % progress.getPeriod()));
      Js8MainFragment owner = (Js8MainFragment)this.target;
      ActivityViewModel activityVm = owner.activityVm;
      if (activityVm == null) {
         J1.j_2.h("activityVm");
         throw null;
      }

      HeardStore heardStore = activityVm.heardStore;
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
         for (Object item : heardStore.entriesByOffset.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            int offset = ((Number)entry.getKey()).intValue();
            List entries = (List)entry.getValue();
            HeardEntry last = (HeardEntry)w1.i.N0(entries);
            // The stored value must be non-null, have flag bit 2 clear and not already carry our
            // callsign. Because the entry appended below carries our callsign, the next tick skips
            // this station, so each silence produces at most one added entry.
            if (last != null && (last.flags & 2) == 0 && !J1.j_2.a(last.callsign, myCallsign)) {
               long age = currentTimeMillis - last.timestamp;
               // The threshold is 1.5 cycles in milliseconds; if cycleSeconds returns 15, a
               // station must be silent for 22500 ms.
               if (age >= ModeUtils.cycleSeconds(last.mode) * 1500L) {
                  String callsign = settings.callsign;
                  int snr = last.snr;
                  long timestamp = last.timestamp;
                  float timeDelta = last.timeDelta;
                  int mode = last.mode;
                  // The new entry takes our callsign and copies offset, SNR, timestamp, time delta
                  // and mode from the silent station's entry.
                  entries.add(new HeardEntry(offset, callsign, snr, timestamp, timeDelta, mode, 0, false, true, false, 0L));

                  // Keeps each offset's history at 50 entries by dropping the oldest from the
                  // front.
                  while(entries.size() > 50) {
                     entries.remove(0);
                  }

                  // Integer division rounds the offset down to a multiple of 10. For offset 1234
                  // the lookups try 1234, then 1230, then 1240.
                  int bucket = offset / 10 * 10;
                  LinkedHashMap channels = heardStore.channels;
                  HeardChannel channel = (HeardChannel)channels.get(offset);
                  if (channel == null) {
                     channel = (HeardChannel)channels.get(bucket);
                     if (channel == null) {
                        bucket += 10;
                        channel = (HeardChannel)channels.get(bucket);
                     }
                  }

                  // The heard record is written only when one of the three channel lookups found a
                  // channel; the entry added to the list above stays either way.
                  if (channel != null) {
                     heardStore.record(settings.callsign, offset, last.timestamp, false, false, false, settings, true);
                  }

                  changed = true;
               }
            }
         }
      }

      if (changed) {
         ((Js8MainFragment)this.target).hasPendingSync = true;
      }

      Js8MainFragment tableOwner = (Js8MainFragment)this.target;
      // Tables refresh on any tick with a pending sync and otherwise on every epoch second
      // divisible by 5.
      if (tableOwner.hasPendingSync || second % 5 == 0L) {
         tableOwner.refreshTables();
      }

      ((Js8MainFragment)this.target).updateStatusLabel(currentTimeMillis);
      View rootView = ((Js8MainFragment)this.target).rootView;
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

         if (!J1.j_2.a(beaconView.getText().toString(), beaconText)) {
            beaconView.setText(beaconText);
         }
      }

      ((Js8MainFragment)this.target).refreshCycle(currentTimeMillis);
      ((Js8MainFragment)this.target).refreshTimers(currentTimeMillis);
      ((Js8MainFragment)this.target).refreshViews();
      ((Js8MainFragment)this.target).refreshLists(currentTimeMillis);
      // Align the next tick with the start of the next second.
      ((Js8MainFragment)this.target).uiHandler.postDelayed(this, 1000L - currentTimeMillis % 1000L);
   }

   /**
    * Reads every row flagged invalidated = 1 from room_table_modification_log and collects the
    * first column of each as an int. It returns ModeUtils.buildSet of those ids. A non-empty
    * result requires field h to be set and calls its a(). Field h is checked twice, with a
    * different exception type each time.
    */
   public x1.h readInvalidatedIds() {
      o0.n_2 tracker = (o0.n_2)this.target;
      x1.h ids = new x1.h();
      Cursor cursor = tracker.a.l(new s_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 1));

      try {
         // Each row contributes getInt(0), so the query's first column must hold the integer id.
         while(cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
         }
      } catch (Throwable error) {
         // On any error inside the loop the throwable is rethrown, and A0.b_2.j receives the
         // cursor and error in the finally before it propagates.
         try {
            throw error;
         } finally {
            A0.b_2.j(cursor, error);
         }
      }

      // Only the normal path reaches this close; the error path has already left through the
      // rethrow.
      cursor.close();
      x1.h result = ModeUtils.buildSet(ids);
      // An empty result returns at once without reading h, so h may be null while nothing is
      // invalidated.
      if (!result.a.isEmpty()) {
         if (((o0.n_2)this.target).h == null) {
            throw new IllegalStateException("Required value was null.");
         }

         s0.i autoCloser = ((o0.n_2)this.target).h;
         if (autoCloser == null) {
            throw new IllegalArgumentException("Required value was null.");
         }

         autoCloser.a();
         return result;
      }

      return result;
   }

   /**
    * Dispatches on kind. Branches that re-post this instance keep running periodically, and the
    * rest run once per post.
    */
   @Override
   public final void run() {
      switch(this.kind) {
      case 0: {
         // Clearing c first means the flag is already false by the time the follow-up call below
         // runs.
         G0.i tracker = (G0.i)this.target;
         tracker.c = false;
         BottomSheetBehavior behavior = (BottomSheetBehavior)tracker.e;
         V.e_2 dragHelper = behavior.M;
         // While the drag helper's f() holds, tracker.a is called again with the same b.
         // Otherwise, when behavior.L equals 2, b goes to behavior.C; in any other state the run
         // does nothing more.
         if (dragHelper != null && dragHelper.f()) {
            tracker.a(tracker.b);
         } else if (behavior.L == 2) {
            behavior.C(tracker.b);
         }
         return;
      }
      case 1: {
         R.i helper = (R.i)this.target;
         // Nothing happens unless helper.o is set; the branch clears o itself when it finishes,
         // which ends the repeating loop.
         if (helper.o) {
            boolean needsReset = helper.m;
            R.a_2 scroller = helper.a;
            // A pending reset restarts the scroller timing: start and last-sample times become
            // now, g becomes -1 and h becomes 0.5.
            if (needsReset) {
               helper.m = false;
               long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
               scroller.g = -1L;
               scroller.f = startTime;
               scroller.h = 0.5F;
            }

            // Stops when g has been set and more than i_2 ms have passed since it, or when
            // helper.e() reports false. While g is still -1 only e() can stop the loop.
            if (scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i_2 || !helper.e()) {
               helper.o = false;
            } else {
               boolean needsCancel = helper.n;
               View targetView = helper.c;
               // A pending cancel is delivered once as a synthetic MotionEvent with action 3 at
               // position 0,0, and the event is recycled right after dispatch.
               if (needsCancel) {
                  helper.n = false;
                  long uptimeMillis = SystemClock.uptimeMillis();
                  MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0F, 0.0F, 0);
                  targetView.onTouchEvent(event);
                  event.recycle();
               }

               // f is 0 only if the reset above never ran, so a delta cannot be computed before
               // the scroller has been started.
               if (scroller.f == 0L) {
                  throw new RuntimeException("Cannot compute scroll delta before calling start()");
               }

               long now = AnimationUtils.currentAnimationTimeMillis();
               float value = scroller.a(now);
               long elapsed = now - scroller.f;
               scroller.f = now;
               // The factor 4v−4v² is 4v(1−v). It peaks at 1 when v is 0.5 and falls to 0 at v = 0
               // or 1. With v = 0.5, 16 ms elapsed and d = 10, the delta is 160.
               int delta = (int)(elapsed * (value * 4.0F + -4.0F * value * value) * scroller.d);
               R.j_2.b(helper.q, delta);
               WeakHashMap animators = a0_2.a;
               // Re-posts this runnable through H_2.m on the target view, so scrolling continues
               // frame by frame until the stop test above clears o.
               H_2.m(targetView, this);
            }
         }
         return;
      }
      case 2:
         ((V.e_2)this.target).n(0);
         return;
      case 3:
         try {
            // Only two failures are tolerated: an IllegalStateException or a NullPointerException
            // whose message matches the quoted text exactly. Any other message, including null, is
            // rethrown.
            l_2.g((l_2)this.target);
         } catch (IllegalStateException error) {
            if (!TextUtils.equals(error.getMessage(), "Can not perform this action after onSaveInstanceState")) {
               throw error;
            }
         } catch (NullPointerException error) {
            if (!TextUtils.equals(error.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
               throw error;
            }
         }
         return;
      case 4: {
         a0.p_2 dialogFragment = (a0.p_2)this.target;
         // Passes the dialog fragment's own i0 to the onDismiss listener held in a0_3.
         dialogFragment.a0_3.onDismiss(dialogFragment.i0);
         return;
      }
      case 5: {
         w_2 fragment = (w_2)this.target;
         if (fragment.I != null) {
            fragment.g().getClass();
         }
         return;
      }
      case 6:
         ((Q_2)this.target).x(true);
         return;
      case 7: {
         // Takes the pending value and puts the sentinel D_2.k back in its place, both under the
         // lock. Any value posted afterwards is then kept for the next run. k() is called outside
         // the lock, so the lock is not held while the value is delivered.
         D_2 liveData = (D_2)this.target;
         Object pendingValue;
         synchronized(liveData.a) {
            pendingValue = liveData.f;
            liveData.f = D_2.k;
         }

         liveData.k(pendingValue);
         return;
      }
      case 8: {
         AprsIsClient client = (AprsIsClient)this.target;
         // Reconnects only when the client reports it is not connected, then checks again 60 s
         // later whether or not a reconnect was tried.
         if (!client.connected) {
            client.connect(true);
         }

         client.handler.postDelayed(this, 60000L);
         return;
      }
      case 9: {
         View endIcon = ((TextInputLayout)this.target).c.g;
         // Simulates a tap on the end icon; jumpDrawablesToCurrentState then skips any drawable
         // state transition animation the click would start.
         endIcon.performClick();
         endIcon.jumpDrawablesToCurrentState();
         return;
      }
      case 10:
         ((k0.d_2)this.target).g0();
         return;
      case 11: {
         ViewGroup group = ((k0.s_2)this.target).Z;
         // The group reports itself to its own focusableViewAvailable, passing itself as the view.
         group.focusableViewAvailable(group);
         return;
      }
      case 12:
         ((v_2)this.target).j();
         return;
      case 13: {
         x0_2 listView = (x0_2)this.target;
         // Clearing l before drawableStateChanged makes the view recompute its drawable state
         // without it.
         listView.l = null;
         listView.drawableStateChanged();
         return;
      }
      case 14: {
         ActionMenuView menuView = ((Toolbar)this.target).a;
         // Both the menu view and its presenter may be absent; in either case nothing is called.
         if (menuView != null) {
            m.j_2 presenter = menuView.t;
            if (presenter != null) {
               presenter.o();
            }
         }
         return;
      }
      case 15: {
         n0.w_2 scroller = (n0.w_2)this.target;
         int state = scroller.A;
         ValueAnimator animator = scroller.z;
         // State 1 cancels the running animator first, state 2 fades directly, and any other state
         // returns unchanged.
         if (state != 1) {
            if (state != 2) {
               return;
            }
         } else {
            animator.cancel();
         }

         // Moves to state 3 and animates from the current animated value down to 0 over 500 ms.
         // Starting from getAnimatedValue() avoids a jump when a running animation was cancelled.
         scroller.A = 3;
         animator.setFloatValues((Float)animator.getAnimatedValue(), 0.0F);
         animator.setDuration(500);
         animator.start();
         return;
      }
      case 16: {
         F_2 touchHelper = (F_2)this.target;
         // Works only while a holder c is being dragged; with none the branch does nothing and
         // does not re-post.
         if (touchHelper.c != null) {
            long now = System.currentTimeMillis();
            long lastScrollTime = touchHelper.B;
            // B holds Long.MIN_VALUE while no scroll is in progress. The first scrolling frame
            // therefore passes an elapsed time of 0, and later frames pass the time since
            // scrolling began.
            long elapsed = lastScrollTime != Long.MIN_VALUE ? now - lastScrollTime : 0L;
            b0_2 layoutManager = touchHelper.r.getLayoutManager();
            if (touchHelper.A == null) {
               touchHelper.A = new Rect();
            }

            View itemView = touchHelper.c.a;
            Rect rect = touchHelper.A;
            RecyclerView recyclerView = layoutManager.b;
            if (recyclerView == null) {
               rect.set(0, 0, 0, 0);
            } else {
               // The item's decoration insets come from the RecyclerView, or are zero when the
               // layout manager is not attached.
               rect.set(recyclerView.O(itemView));
            }

            int scrollX;
            if (layoutManager.d()) {
               int left = (int)(touchHelper.j + touchHelper.h);
               scrollX = left - touchHelper.A.left - touchHelper.r.getPaddingLeft();
               float dx = touchHelper.h;
               // A negative scrollX is kept only while dragging left and the item edge is left of
               // the padding. For example left 5, inset 0 and padding 16 give -11. Otherwise
               // dragging right measures overflow past the right padding, clamped to at least 0,
               // and no drag gives 0.
               if (!(dx < 0.0F) || scrollX >= 0) {
                  if (dx > 0.0F) {
                     scrollX = touchHelper.c.a.getWidth() + left + touchHelper.A.right - (touchHelper.r.getWidth() - touchHelper.r.getPaddingRight());
                     if (scrollX <= 0) {
                        scrollX = 0;
                     }
                  } else {
                     scrollX = 0;
                  }
               }
            } else {
               scrollX = 0;
            }

            int scrollY;
            if (layoutManager.e()) {
               int top = (int)(touchHelper.k + touchHelper.i_2);
               scrollY = top - touchHelper.A.top - touchHelper.r.getPaddingTop();
               float dy = touchHelper.i_2;
               // The vertical rule mirrors the horizontal one, using top, bottom and height in
               // place of left, right and width.
               if (!(dy < 0.0F) || scrollY >= 0) {
                  if (dy > 0.0F) {
                     scrollY = touchHelper.c.a.getHeight() + top + touchHelper.A.bottom - (touchHelper.r.getHeight() - touchHelper.r.getPaddingBottom());
                     if (scrollY <= 0) {
                        scrollY = 0;
                     }
                  } else {
                     scrollY = 0;
                  }
               }
            } else {
               scrollY = 0;
            }

            if (scrollX != 0) {
               RecyclerView parent = touchHelper.r;
               int width = touchHelper.c.a.getWidth();
               touchHelper.r.getWidth();
               // m.c receives the parent, the item size, the raw overflow and the elapsed time,
               // and its return value replaces the overflow as the distance to scroll.
               scrollX = touchHelper.m.c(parent, width, scrollX, elapsed);
            }

            if (scrollY != 0) {
               RecyclerView parent = touchHelper.r;
               int height = touchHelper.c.a.getHeight();
               touchHelper.r.getHeight();
               scrollY = touchHelper.m.c(parent, height, scrollY, elapsed);
            }

            // With no overflow on either axis the scroll start time is reset and the branch stops
            // without re-posting.
            if (scrollX == 0 && scrollY == 0) {
               touchHelper.B = Long.MIN_VALUE;
            } else {
               if (touchHelper.B == Long.MIN_VALUE) {
                  touchHelper.B = now;
               }

               // After scrolling, n() is called on the holder, which is re-read because it may be
               // null by now. Any pending s callback is removed, and this runnable is re-posted on
               // the RecyclerView for the next frame.
               touchHelper.r.scrollBy(scrollX, scrollY);
               s0_2 holder = touchHelper.c;
               if (holder != null) {
                  touchHelper.n(holder);
               }

               touchHelper.r.removeCallbacks(touchHelper.s);
               RecyclerView parent = touchHelper.r;
               WeakHashMap animators = a0_2.a;
               H_2.m(parent, this);
            }
         }
         return;
      }
      case 17:
         ((StaggeredGridLayoutManager)this.target).F0();
         return;
      case 18: {
         MainActivity activity = (MainActivity)this.target;
         TransmitViewModel transmitViewModel = activity.transmitViewModel;
         if (transmitViewModel == null) {
            J1.j_2.h("transmitViewModel");
            throw null;
         }

         Collection queue = (Collection)transmitViewModel.queue.d();
         // A null or empty queue skips processing, but the branch still re-posts, so the queue is
         // polled once a second.
         if (queue != null && !queue.isEmpty()) {
            MainActivity.processQueue(activity);
         }

         activity.queueHandler.postDelayed(this, 1000L);
         return;
      }
      case 19: {
         // The read lock on a's h is held during the check and the read, and the finally releases
         // it on every path, including errors.
         Lock lock = ((o0.n_2)this.target).a.h.readLock();
         lock.lock();

         Set invalidated;
         refresh: {
            try {
               // All three tests must pass: b() is true, f flips from true to false atomically,
               // and a.f().h().l() is false. The compareAndSet means that when several runs are
               // queued after one f set, only one of them does the read.
               if (((o0.n_2)this.target).b() && ((o0.n_2)this.target).f.compareAndSet(true, false) && !((o0.n_2)this.target).a.f().h().l()) {
                  s0.b_2 database = ((o0.n_2)this.target).a.f().h();
                  database.c();

                  // readInvalidatedIds runs between database.c() and database.p(), and
                  // database.f() sits in a finally so it runs even when the read throws.
                  try {
                     invalidated = readInvalidatedIds();
                     database.p();
                  } finally {
                     database.f();
                  }
                  break refresh;
               }
            } catch (IllegalStateException error) {
               Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", error);
               invalidated = w1.s_2.a;
               break refresh;
            } catch (SQLiteException error) {
               Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", error);
               invalidated = w1.s_2.a;
               break refresh;
            } finally {
               lock.unlock();
               ((o0.n_2)this.target).getClass();
            }

            // Reached only when the condition failed: the try finished without breaking out, so no
            // observer is notified.
            return;
         }

         // Each value in k receives the same id set while k's monitor is held, so changes to k
         // wait until every observer has been called.
         if (!invalidated.isEmpty()) {
            o0.n_2 tracker = (o0.n_2)this.target;
            synchronized(tracker.k) {
               Iterator iterator = tracker.k.iterator();

               while(iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry)iterator.next();
                  ((o0.l_2)entry.getValue()).a(invalidated);
               }
            }
         }
         return;
      }
      case 20:
         // Runs one clock tick, which re-posts itself at the next second boundary.
         updateClock();
         return;
      case 21: {
         // Redraws the map every 30 s from the moment this first runs.
         View mapView = (Js8MapView)this.target;
         mapView.invalidate();
         mapView.postDelayed(this, 30000L);
         return;
      }
      case 22: {
         SpotClient client = (SpotClient)this.target;
         List batch;
         // Under the lock the flush counter rises, the batch is built from pending with w1.i.X0,
         // and pending is cleared. Spots queued after this point wait for the next flush.
         synchronized(client.lock) {
            client.flushCount++;
            batch = w1.i.X0(client.pending);
            client.pending.clear();
         }

         InetAddress address = client.address;
         // With no address or socket the batch is still taken and cleared, so those spots are not
         // sent.
         if (address != null) {
            DatagramSocket socket = client.socket;
            if (socket != null) {
               for (Object item : batch) {
                  Spot spot = (Spot)item;
                  // Each spot is encoded to text and turned into bytes with the charset R1.a_2.a,
                  // then sent as one datagram to port 50000.
                  byte[] bytes = spot.encode().getBytes(R1.a_2.a);

                  try {
                     int length = bytes.length;
                     socket.send(new DatagramPacket(bytes, length, address, 50000));
                  } catch (Exception error) {
                     // A failed send is logged and the loop moves on, so one bad spot does not
                     // stop the rest of the batch.
                     StringUtils.logMessage("Send failed: ", error.getMessage(), "SpotClient");
                  }
               }
            }
         }

         Handler handler = ((SpotClient)this.target).handler;
         // The next flush is scheduled 60 s later only while the client still has a handler.
         if (handler != null) {
            handler.postDelayed(this, 60000L);
         }
         return;
      }
      default: {
         // One waterfall frame. The loop continues only while the view is active and new data
         // arrived within the last 1500 ms. Otherwise frameScheduled is cleared and nothing is
         // re-posted.
         long uptimeMillis = SystemClock.uptimeMillis();
         WaterfallView view = (WaterfallView)this.target;
         if (view.active && uptimeMillis - view.lastDataTime <= 1500L) {
            WaterfallSettings settings = view.settings;
            float pending = view.pendingRows;
            float advance = (uptimeMillis - view.lastFrameTime) * settings.speed * settings.scale;
            int timeScale = settings.timeScale;
            // Fractional rows accumulate across frames. For example 33 ms elapsed, speed 30, scale
            // 2 and time scale 1 give 1980/1000 = 1.98. Adding 0.30 carried over makes 2.28, so 2
            // rows are drawn and 0.28 carries forward.
            float rows = advance / ((timeScale < 1 ? 1 : timeScale) * 1000.0F) + pending;
            view.pendingRows = rows;
            view.lastFrameTime = uptimeMillis;
            int rowCount = (int)rows;
            if (rowCount > 0 && view.viewWidth > 0) {
               int height = view.viewHeight;
               if (height > 0 && view.waterfallBitmap != null && view.scratchBitmap != null && view.displayCanvas != null) {
                  // The fraction is carried only when a frame can actually draw. When bitmaps or
                  // size are missing, the whole total stays in pendingRows and is added to later
                  // frames.
                  view.pendingRows = rows - rowCount;
                  // The waterfall area is the view height minus the spectrum graph; new rows are
                  // clamped to it, and to at least 1.
                  int maxRows = height - view.spectrumHeight(settings);
                  if (maxRows < 1) {
                     maxRows = 1;
                  }

                  if (rowCount > maxRows) {
                     rowCount = maxRows;
                  }

                  Bitmap waterfall = view.waterfallBitmap;
                  if (waterfall != null) {
                     Bitmap scratch = view.scratchBitmap;
                     if (scratch != null) {
                        WaterfallSettings current = view.settings;
                        int waterfallHeight = view.viewHeight - view.spectrumHeight(current);
                        long now = System.currentTimeMillis() + view.timeOffsetMs;
                        // Seconds of the UTC day, adjusted by timeOffsetMs, are reduced modulo
                        // labelInterval. With an interval of 15 the value runs 0–14, and a drop
                        // such as 14 to 0 triggers the marker.
                        int second = (int)(now / 1000 % 86400) % view.labelInterval;
                        int lastSecond = view.lastLabelSecond;
                        Paint labelPaint = view.labelPaint;
                        // A wrap of the second counter marks a new interval: draw a marker line and a time label.
                        if (second < lastSecond) {
                           Bitmap markerSource = view.waterfallBitmap;
                           if (markerSource != null) {
                              Bitmap markerTarget = view.scratchBitmap;
                              if (markerTarget != null) {
                                 WaterfallSettings markerSettings = view.settings;
                                 int markerHeight = view.viewHeight - view.spectrumHeight(markerSettings);
                                 float scale = view.settings.scale;
                                 // The marker thickness is the display scale truncated to an int,
                                 // but never below 1; a scale of 2.7 gives 2.
                                 int lineWidth = (int)(scale < 0.1F ? 0.1F : scale);
                                 if (lineWidth < 1) {
                                    lineWidth = 1;
                                 }

                                 // If the waterfall area is no taller than the marker, no marker
                                 // is drawn, but lastLabelSecond is still updated so the same wrap
                                 // does not trigger twice.
                                 if (markerHeight > lineWidth) {
                                    Canvas canvas = new Canvas(markerTarget);
                                    Rect source = new Rect(0, 0, view.viewWidth, markerHeight - lineWidth);
                                    // The whole waterfall is shifted down by the marker thickness
                                    // into the scratch bitmap and onto the display, which leaves a
                                    // band at the top for the line.
                                    canvas.drawBitmap(markerSource, source, new Rect(0, lineWidth, view.viewWidth, markerHeight), (Paint)null);
                                    Canvas display = view.displayCanvas;
                                    if (display != null) {
                                       Rect shown = new Rect(0, lineWidth, view.viewWidth, markerHeight);
                                       display.drawBitmap(markerTarget, shown, new Rect(0, lineWidth, view.viewWidth, markerHeight), (Paint)null);
                                    }

                                    Paint markerPaint = view.markerPaint;
                                    markerPaint.setColor(-16711936);
                                    float strokeWidth = lineWidth;
                                    markerPaint.setStrokeWidth(strokeWidth);
                                    Canvas lineCanvas = view.displayCanvas;
                                    if (lineCanvas != null) {
                                       float y = strokeWidth / 2.0F;
                                       lineCanvas.drawLine(0.0F, y, view.viewWidth, y, markerPaint);
                                    }

                                    Locale locale = Locale.US;
                                    DateFormat format = new SimpleDateFormat("HH:mm:ss", locale);
                                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                    // The label is the current UTC time as HH:mm:ss, four spaces,
                                    // then labelSuffix.
                                    view.timeLabel = StringUtils.join(format.format(new Date(now)), "    ", view.labelSuffix);
                                    view.applyLabelStyle();
                                    // The countdown is the font's line spacing in rows; the label
                                    // is drawn once that many rows have scrolled past the marker,
                                    // so the text fits below it.
                                    view.labelCountdown = (int)labelPaint.getFontSpacing();
                                    String label = view.timeLabel;
                                    long rowTime = System.currentTimeMillis() + view.timeOffsetMs;
                                    // Marker rows are stored with no spectrum data and carry the
                                    // label text.
                                    view.addRow(new WaterfallRow((float[])null, lineWidth, label, rowTime));
                                 }

                                 view.lastLabelSecond = second;
                              }
                           }
                        } else {
                           view.lastLabelSecond = second;
                        }

                        float[] spectrum = view.spectrum;
                        // smoothSpectrum returns the number of level bins, which bounds the plain
                        // trace drawn in mode 0.
                        int levelCount = view.smoothSpectrum(spectrum);
                        if (waterfallHeight > 0) {
                           view.fillRowPixels();
                           // Shift the waterfall down by the new rows and paint them on top.
                           Canvas canvas = new Canvas(scratch);
                           // Shifts existing rows down by rowCount: rows 0 to height−rowCount are
                           // copied to rowCount to height in the scratch bitmap, and the display
                           // shows the same band.
                           Rect source = new Rect(0, 0, view.viewWidth, waterfallHeight - rowCount);
                           canvas.drawBitmap(waterfall, source, new Rect(0, rowCount, view.viewWidth, waterfallHeight), (Paint)null);
                           Canvas display = view.displayCanvas;
                           if (display != null) {
                              Rect shown = new Rect(0, rowCount, view.viewWidth, waterfallHeight);
                              display.drawBitmap(scratch, shown, new Rect(0, rowCount, view.viewWidth, waterfallHeight), (Paint)null);
                           }

                           // Every new row gets the same rowPixels line, so one spectrum fills all
                           // rowCount rows written into the top of the waterfall bitmap.
                           for (int row = 0; row < rowCount; row++) {
                              int width = view.viewWidth;
                              waterfall.setPixels(view.rowPixels, 0, width, 0, row, width, 1);
                           }

                           // The row history keeps its own copy of the first spectrumSize values,
                           // so later edits to spectrum do not change rows already stored.
                           float[] spectrumCopy = Arrays.copyOf(spectrum, WaterfallView.spectrumSize);
                           long rowTime = System.currentTimeMillis() + view.timeOffsetMs;
                           view.addRow(new WaterfallRow(spectrumCopy, rowCount, (String)null, rowTime));
                           int countdown = view.labelCountdown;
                           // Integer.MAX_VALUE means no label is pending. Otherwise the countdown
                           // drops by the rows just drawn, and at 0 or below the label is drawn
                           // once and the countdown goes back to MAX_VALUE.
                           if (countdown != Integer.MAX_VALUE && (view.labelCountdown = countdown - rowCount) <= 0) {
                              view.labelCountdown = Integer.MAX_VALUE;
                              Canvas labelCanvas = view.displayCanvas;
                              if (labelCanvas != null) {
                                 String label = view.timeLabel;
                                 float x = 5 * current.scale;
                                 float textSize = labelPaint.getTextSize();

                                 // The same label is drawn eight times at one position, 5×scale
                                 // from the left, with its baseline at the text size.
                                 for (int pass = 0; pass < 8; pass++) {
                                    labelCanvas.drawText(label, x, textSize, labelPaint);
                                 }
                              }
                           }
                        }

                        // The graph is redrawn only when the data for the current mode changed:
                        // spectrumChanged in mode 0, traceChanged otherwise. It also needs a graph
                        // area taller than zero.
                        if ((current.spectrumMode == 0 ? view.spectrumChanged : view.traceChanged) && view.spectrumHeight(view.settings) > 0) {
                           Canvas graph = view.displayCanvas;
                           if (graph != null) {
                              WaterfallSettings graphSettings = view.settings;
                              float lineWidth = graphSettings.scale;
                              if (lineWidth < 0.1F) {
                                 lineWidth = 0.1F;
                              }

                              float top = view.viewHeight - view.spectrumHeight(graphSettings);
                              graph.save();
                              // Clipping to the graph band keeps the fill, grid and trace from
                              // touching the waterfall above it.
                              graph.clipRect(0.0F, top, view.viewWidth, view.viewHeight);
                              graph.drawColor(-16777216);
                              float bottom = view.viewHeight;
                              float right = view.viewWidth;
                              Paint background = new Paint();
                              int rgb = Color.rgb(0, 0, 128);
                              Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                              background.setShader(new LinearGradient(0.0F, top, 0.0F, bottom, rgb, -16777216, tileMode));
                              graph.drawRect(0.0F, top, right, bottom, background);
                              Paint gridPaint = view.gridPaint;
                              gridPaint.setStrokeWidth(lineWidth);
                              float hzPerPixel = graphSettings.zoom * 0.7324219F;
                              // The span is the frequency range shown. For example 1080 px at line
                              // width 2 and zoom 1 is 540 × 0.7324219 ≈ 395.5, which picks a grid
                              // step of 50.
                              float span = view.viewWidth / lineWidth * hzPerPixel;
                              int step;
                              if (span > 2500.0F) {
                                 step = 500;
                              } else {
                                 step = span > 1000.0F ? 200 : span > 500.0F ? 100 : span > 250.0F ? 50 : 20;
                              }

                              int startFrequency = graphSettings.startFrequency;
                              // Rounds the start up to the next multiple of the step: a start of
                              // 1234 with step 50 gives 1250, drawn at (1250−1234)/0.7324219×2 ≈
                              // 43.7 px.
                              int frequency = (startFrequency + step - 1) / step * step;

                              while(true) {
                                 float x = (frequency - startFrequency) / hzPerPixel * lineWidth;
                                 if (!(x <= view.viewWidth)) {
                                    break;
                                 }

                                 graph.drawLine(x, top, x, bottom, gridPaint);
                                 frequency += step;
                              }

                              // Six horizontal lines split the graph band into seven equal parts.
                              for (int line = 1; line < 7; line++) {
                                 float y = (bottom - top) * line / 7.0F + top;
                                 graph.drawLine(0.0F, y, view.viewWidth, y, gridPaint);
                              }

                              float graphHeight = view.spectrumHeight(view.settings) / lineWidth;
                              float unit = graphHeight / 70.0F;
                              // The gain is applied in powers of ten per 50 units: a gain of 50
                              // multiplies the vertical scale by 10 and 0 leaves it unchanged.
                              float yScale = unit * (float)Math.pow(10.0F, graphSettings.gain * 0.02F);
                              // The zero line sits at 90% of the graph height, raised by
                              // levelOffset steps of one seventieth of that height.
                              float baseline = graphHeight * 0.9F - unit * graphSettings.levelOffset;
                              Path path = view.tracePath;
                              path.reset();
                              view.pointCount = 0;
                              int length = view.levels.length;
                              Paint tracePaint = view.tracePaint;
                              int mode = graphSettings.spectrumMode;
                              // Mode 0 plots smoothed levels relative to their minimum, so the
                              // lowest bin sits on the baseline. Mode 1 plots the averages, and
                              // any other mode plots the peaks. TracePointMapper gets 0 for
                              // averages and 1 for peaks.
                              if (mode != 0) {
                                 if (mode != 1) {
                                    tracePaint.setColor(-256);
                                    TracePointMapper mapper = new TracePointMapper(top, baseline, yScale, lineWidth, 1);
                                    view.drawTrace(view.peakLevels, length, lineWidth, mapper);
                                 } else {
                                    tracePaint.setColor(-16711681);
                                    TracePointMapper mapper = new TracePointMapper(top, baseline, yScale, lineWidth, 0);
                                    view.drawTrace(view.averageLevels, length, lineWidth, mapper);
                                 }
                              } else {
                                 tracePaint.setColor(-16711936);
                                 float minimum = Float.MAX_VALUE;

                                 for (int bin = 0; bin < levelCount; bin++) {
                                    minimum = Math.min(minimum, view.levels[bin]);
                                 }

                                 for (int bin = 0; bin < levelCount; bin++) {
                                    view.addPoint(bin * lineWidth, (baseline - (view.levels[bin] - minimum) * yScale) * lineWidth + top);
                                 }
                              }

                              // Simplify the trace: keep only points farther than the tolerance from their segment.
                              float tolerance = lineWidth * 2.0F;
                              int capacity = view.keepPoints.length;
                              int count = view.pointCount;
                              // The keep flags and segment stack grow to the point array's
                              // capacity, with the stack twice that size because it holds index
                              // pairs.
                              if (capacity < count) {
                                 float[] xs = view.pointsX;
                                 view.keepPoints = new boolean[xs.length];
                                 view.segmentStack = new int[xs.length * 2];
                              }

                              // With fewer than three points there is nothing between the ends to
                              // drop, so every point is kept.
                              if (count < 3) {
                                 boolean[] keep = view.keepPoints;
                                 Arrays.fill(keep, 0, count, true);
                              } else {
                                 boolean[] keep = view.keepPoints;
                                 Arrays.fill(keep, 0, count, false);
                                 boolean[] kept = view.keepPoints;
                                 kept[0] = true;
                                 int lastPoint = view.pointCount - 1;
                                 kept[lastPoint] = true;
                                 int[] stack = view.segmentStack;
                                 stack[0] = 0;
                                 stack[1] = lastPoint;
                                 int stackSize = 2;

                                 // Douglas–Peucker simplification with an explicit stack of
                                 // (begin, end) pairs. Each pair is either split at its farthest
                                 // point, replacing the top pair with two pairs, or popped when no
                                 // point lies beyond the tolerance.
                                 while(stackSize > 0) {
                                    int[] segments = view.segmentStack;
                                    int endSlot = stackSize - 1;
                                    int end = segments[endSlot];
                                    int beginSlot = stackSize - 2;
                                    int begin = segments[beginSlot];
                                    float[] xs = view.pointsX;
                                    float dx = xs[end] - xs[begin];
                                    float[] ys = view.pointsY;
                                    float dy = ys[end] - ys[begin];
                                    float segmentLength = (float)Math.hypot(dx, dy);
                                    float maxDistance = tolerance;
                                    int farthest = 0;

                                    for (int point = begin + 1; point < end; point++) {
                                       float[] pointXs = view.pointsX;
                                       float cross = (pointXs[point] - pointXs[begin]) * dy;
                                       float[] pointYs = view.pointsY;
                                       // Perpendicular distance from the point to the begin–end
                                       // line, computed as the cross product divided by segment
                                       // length. For ends (0,0) and (2,0) with a point (1,5), this
                                       // is |0 − 5·2|/2 = 5.
                                       float distance = Math.abs(cross - (pointYs[point] - pointYs[begin]) * dx) / segmentLength;
                                       if (distance > maxDistance) {
                                          maxDistance = distance;
                                          farthest = point;
                                       }
                                    }

                                    // A farthest index of 0 can stand for "none" because
                                    // candidates start at begin+1, which is at least 1.
                                    if (farthest != 0) {
                                       view.keepPoints[farthest] = true;
                                       int[] pushed = view.segmentStack;
                                       pushed[beginSlot] = begin;
                                       pushed[endSlot] = farthest;
                                       pushed[stackSize] = farthest;
                                       pushed[stackSize + 1] = end;
                                       stackSize += 2;
                                    } else {
                                       stackSize = beginSlot;
                                    }
                                 }
                              }

                              int pointCount = view.pointCount;

                              // The path begins at the first kept point and joins the rest in
                              // index order, so dropped points are skipped without breaking the
                              // line.
                              for (int point = 0; point < pointCount; point++) {
                                 if (view.keepPoints[point]) {
                                    if (path.isEmpty()) {
                                       path.moveTo(view.pointsX[point], view.pointsY[point]);
                                    } else {
                                       path.lineTo(view.pointsX[point], view.pointsY[point]);
                                    }
                                 }
                              }

                              tracePaint.setStrokeWidth(lineWidth);
                              graph.drawPath(path, tracePaint);
                              graph.restore();
                           }
                        }

                        // Both change flags are cleared on every drawn frame, even when the graph
                        // was not redrawn, so a change in the unused mode is discarded.
                        view.spectrumChanged = false;
                        view.traceChanged = false;
                        J1.k_2 onFrame = view.onFrame;
                        if (onFrame != null) {
                           ((I1.a_2)onFrame).c();
                        }
                     }
                  }
               }
            }

            // The next frame is posted 33 ms later while data keeps arriving, including frames
            // where nothing could be drawn.
            view.frameHandler.postDelayed(this, 33L);
         } else {
            // Stopping clears frameScheduled; the loop starts again only when something else posts
            // a frame.
            view.frameScheduled = false;
         }
         return;
      }
      }
   }
}
