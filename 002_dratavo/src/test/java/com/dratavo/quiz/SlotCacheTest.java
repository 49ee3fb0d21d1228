/*
 * Checks that each SlotCache slot gives its object to one take and then null until it is put back.
 * Slots act independently of each other, and any object can go in any slot.
 */
package com.dratavo.quiz;

import static org.junit.Assert.*;

import org.junit.Test;

public class SlotCacheTest {

    @Test
    public void eachSlotHandsItsObjectOnceUntilPutBack() {
        Object a = "a", b = "b", c = "c";
        SlotCache cache = new SlotCache(3);
        cache.put(a, 0);
        cache.put(b, 1);
        cache.put(c, 2);
        for (int i = 0; i < 50; i++) {
            assertSame(b, cache.take(1));
            assertNull(cache.take(1));
            cache.put(b, 1);
        }
        assertSame(a, cache.take(0));
        assertSame(c, cache.take(2));
        assertSame(b, cache.take(1));
        assertNull(cache.take(0));
        cache.put(c, 0);
        assertSame(c, cache.take(0));
        // A fresh cache starts empty.
        assertNull(new SlotCache(2).take(1));
    }
}
