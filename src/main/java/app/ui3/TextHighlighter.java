package app.ui3;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;

import app.radio.CallSignMatch;
import app.radio.CommandParser;
import app.tasks2.CharSequenceSeq;
import app.tasks2.SequenceIterator;
import com.garnedor.core.JS8Engine;
import common.Failure;
import regex.Regex;
import text.MatchGroups;
import text.MatchResultItem;
import text.StringUtils;
import text.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Applies syntax highlighting spans to message text.
 */
public abstract class TextHighlighter {

    public static final Regex wordPattern;
    public static final Regex spellPattern;

    public static void applyHighlights(Editable editable, SharedPreferences prefs, String myCall) {

        for (Object span : editable.getSpans(0, editable.length(), HighlightBackgroundSpan.class)) {
            editable.removeSpan((HighlightBackgroundSpan) span);
        }

        for (Object span : editable.getSpans(0, editable.length(), HighlightForegroundSpan.class)) {
            editable.removeSpan((HighlightForegroundSpan) span);
        }

        for (Object span : editable.getSpans(0, editable.length(), SpellErrorSpan.class)) {
            editable.removeSpan((SpellErrorSpan) span);
        }

        String text = editable.toString();

        Object highlightPref = prefs.getAll().get("");
        if (!"false".equals(highlightPref != null ? highlightPref.toString() : null)) {
            Iterator words = StringUtils.split(text, new char[]{}, 0, 6).iterator();
            int position = 0;
            while (words.hasNext()) {
                String word = (String) words.next();
                String upper = word.toUpperCase(Locale.ROOT);
                boolean emptyCall = myCall == null || myCall.length() == 0;

                // Sender prefix at the start of the word
                MatchResultItem match = Regex.find(wordPattern, upper);
                int offset;
                if (match != null) {
                    String sender = (String) ((MatchGroups) match.groupValues()).get(1);
                    if (Js8Util.isValidCallsign(sender)) {
                        addSpan(position, editable, prefs, 0, sender.length(), "sender", "");
                        offset = match.range().last + 1;
                    } else {
                        offset = 0;
                    }
                } else {
                    offset = 0;
                }

                String rest = upper.substring(offset);
                String command = StringUtils.substringBefore(rest, ' ', rest);
                boolean highlighted;
                recipients:
                if (StringUtils2.startsWith(command, "@", false) && command.length() > 1) {
                    addSpan(position, editable, prefs, offset, command.length(), "group", "");
                    highlighted = true;
                } else {
                    if (StringUtils.contains(command, '>')) {
                        ArrayList callSigns = new ArrayList<>();
                        for (Object element : StringUtils.split(command, new char[]{}, 0, 6)) {
                            if (((String) element).length() > 0) {
                                callSigns.add(element);
                            }
                        }

                        // A recipient list counts only when every part is a valid callsign
                        boolean allValid = !callSigns.isEmpty();
                        for (int index = 0; allValid && index < callSigns.size(); index++) {
                            allValid = Js8Util.isValidCallsign((String) callSigns.get(index));
                        }

                        if (allValid) {
                            Iterator parts = StringUtils.split(command, new char[]{}, 0, 6).iterator();
                            int start = offset;
                            while (parts.hasNext()) {
                                String callSign = (String) parts.next();
                                if (callSign.length() > 0) {
                                    addSpan(position, editable, prefs, start, callSign.length(), "recipient", "");
                                }
                                start += callSign.length() + 1;
                            }
                            highlighted = true;
                            break recipients;
                        }
                    }

                    if (Js8Util.isValidCallsign(command)) {
                        addSpan(position, editable, prefs, offset, command.length(), "recipient", "");
                        highlighted = true;
                    } else {
                        highlighted = false;
                    }
                }

                if (highlighted) {
                    offset += command.length();
                }

                if (highlighted || !emptyCall) {
                    String remainder = upper.substring(offset);
                    CallSignMatch commandMatch = CommandParser.parse(remainder);
                    if (commandMatch != null) {
                        int location = offset + (remainder.length() - StringUtils.trimStart(remainder).toString().length());
                        addSpan(position, editable, prefs, location, commandMatch.text.length(), "command", "");
                    }
                }
                position += word.length() + 1;
            }
        }

        Object spellPref = prefs.getAll().get("js8cfg_spellcheck");
        if (!"false".equals(spellPref != null ? spellPref.toString() : null)) {
            CharSequenceSeq matches = Regex.findAll(spellPattern, text);
            SequenceIterator iterator = new SequenceIterator(matches);
            while (iterator.hasNext()) {
                MatchResultItem spellMatch = (MatchResultItem) iterator.next();
                JS8Engine.Companion companion = JS8Engine.Companion;
                String upperWord = spellMatch.value().toUpperCase(Locale.ROOT);
                if (!companion.jscCorrect(StringUtils.removePrefix(upperWord, "@"))) {
                    editable.setSpan(new SpellErrorSpan(), spellMatch.range().first, spellMatch.range().last + 1, 33);
                }
            }
        }
    }

    public static final void addSpan(int linebase, Editable str, SharedPreferences prefs, int begin, int length, String element, String DEFAULT) {
        int start = linebase + begin;
        HighlightBackgroundSpan background = new HighlightBackgroundSpan(getColor(prefs, element, "", DEFAULT));
        int end = length + start;
        str.setSpan(background, start, end, 33);
        str.setSpan(new HighlightForegroundSpan(getColor(prefs, element, "", "")), start, end, 33);
    }

    public static final int getColor(SharedPreferences prefs, String element, String tag, String DEFAULT) {
        Object result;
        try {
            String value = prefs.getString("" + element + "_" + tag, null);
            result = Color.parseColor(value == null ? DEFAULT : value);
        } catch (Throwable e) {
            result = Js8Util.wrapException(e);
        }

        Integer defaultColor = Color.parseColor(DEFAULT);
        return ((Number) (result instanceof Failure ? defaultColor : result)).intValue();
    }

    static {
        wordPattern = new Regex("");
        spellPattern = new Regex("");
    }
}
