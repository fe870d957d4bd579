package unnamed;

public final class ArrayAllocator {
    private static Object[] EMPTY_ARRAY = new Object[0];
    private static Object[] objectPool = new Object[73];

    private ArrayAllocator() {
        // private constructor to enforce static class pattern
    }

    /**
     * Example: 20 stays 20, 21 becomes 52, and sizes up to 4 become 4.
     */
    public static int roundAllocationSize(int size) {
        // round up to the next power of two minus 12
        for (int i = 4; i < 32; i++) {
            if (size <= (1 << i) - 12) {
                size = (1 << i) - 12;
                break;
            }
        }
        return size;
    }

    public static int roundArrayLength(int size) {
        // Treats the length as 4-byte elements: 6 becomes 24, rounds to 52, giving 13.
        return roundAllocationSize(size << 2) >> 2;
    }
}
