package collections;

/**
 * Shared empty arrays and array sizing for IntObjectMap.
 */
class ContainerHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * An int array size of at least need elements, rounded up so that the array's bytes plus a
     * 12-byte header fill a power of two.
     */
    static int idealIntArraySize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                return ((1 << i) - 12) / 4;
            }
        }
        return need;
    }
}
