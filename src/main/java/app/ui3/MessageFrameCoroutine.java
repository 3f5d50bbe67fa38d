/*
 * Coroutine step that asks JS8Engine for the frame texts of one message and does not let an engine
 * failure escape. invoke builds a fresh instance through create and runs invokeSuspend on it, which
 * first checks the incoming result with ResultKt.throwOnFailure, then decides whether identification is forced, and
 * then calls messageFrameTexts with the captured frame, addresses, message and offset.
 */
package app.ui3;

import com.garnedor.core.JS8Engine;
import com.garnedor.example.js8ui.Js8MainFragment;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class MessageFrameCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

   /**
    * Set by create to the scope object the coroutine was created with; invokeSuspend reads it back.
    */
   public Object scope;

   public final String frame$inlined;

   public final String from$inlined;

   public final String to$inlined;

   public final String message$inlined;

   public final int freqOffset$inlined;

   public final Js8MainFragment fragment$inlined;


   public MessageFrameCoroutine(final String frame, final String from, final String to, final String message, final int freqOffset, final Js8MainFragment fragment, final Continuation continuation) {
      super(2, continuation);
      this.frame$inlined = frame;
      this.from$inlined = from;
      this.to$inlined = to;
      this.message$inlined = message;
      this.freqOffset$inlined = freqOffset;
      this.fragment$inlined = fragment;
   }

   @Override
   public final Continuation create(final Object object, final Continuation continuation) {
      // A new instance per call keeps the captured message data while giving each run its own
      // continuation and scope.
      MessageFrameCoroutine coroutine = new MessageFrameCoroutine(this.frame$inlined, this.from$inlined, this.to$inlined, this.message$inlined, this.freqOffset$inlined, this.fragment$inlined, continuation);
      coroutine.scope = object;
      return coroutine;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      CoroutineScope coroutineScope = (CoroutineScope) scope;
      return ((MessageFrameCoroutine)this.create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      CoroutineScope coroutineScope = (CoroutineScope) this.scope;
      Object frames;
      try {
         JS8Engine.Companion engine = JS8Engine.Companion;
         // Identification is forced only for a non-blank sender that has not opted out.
         boolean forceIdentify = false;
         if (!StringsKt.isBlank(this.from$inlined)) {
            // The preference is read with default false, so forcing applies unless the preference
            // has been turned on.
            if (!this.fragment$inlined.getBooleanPref(false, "js8cfg_avoid_forced_identify")) {
               forceIdentify = true;
            }
         }
         frames = engine.messageFrameTexts(this.frame$inlined, this.from$inlined, this.to$inlined, this.message$inlined, this.freqOffset$inlined, forceIdentify);
      } catch (Throwable throwable) {
         // Any throwable from the engine is wrapped by ResultKt.createFailure instead of
         // propagating to the caller.
         frames = ResultKt.createFailure(throwable);
      }

      EmptyList empty = EmptyList.INSTANCE;
      // A result that is a Result.Failure instance is swapped for EmptyList.INSTANCE, so callers receive that value
      // in place of the wrapped failure.
      return frames instanceof Result.Failure ? empty : frames;
   }
}
