package app.util;

/**
 * Table sizes for the hash sets.
 */
final class HashSizes {
    private HashSizes() {
    }

    /** Rounds up to the next power of two, at least 1: 16 stays 16, 17 becomes 32. */
    static int tableSizeFor(int size) {
        return size <= 1 ? 1 : Integer.highestOneBit(size - 1) << 1;
    }
}
