/*
 * Holds one table row's display data in final fields: cell text and sort text per column index,
 * bold, background and per-column colours, centred columns, and a pin priority. equals, hashCode
 * and toString all cover the same eight fields, so two rows built from equal maps and sets compare
 * equal and hash alike.
 */
package app.ui3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Set;
import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/** A single table row: unique id + map of column key → rendered string value. */
public final class Row {

  /** Stable identifier for this row. */
  @NotNull public final String rowId;

  /** rowId under the name the click handlers read. */
  @NotNull public final String id;

  /** Per-column rendered values. */
  @NotNull public final Map<String, String> values;

  /** Optional per-column sort key. */
  @NotNull public final Map<String, Object> sortValues;

  /** Whether the row text is rendered bold. */
  public final boolean bold;

  /** Row background colour (ARGB int) or null for default. */
  @Nullable public final Integer bgColor;

  /** Per-column text colour overrides (column key → ARGB int). */
  @NotNull public final Map<String, Integer> colors;

  /** Column keys whose cell text should be centre-aligned. */
  @NotNull public final Set<String> center;

  /** Pin sort priority: 0 = unpinned. */
  public final int pin;

  /**
   * Stores the maps and set by reference as given; no copy is made here, so later changes to them
   * show in the row.
   */
  public Row(
      @NotNull String rowId,
      @NotNull Map<String, String> values,
      @NotNull Map<String, Object> sortValues,
      boolean bold,
      @Nullable Integer bgColor,
      @NotNull Map<String, Integer> colors,
      @NotNull Set<String> center,
      int pin) {
    Intrinsics.checkNotNullParameter(rowId, "id");
    Intrinsics.checkNotNullParameter(sortValues, "sortValues");
    Intrinsics.checkNotNullParameter(center, "center");
    this.rowId = rowId;
    this.id = rowId;
    this.values = values;
    this.sortValues = sortValues;
    this.bold = bold;
    this.bgColor = bgColor;
    this.colors = colors;
    this.center = center;
    this.pin = pin;
  }

  /**
   * Defaulting constructor: bits of i2 choose which arguments are replaced. Bit 4 swaps map2 for
   * w1.r_2.a, bit 16 sets bgColor to null, bit 64 swaps set for w1.s_2.a and bit 128 sets pin to
   * 0; bold is always false and colors always w1.r_2.a. For example i2 = 20 (4 | 16) keeps set and
   * pin but drops map2 and num.
   */
  public Row(
      @NotNull String str,
      @NotNull Map<String, String> map,
      @NotNull Map<String, Object> map2,
      Integer num,
      @NotNull Set<String> set,
      int i,
      // synthetic constructor used to create defaults
      int i2) {
    this(
        str,
        map,
        (i2 & 4) != 0 ? (Map) MapsKt.emptyMap() : map2,
        false,
        (i2 & 16) != 0 ? null : num,
        (Map) MapsKt.emptyMap(),
        (i2 & 64) != 0 ? (Set) EmptySet.INSTANCE : set,
        (i2 & 128) != 0 ? 0 : i);
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Row)) {
      return false;
    }
    Row row = (Row) obj;
    if (!Intrinsics.areEqual(this.rowId, row.rowId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.values, row.values)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.sortValues, row.sortValues)) {
      return false;
    }
    if (this.bold != row.bold) {
      return false;
    }
    if (!Intrinsics.areEqual(this.bgColor, row.bgColor)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.colors, row.colors)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.center, row.center)) {
      return false;
    }
    return this.pin == row.pin;
  }

  @Override
  public final int hashCode() {
    // Multiply-by-31 chain in field order rowId, values, sortValues, bold, bgColor, colors,
    // center, pin, with a null bgColor counted as 0, matching the fields equals compares.
    int hashCode = this.rowId.hashCode() * 31;
    int hashCode2 = this.values.hashCode();
    int i = (hashCode2 + hashCode) * 31;
    int hashCode3 = this.sortValues.hashCode();
    Integer num = this.bgColor;
    int hashCode4 = (Boolean.hashCode(this.bold) + (hashCode3 + i) * 31) * 31;
    int hashCode5 = (num == null ? 0 : num.hashCode());

    return Integer.hashCode(this.pin)
        + (this.center.hashCode() + (this.colors.hashCode() + (hashCode4 + hashCode5) * 31) * 31)
            * 31;
  }

  @NotNull
  @Override
  public final String toString() {
    String str = this.rowId;
    Map<String, String> map = this.values;
    Map<String, Object> sortMap = this.sortValues;
    boolean z = this.bold;
    Integer num = this.bgColor;
    Map<String, Integer> colorMap = this.colors;
    Set<String> set = this.center;
    int i = this.pin;
    StringBuilder sb = new StringBuilder("Row(id=");
    sb.append(str);
    sb.append(", values=");
    sb.append(map);
    sb.append(", sortValues=");
    sb.append(sortMap);
    sb.append(", bold=");
    sb.append(z);
    sb.append(", bg=");
    sb.append(num);
    sb.append(", colors=");
    sb.append(colorMap);
    sb.append(", center=");
    sb.append(set);
    sb.append(", pin=");
    sb.append(i);
    sb.append(")");
    return sb.toString();
  }

  /** The row id under the name the tables' callers read. */
  @NotNull
  public final String getId() {
    return this.rowId;
  }
}
