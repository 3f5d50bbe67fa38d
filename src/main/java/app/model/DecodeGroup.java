package app.model;

import java.util.ArrayList;

import model.DecodeRecord;

/** The frames of one message decoded at one audio offset (key, Hz), collected until its last frame. */
public final class DecodeGroup {
    public final int key;
    public final long startedAt;
    public final ArrayList<DecodeRecord> records;

    public DecodeGroup(int key, long startedAt, ArrayList<DecodeRecord> records) {
        this.key = key;
        this.startedAt = startedAt;
        this.records = records;
    }
}
