package com.dratavo.quiz;

// Simple key-value cache with integer slot indices
// Used for temporarily storing game data between screen transitions
public class SlotCache {

    // track count of occupied slots
    private int count = -1;

    // max number of slots
    private int capacity;

    // stored objects indexed by slot number
    private Object slots[];

    public SlotCache(int capacity) {
        this.capacity = capacity;
        slots = new Object[this.capacity];
    }

    public Object take(int index) {
        // An empty slot yields null and leaves count unchanged.
        if (slots[index] != null) {
            Object object = slots[index];
            // clear after taking so ownership changes hands
            slots[index] = null;
            count--;
            return object;
        } else {
            return null;
        }
    }

    public void put(Object object, int index) {
        // count starts at -1, so with capacity 1 two puts without a take are stored and a third is
        // dropped.
        if (count < capacity) {
            slots[index] = object;
            count++;
            object = null;
        }
    }

}
