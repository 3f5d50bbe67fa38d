/*
 * Bundles several stateless one-argument functions as shared constants, each choosing its
 * behaviour from kind. They map a match to its c() result, reject the exact token "RR73", format
 * map entries as key=value, and pass the second or third element of a list to
 * JS8EngineService.parseField. The instances hold only their kind, so one instance can serve every
 * caller.
 */
package com.garnedor.example.service;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;
import java.util.List;
import java.util.Map;

public final class ListFunctions extends Lambda implements Function1 {
    public final int kind;
    /**
     * Each constant passes arity 1 and its kind index, which must match the case numbers in
     * invoke.
     */
    public static final ListFunctions CONTENT_MAPPER = new ListFunctions(1, 0);
    public static final ListFunctions NOT_RR73_FILTER = new ListFunctions(1, 1);
    public static final ListFunctions KEY_VALUE_FORMATTER = new ListFunctions(1, 2);
    public static final ListFunctions KEY_VALUE_FORMATTER_ALT = new ListFunctions(1, 3);
    public static final ListFunctions FIELD1_DECODER = new ListFunctions(1, 4);
    public static final ListFunctions FIELD2_DECODER = new ListFunctions(1, 5);

    public ListFunctions(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                MatchResult match = (MatchResult) p1;
                Intrinsics.checkNotNullParameter(match, "it");
                return match.getValue();
            }
            case 1: {
                String str = (String) p1;
                Intrinsics.checkNotNullParameter(str, "it");
                // The comparison is exact and case-sensitive, so "rr73" or " RR73" still pass the
                // filter.
                return Boolean.valueOf(!str.equals("RR73"));
            }
            case 2: {
                Map.Entry entry = (Map.Entry) p1;
                Intrinsics.checkNotNullParameter(entry, "it");
                Object key = entry.getKey();
                Object value = entry.getValue();
                // Key "a" with value 5 gives "a=5"; a null key or value appears as "null" through
                // string concatenation.
                return key + "=" + value;
            }
            case 3: {
                Map.Entry entry2 = (Map.Entry) p1;
                Intrinsics.checkNotNullParameter(entry2, "it");
                Object key2 = entry2.getKey();
                Object value2 = entry2.getValue();
                // Identical to kind 2, so both formatter constants produce the same text.
                return key2 + "=" + value2;
            }
            case 4: {
                List list = (List) p1;
                Intrinsics.checkNotNullParameter(list, "it");
                // The list needs at least two elements, or get throws IndexOutOfBoundsException;
                // the element must be a String.
                return JS8EngineService.parseField((String) list.get(1));
            }
            default: {
                List list2 = (List) p1;
                Intrinsics.checkNotNullParameter(list2, "it");
                // Index 2 needs at least three elements.
                return JS8EngineService.parseField((String) list2.get(2));
            }
        }
    }
}
