package app.ui4;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.DecodeGroup;
import app.radio.CallSign;
import model.DecodeRecord;

/**
 * The decode list: every decoded message (multi-frame ones joined once their last frame arrives),
 * newest first, and the frame groups still open by audio offset.
 */
public final class DecodeViewModel extends AndroidViewModel {
    public final LinkedHashMap<Integer, DecodeGroup> groups = new LinkedHashMap<>();
    /** An open group older than this is published as it stands. */
    public final long groupTimeoutMs = 60000L;
    /** A frame within this many Hz of a group's offset continues it. */
    public final int freqToleranceHz = 10;
    public final ArrayList<DecodeRecord> decodes = new ArrayList<>();
    public final MutableLiveData<List<DecodeRecord>> decodesLive = new MutableLiveData<>(new ArrayList<>());

    public DecodeViewModel(Application application) {
        super(application);
    }

    public void publish(DecodeRecord record) {
        decodes.add(0, record);
        decodesLive.setValue(new ArrayList<>(decodes));
    }

    /** One record for a group: the first frame's signal and time, the frames' texts joined. */
    public static DecodeRecord merge(DecodeGroup group) {
        DecodeRecord first = group.records.get(0), last = group.records.get(group.records.size() - 1);
        StringBuilder text = new StringBuilder();
        for (DecodeRecord record : group.records) {
            text.append(record.text);
        }
        return new DecodeRecord(first.utc, first.snr, first.dt, first.frequency, text.toString(), first.type | last.type,
                first.quality, first.mode, first.drift, first.receivedAt);
    }

    public static boolean isValidCallsign(String callsign) {
        return CallSign.isValidCallSign(callsign);
    }
}
