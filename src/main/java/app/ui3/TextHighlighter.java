/*
 * Rebuilds the highlight spans over editable message text on every call. It first removes the
 * three span types it owns. It then marks a sender prefix, a group or recipient callsigns and a
 * command in each piece of text, and finally marks words that the engine's spell check rejects.
 * The piece highlighting and the spell check are each skipped when their preference reads as
 * "false", and a missing preference leaves them on. Colours come from preferences through
 * getColor, and addSpan drops a highlight whose colour cannot be parsed.
 */
package app.ui3;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;

import app.radio.CallSignMatch;
import app.radio.CommandParser;
import com.garnedor.core.JS8Engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.sequences.Sequence;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Applies syntax highlighting spans to message text.
 */
public abstract class TextHighlighter {

    /**
     * Group 1 of its first match in an upper-cased piece is taken as a sender callsign.
     */
    public static final Regex wordPattern;
    /**
     * Each match over the whole text is a candidate for the spell check.
     */
    public static final Regex spellPattern;

    public static void applyHighlights(Editable editable, SharedPreferences prefs, String myCall) {

        // Removing the old spans first keeps repeated calls from stacking highlights on edited
        // text.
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
        // Comparing toString with "false" disables the feature whether false was stored as a
        // Boolean or a String.
        if (!"false".equals(highlightPref != null ? highlightPref.toString() : null)) {
            Iterator words = StringsKt.split(text, new char[]{}, false, 0).iterator();
            int position = 0;
            while (words.hasNext()) {
                String word = (String) words.next();
                String upper = word.toUpperCase(Locale.ROOT);
                boolean emptyCall = myCall == null || myCall.length() == 0;

                // Sender prefix at the start of the word
                MatchResult match = wordPattern.find(upper, 0);
                int offset;
                if (match != null && match.getGroupValues().size() > 1) {
                    String sender = (String) match.getGroupValues().get(1);
                    if (Js8Util.isValidCallsign(sender)) {
                        addSpan(position, editable, prefs, 0, sender.length(), "sender", "");
                        // The offset moves past the whole match, which may be longer than the
                        // captured callsign.
                        offset = match.getRange().getLast() + 1;
                    } else {
                        // An invalid prefix is not marked, and the recipient search starts at the
                        // piece's first character.
                        offset = 0;
                    }
                } else {
                    offset = 0;
                }

                String rest = upper.substring(offset);
                // The command is the rest up to its first space, or the whole rest when there is
                // no space.
                String command = StringsKt.substringBefore(rest, ' ', rest);
                boolean highlighted;
                recipients:
                if (StringsKt.startsWith(command, "@", false) && command.length() > 1) {
                    addSpan(position, editable, prefs, offset, command.length(), "group", "");
                    highlighted = true;
                } else {
                    if (StringsKt.contains(command, '>', false)) {
                        ArrayList callSigns = new ArrayList<>();
                        for (Object element : StringsKt.split(command, new char[]{}, false, 0)) {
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
                            // The start advances by each part's length plus one, so parts of
                            // length 4 and 3 from offset 0 begin at 0 and 5.
                            Iterator parts = StringsKt.split(command, new char[]{}, false, 0).iterator();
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

                // After a highlighted group or recipient, the command search starts past it;
                // otherwise it starts at the offset.
                if (highlighted) {
                    offset += command.length();
                }

                // Commands are looked for only when a group or recipient was found or myCall is
                // set.
                if (highlighted || !emptyCall) {
                    String remainder = upper.substring(offset);
                    CallSignMatch commandMatch = CommandParser.parse(remainder);
                    if (commandMatch != null) {
                        // Leading spaces of the remainder are skipped, e.g. "  SNR" at offset 6
                        // gives 6 + 2 = 8.
                        int location = offset + (remainder.length() - StringsKt.trimStart(remainder).toString().length());
                        addSpan(position, editable, prefs, location, commandMatch.command.length(), "command", "");
                    }
                }
                // The position tracks each piece's start in the full text, assuming one separator
                // character after every piece.
                position += word.length() + 1;
            }
        }

        Object spellPref = prefs.getAll().get("js8cfg_spellcheck");
        if (!"false".equals(spellPref != null ? spellPref.toString() : null)) {
            Sequence matches = spellPattern.findAll(text, 0);
            Iterator iterator = matches.iterator();
            while (iterator.hasNext()) {
                MatchResult spellMatch = (MatchResult) iterator.next();
                JS8Engine.Companion companion = JS8Engine.Companion;
                String upperWord = spellMatch.getValue().toUpperCase(Locale.ROOT);
                // A leading @ is dropped before jscCorrect runs, so "@NET" is checked as "NET".
                if (!companion.jscCorrect(StringsKt.removePrefix(upperWord, "@"))) {
                    // getLast is inclusive, hence the +1 for the span's exclusive end.
                    editable.setSpan(new SpellErrorSpan(), spellMatch.getRange().getFirst(), spellMatch.getRange().getLast() + 1, 33);
                }
            }
        }
    }

    /**
     * Spans cover linebase + begin for length characters. An exception from the background colour
     * sets neither span, while one from the foreground colour leaves the background span in place.
     */
    public static final void addSpan(int linebase, Editable str, SharedPreferences prefs, int begin, int length, String element, String DEFAULT) {
        // A colour that Color.parseColor refuses (the hidden defaults are blank: "" throws
        // StringIndexOutOfBoundsException) leaves the word without this highlight.
        try {
            int start = linebase + begin;
            HighlightBackgroundSpan background = new HighlightBackgroundSpan(getColor(prefs, element, "", DEFAULT));
            int end = length + start;
            str.setSpan(background, start, end, 33);
            str.setSpan(new HighlightForegroundSpan(getColor(prefs, element, "", "")), start, end, 33);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            return;
        }
    }

    public static final int getColor(SharedPreferences prefs, String element, String tag, String DEFAULT) {
        Object result;
        try {
            // A missing stored value makes DEFAULT the colour text that gets parsed.
            String value = prefs.getString("" + element + "_" + tag, null);
            result = Color.parseColor(value == null ? DEFAULT : value);
        } catch (Throwable e) {
            // A parse failure is kept as a Result.Failure instead of being thrown, and is then
            // replaced by the DEFAULT colour.
            result = ResultKt.createFailure(e);
        }

        // DEFAULT is parsed on every call, so an unparseable DEFAULT throws from here even when
        // the stored colour parsed.
        Integer defaultColor = Color.parseColor(DEFAULT);
        return ((Number) (result instanceof Result.Failure ? defaultColor : result)).intValue();
    }

    static {
        wordPattern = new Regex("");
        spellPattern = new Regex("");
    }
}
