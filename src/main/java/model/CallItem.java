package model;

/** A message in the transmit queue: its text, the call it is directed to, its offset and priority. */
public final class CallItem {
    public final int freq, priority;
    public final String text, directed, callsign;
    public final long timestamp = System.currentTimeMillis();
    /** Not yet sent; a sent item stays in the list until the queue drops it. */
    public boolean pending = true;
    /** The transmit's start time is recorded when it goes on the air. */
    public boolean tracksDuration = true;

    public CallItem(int freq, int priority, String text, String directed) {
        this.freq = freq;
        this.priority = priority;
        this.text = text;
        this.directed = directed;
        this.callsign = directed;
    }
}
