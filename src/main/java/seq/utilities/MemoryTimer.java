package seq.utilities;

import java.util.Timer;

/** The timer that runs the memory checks of a MemoryGuard; it does not keep the program alive. */
class MemoryTimer extends Timer {

    final MemoryGuard guard;

    MemoryTimer(MemoryGuard guard) {
        super(true);
        this.guard = guard;
    }
}
