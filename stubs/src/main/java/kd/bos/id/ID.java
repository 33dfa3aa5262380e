// Part of the stand-in of the kd.bos platform (stubs/): written only from how this project calls it.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/** Generates ids unique within the process, increasing from one shared counter. */
public class ID {
    private static final AtomicLong NEXT = new AtomicLong(1_000_000_000_000L);

    public static long[] genLongIds(int count) {
        long first = NEXT.getAndAdd(count);
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = first + i;
        }
        return ids;
    }
}
