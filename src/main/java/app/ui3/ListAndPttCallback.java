/*
 * Runs one of three callbacks chosen by mode, each taking a single value. Modes 0 and 1 insert or
 * replace an integer colour at the fixed index in a ColorPaletteEditor's colors list and then
 * refresh the editor. Any other mode handles the boolean result of releasing PTT after a
 * transmission in a JS8EngineService.
 */
package app.ui3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import com.garnedor.example.service.JS8EngineService;

import java.util.ArrayList;

public final class ListAndPttCallback extends Lambda implements Function1 {
    public final int mode;
    public final Object target;
    public final int index;

    public ListAndPttCallback(int index, int mode, Object target) {
        super(1);
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                int intValue = ((Number) obj).intValue();
                ColorPaletteEditor colorPaletteEditor = (ColorPaletteEditor) this.target;
                ArrayList colors = colorPaletteEditor.colors;
                Integer valueOf = Integer.valueOf(intValue);
                // add shifts the entry at index, and every entry after it, one place to the right.
                // index may equal the list size to append, and any larger index throws
                // IndexOutOfBoundsException.
                colors.add(this.index, valueOf);
                colorPaletteEditor.refresh();
                return Unit.INSTANCE;
            }
            case 1: {
                int intValue = ((Number) obj).intValue();
                ColorPaletteEditor colorPaletteEditor = (ColorPaletteEditor) this.target;
                ArrayList colors = colorPaletteEditor.colors;
                Integer valueOf = Integer.valueOf(intValue);
                // set requires index to be below the current size.
                colors.set(this.index, valueOf);
                colorPaletteEditor.refresh();
                return Unit.INSTANCE;
            }
            default: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                JS8EngineService js8EngineService = (JS8EngineService) this.target;
                // In this mode, index holds the serial of the transmission this callback was
                // created for.
                int serial = this.index;
                boolean current;
                // Only react if this is still the transmission in progress.
                synchronized (js8EngineService.txLock) {
                    current = serial == js8EngineService.txSerial;
                }
                // A stale callback, whose serial no longer matches, changes nothing. A current one
                // marks the transmission finished on success, or records the error and marks it
                // failed.
                if (current) {
                    if (booleanValue) {
                        ((JS8EngineService) this.target).setTxState("finished");
                    } else {
                        ((JS8EngineService) this.target).logError("Failed to release PTT after transmission");
                        ((JS8EngineService) this.target).lastError = "PTT did not release at the end";
                        ((JS8EngineService) this.target).setTxState("failed");
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
