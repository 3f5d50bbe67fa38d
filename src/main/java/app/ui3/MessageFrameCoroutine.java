/*
 * Coroutine step that asks JS8Engine for the frame texts of one message and does not let an engine
 * failure escape. e builds a fresh instance through a and runs f on it. f first checks the
 * incoming result with Js8Util.throwIfFailure, then decides whether identification is forced, and
 * then calls messageFrameTexts with the captured frame, addresses, message and offset.
 */
package app.ui3;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.js8ui.Js8MainFragment;

public final class MessageFrameCoroutine extends C1.j_2 implements I1.p_2 {

   /**
    * Set by a to the scope object the coroutine was created with; f reads it back.
    */
   public Object scope;

   public final String frame$inlined;

   public final String from$inlined;

   public final String to$inlined;

   public final String message$inlined;

   public final int freqOffset$inlined;

   public final Js8MainFragment fragment$inlined;


   public MessageFrameCoroutine(final String frame, final String from, final String to, final String message, final int freqOffset, final Js8MainFragment fragment, final A1.d_2 continuation) {
      super(continuation);
      this.frame$inlined = frame;
      this.from$inlined = from;
      this.to$inlined = to;
      this.message$inlined = message;
      this.freqOffset$inlined = freqOffset;
      this.fragment$inlined = fragment;
   }

   @Override
   public final A1.d_2 a(final A1.d_2 continuation, final Object object) {
      // A new instance per call keeps the captured message data while giving each run its own
      // continuation and scope.
      MessageFrameCoroutine coroutine = new MessageFrameCoroutine(this.frame$inlined, this.from$inlined, this.to$inlined, this.message$inlined, this.freqOffset$inlined, this.fragment$inlined, continuation);
      coroutine.scope = object;
      return coroutine;
   }

   @Override
   public final Object e(Object scope, Object continuation) {
      S1.r_2 coroutineScope = (S1.r_2) scope;
      return ((MessageFrameCoroutine)this.a((A1.d_2)continuation, coroutineScope)).f(v1.i.c);
   }

   @Override
   public final Object f(Object result) {
      Js8Util.throwIfFailure(result);
      S1.r_2 coroutineScope = (S1.r_2) this.scope;
      Object frames;
      try {
         JS8Engine.Companion engine = JS8Engine.Companion;
         // Identification is forced only for a non-blank sender that has not opted out.
         boolean forceIdentify = false;
         if (!R1.r_2.P0(this.from$inlined)) {
            // The preference is read with default false, so forcing applies unless the preference
            // has been turned on.
            if (!this.fragment$inlined.getBooleanPref(false, "js8cfg_avoid_forced_identify")) {
               forceIdentify = true;
            }
         }
         frames = engine.messageFrameTexts(this.frame$inlined, this.from$inlined, this.to$inlined, this.message$inlined, this.freqOffset$inlined, forceIdentify);
      } catch (Throwable throwable) {
         // Any throwable from the engine is wrapped by Js8Util.wrapException instead of
         // propagating to the caller.
         frames = Js8Util.wrapException(throwable);
      }

      w1.q_2 empty = w1.q_2.a;
      // A result that is a v1.e_2 instance is swapped for w1.q_2.a, so callers receive that value
      // in place of the wrapped failure.
      return frames instanceof v1.e_2 ? empty : frames;
   }
}
