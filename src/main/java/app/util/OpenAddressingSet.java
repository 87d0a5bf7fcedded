/*
 * Stores a set of elements in one array using open addressing with linear probing: an element's
 * home slot is its mixed hash ANDed with mask. add probes forward from home until it meets an
 * equal element or an empty slot, then calls rehash once size reaches threshold. remove finds the
 * element the same way, and backShift pulls later run members back so that no lookup stops early
 * at a hole.
 */
package app.util;

public final class OpenAddressingSet<T> {
    /**
     * The length must stay a power of two, because mask (length - 1) has to map any hash onto a
     * valid index.
     */
    T[] table;
    final float loadFactor;
    int mask;
    int size;
    int threshold;

    public OpenAddressingSet() {
        this(16, 0.75F);
    }

    public OpenAddressingSet(int expectedSize, float factor) {
        loadFactor = factor;
        int capacity = HashSizes.tableSizeFor(expectedSize);
        mask = (capacity - 1);
        // For capacity 16 and factor 0.75, threshold is 12.
        threshold = ((int) (capacity * factor));
        table = ((T[]) new Object[capacity]);
    }

    // Multiplicative (golden ratio) hashing, folding the high bits into the low ones before masking.
    static int hash(int value) {
        int i = value * -1640531527;
        return i ^ i >>> 16;
    }

    public boolean add(T element) {
        T[] entries = table;
        int i = mask;
        // A null element throws NullPointerException here when hashCode is called.
        int j = hash(element.hashCode()) & i;
        Object current = entries[j];
        if (current != null) {
            if (current.equals(element)) {
                return false;
            }
            while (true) {
                // This wraps from the last slot back to slot 0.
                j = i & j + 1;
                current = entries[j];
                if (current == null) {
                    break;
                }
                if (current.equals(element)) {
                    return false;
                }
            }
        }

        entries[j] = element;

        int k = 1 + size;
        size = k;
        // Growth follows the insert, so between calls size stays below threshold.
        if (k >= threshold) {
            rehash();
        }
        return true;
    }

    /**
     * This returns the backing table itself, null slots included, not a copy sized to the
     * elements.
     */
    public Object[] toArray() {
        return table;
    }

    void rehash() {
        T[] oldTable = table;
        int index = oldTable.length;
        int newLength = index << 1;
        int newMask = newLength - 1;
        Object[] newTable = new Object[newLength];
        // The old table is scanned downward from its end and the loop stops once size entries have
        // moved, so empty slots below the last entry are never read.
        int remaining = size;
        while (true) {
            int nextRemaining = remaining - 1;
            if (remaining == 0) {
                break;
            }
            do {
                index--;
            } while (oldTable[index] == null);
            int slot = hash(oldTable[index].hashCode()) & newMask;
            // Collisions in the doubled table are resolved by the same forward probing that add
            // uses.
            if (newTable[slot] != null) {
                do {
                    slot = newMask & slot + 1;
                } while (newTable[slot] != null);
            }
            newTable[slot] = oldTable[index];
            remaining = nextRemaining;
        }
        mask = newMask;
        threshold = ((int) (newLength * loadFactor));
        table = ((T[]) newTable);
    }

    public boolean remove(T element) {
        T[] entries = table;
        int i = mask;
        int k = hash(element.hashCode()) & i;
        Object current = entries[k];
        if (current == null) {
            return false;
        }
        if (current.equals(element)) {
            return backShift(k, entries, i);
        }
        do {
            k = (i & (k + 1));
            current = entries[k];
            if (current == null) {
                return false;
            }
        } while (!current.equals(element));
        return backShift(k, entries, i);
    }

    boolean backShift(int slot, T[] entries, int bitMask) {

        // The count drops up front because the loop below always ends by clearing one slot.
        size = (-1 + size);

        // The probe run after slot is walked until the first null, where the current gap is
        // cleared.
        while (true) {
            int next = slot + 1;
            while (true) {
                next &= bitMask;
                T entry = entries[next];
                if (entry == null) {
                    entries[slot] = null;
                    return true;
                }
                int home = hash(entry.hashCode()) & bitMask;
                // Move the entry into the freed slot unless its home lies cyclically in (slot, next].
                if (slot <= next ? slot >= home || home > next : slot >= home && home > next) {
                    // With bitMask 7, slot 2 and next 4, an entry whose home is 3 stays put, while
                    // one whose home is 1 or 2 moves back into slot 2.
                    entries[slot] = entry;
                    // The moved entry's old slot becomes the new gap, and the scan resumes just
                    // after it.
                    slot = next;
                    break;
                }
                next++;
            }
        }
    }
}
