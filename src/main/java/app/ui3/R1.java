/*
 * Holder of the fixed option list provider the settings page list (SettingsFactory) builds as
 * R1.t_2(options, kind): for any context and draft it gives the list it was made with.
 */
package app.ui3;

import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class R1 {
    public static final class t_2 extends Lambda implements Function2 {
        public final List options;
        /** 1 for a choice setting, 2 for a dropdown: both list the same options. */
        public final int kind;

        public t_2(List options, int kind) {
            super(2);
            this.options = options;
            this.kind = kind;
        }

        @Override
        public Object invoke(Object context, Object draft) {
            return options;
        }
    }
}
