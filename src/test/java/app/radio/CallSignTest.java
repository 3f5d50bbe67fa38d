/*
 * Java calls into the callsign rules and into SequenceIterator, which walks a Kotlin sequence of
 * regex matches as an iterator.
 */
package app.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.tasks2.SequenceIterator;
import kotlin.text.Regex;
import org.junit.Test;

public class CallSignTest {
    @Test
    public void callSignRulesRunOnKotlinRegexAndStrings() {
        // Spaces, lower case and a /P suffix are accepted; a -5 suffix is not.
        assertTrue(CallSign.isValidCallSign(" w1aw/p "));
        assertTrue(CallSign.isValidCallSign("2E0ABC"));
        assertFalse(CallSign.isValidCallSign("AB"));
        assertFalse(CallSign.isValidCallSign("W1AW-5"));
        // The part after the slash is kept.
        assertEquals("W1AW", CallSign.extractCallSign("VE3/W1AW"));
        assertEquals("K1ABC", CallSign.extractCallSign("K1ABC"));
    }

    @Test
    public void sequenceIteratorWalksRegexMatches() {
        // Java must pass findAll's start index explicitly.
        SequenceIterator it = new SequenceIterator(new Regex("\\d").findAll("a1b2", 0));
        assertEquals("1", ((kotlin.text.MatchResult) it.next()).getValue());
        assertTrue(it.hasNext());
        assertEquals("2", ((kotlin.text.MatchResult) it.next()).getValue());
        assertFalse(it.hasNext());
    }
}
