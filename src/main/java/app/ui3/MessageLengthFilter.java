/*
 * Limits text typed on the APRS screen so that the target's prefix and the message stay within 67
 * characters, cleaning each inserted chunk first.
 */
package app.ui3;

import android.text.InputFilter;
import android.text.Spanned;

import com.garnedor.example.js8ui.Js8AprsFragment;
import kotlin.text.StringsKt;

/**
 * Input filter that drops '{' and limits the typed text to what fits in a 67-character message.
 */
public final class MessageLengthFilter
    implements InputFilter {

  public final Js8AprsFragment fragment;

  public MessageLengthFilter(final Js8AprsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Filter the chunk of text being entered
   */
  @Override
  public final CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
    final Js8AprsFragment fragment = this.fragment;
    final String raw = source.subSequence(start, end).toString();
    // Only the inserted chunk is cleaned; text already in dest is counted but left as it is.
    final String cleaned = StringsKt.replace(raw, "{", "", false);
    // Space left after the prefix and the text that stays in place
    final int sizeLeft = 67 - fragment.formatAddress(fragment.getNormalizedTo()).length()
                  - ( dest.length() - (dend - dstart) );

    // Example: a 10-character prefix and 50 characters already in the field with no selection
    // leave 67 - 10 - 50 = 7; replacing a selection adds its length back. Per InputFilter, ""
    // blocks the insertion and null keeps source as typed, spans included.
    if (sizeLeft <= 0) {
      // Reject
      return "";
    }
    else if (cleaned.length() > sizeLeft) {
      // Keep only what fits
      return StringsKt.take(cleaned, sizeLeft);
    }
    else if (cleaned.length() != end - start) {
      // Replace by processed source charsequence
      return cleaned;
    } else {
      // Keep original
      return null;
    }

  }

}
