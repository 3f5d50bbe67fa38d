package logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.messages.AdifLog;

/** The field names the Log QSO screen offers for an extra field (SuggestionAction 3): the ADIF fields, sorted. */
public final class LogFields {
    public static final List<String> names;

    static {
        List<String> sorted = new ArrayList<>(AdifLog.standardFields);
        Collections.sort(sorted);
        names = Collections.unmodifiableList(sorted);
    }

    private LogFields() {
    }
}
