/*
 * Groups a row id with its per-column display values and sort keys; the maps are stored as passed,
 * with no checks or copies.
 */
package app.ui3;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/** Simple value holder for a row's display values and sort keys. */
public final class RowData {
  @NotNull public final String rowId;
  @NotNull public final Map<Integer, String> values;
  @NotNull public final Map<Integer, String> sortValues;

  public RowData(
      @NotNull String rowId,
      @NotNull Map<Integer, String> values,
      @NotNull Map<Integer, String> sortValues) {
    this.rowId = rowId;
    this.values = values;
    this.sortValues = sortValues;
  }
}
