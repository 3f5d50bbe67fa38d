/*
 * Stand-in for the native JS8 modem engine (com.garnedor.core.JS8Engine), which cannot be had.
 * It keeps what it is handed (the callback handler, the audio and the messages to transmit) and
 * reports a transmit through the same callbacks; it decodes nothing.
 */
package com.garnedor.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JS8Engine {
    public static final Companion Companion = new Companion();

    /** The engine's callbacks; DefaultImpls holds the no-op bodies of the optional ones. */
    public interface CallbackHandler {
        void onDecodeStarted(int submodes);

        void onDecodeFinished(int count);

        void onDecoded(int utc, int snr, float dt, float freq, String text, int type, float quality, int mode, int drift);

        void onDecodedFrame(String frame);

        void onError(String message);

        void onFt8Decoded(long utcMs, float freq, int snr, String text, String callDe);

        void onLog(int level, String message);

        void onSpectrum(float[] bins, float binHz, float powerDb, float peakDb);

        void onSyncState(int state, int level, float freq, float dt, int snr);

        void onTxAudio(short[] samples, int rate) throws IOException;

        final class DefaultImpls {
            public static void onDecodedFrame(CallbackHandler handler, String frame) {
            }

            public static void onSyncState(CallbackHandler handler, int state, int level, float freq, float dt, int snr) {
            }

            public static void onTxAudio(CallbackHandler handler, short[] samples, int rate) {
            }
        }
    }

    /** The text helpers: plain text work, no modem tables. */
    public static final class Companion {
        public String normalizeText(String text) {
            return text.toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
        }

        public boolean jscCorrect(String word) {
            return word.matches("[A-Z0-9/@?!.,'+-]*");
        }

        public List<String> jscSuggestions(String word, int max) {
            List<String> out = new ArrayList<>();
            String fixed = normalizeText(word).replaceAll("[^A-Z0-9/@?!.,'+ -]", "");
            if (!fixed.equals(word) && max > 0) {
                out.add(fixed);
            }
            return out;
        }

        /** Splits "FROM: TO MESSAGE" into frames of at most 12 characters each. */
        public List<String> messageFrameTexts(String frame, String from, String to, String message, int freqOffset, boolean forceIdentify) {
            StringBuilder text = new StringBuilder();
            if (forceIdentify && !from.isEmpty()) {
                text.append(from).append(": ");
            }
            if (!to.isEmpty()) {
                text.append(to).append(' ');
            }
            text.append(message);
            List<String> frames = new ArrayList<>();
            String all = normalizeText(text.toString());
            for (int i = 0; i < all.length(); i += 12) {
                frames.add(all.substring(i, Math.min(all.length(), i + 12)));
            }
            return frames;
        }
    }

    public final CallbackHandler handler;
    /** The last message handed to transmitMessage, with its call, grid, directed call and submode. */
    public String txMessage, txCallsign, txGrid, txDirected;
    public int txSubmode;
    public double txFrequency, txDelay;
    public long samplesSubmitted;
    private List<String> frames = new ArrayList<>();
    private boolean transmitting, ready = true;
    private int framesStarted;

    public JS8Engine(CallbackHandler handler) {
        this.handler = handler;
    }

    public boolean submitAudioRaw(short[] samples, int count, int rate, long nanos) {
        samplesSubmitted += count;
        return true;
    }

    public long timeDriftMs() {
        return 0L;
    }

    public synchronized boolean transmitMessage(String message, String callsign, String grid, String directed, int submode,
            double frequency, double delay, boolean identify, boolean forceData) {
        if (transmitting || message.isEmpty()) {
            return false;
        }
        txMessage = message;
        txCallsign = callsign;
        txGrid = grid;
        txDirected = directed;
        txSubmode = submode;
        txFrequency = frequency;
        txDelay = delay;
        frames = Companion.messageFrameTexts("", callsign, directed, message, (int) frequency, identify);
        framesStarted = 0;
        transmitting = true;
        handler.onLog(2, "TX queued: " + message);
        return true;
    }

    /** While not ready no audio goes out; the rig side sets it once the PTT is keyed. */
    public synchronized void setTransmitReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized void stopTransmit() {
        if (transmitting) {
            transmitting = false;
            handler.onLog(2, "TX stopped");
        }
    }

    /** Each poll while ready sends the next frame as (silent) TX audio; after the last frame the transmit ends. */
    public synchronized boolean isTransmitting() {
        if (transmitting && ready) {
            if (framesStarted < frames.size()) {
                framesStarted++;
                try {
                    handler.onTxAudio(new short[0], 12000);
                } catch (IOException e) {
                    handler.onError(e.toString());
                }
            } else {
                transmitting = false;
            }
        }
        return transmitting;
    }

    public synchronized boolean isTransmittingAudio() {
        return transmitting && framesStarted > 0;
    }

    public synchronized int txMillisecondsUntilAudio() {
        return transmitting && framesStarted == 0 ? 0 : -1;
    }

    public synchronized List<String> txFrameTexts() {
        return new ArrayList<>(frames);
    }

    public synchronized int txFramesStarted() {
        return framesStarted;
    }

    public boolean txFirstFrameIsData() {
        return false;
    }

    /** Replaces the frames not yet sent by the new text; returns the text now pending. */
    public synchronized String replaceUnsentText(String text, String callsign, String grid, String lastCall, int mode, int part) {
        if (!transmitting) {
            return "";
        }
        List<String> sent = new ArrayList<>(frames.subList(0, framesStarted));
        sent.addAll(Companion.messageFrameTexts("", callsign, "", text, 0, false));
        frames = sent;
        return text;
    }
}
