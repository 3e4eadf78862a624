/*
 * Stores int keys and object values in parallel arrays whose first size slots are in use. A slot
 * holding the DELETED marker counts as removed. The garbage flag makes keyAt, valueAt and size
 * compact the arrays first, so their indexes address only live entries.
 */
package collections;

public class IntObjectMap implements Cloneable {
    private static final Object DELETED = new Object();
    private boolean garbage = false;
    private int[] keys;
    private Object[] values;
    private int size;

    public IntObjectMap() {
        this(10);
    }

    /**
     * Slides live entries left in order and nulls the vacated value slots. For example, values [A,
     * DELETED, B] with size 3 become [A, B, null] with size 2.
     */
    private void compact() {
        int n = this.size;
        int[] keyArray = this.keys;
        Object[] valueArray = this.values;
        int i = 0;

        for (int read = 0; read < n; ++read) {
            Object value = valueArray[read];
            if (value != DELETED) {
                if (read != i) {
                    keyArray[i] = keyArray[read];
                    valueArray[i] = value;
                    valueArray[read] = null;
                }

                ++i;
            }
        }

        this.garbage = false;
        this.size = i;
    }

    @Override
    public IntObjectMap clone() {
        IntObjectMap clone = null;

        try {
            // Both arrays are copied, so the clone's slots change independently, but the value
            // objects themselves are shared.
            clone = (IntObjectMap)super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    public int keyAt(int index) {
        if (this.garbage) {
            this.compact();
        }

        return this.keys[index];
    }

    public int size() {
        if (this.garbage) {
            this.compact();
        }

        return this.size;
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            this.compact();
        }

        return this.values[index];
    }

    @Override
    public String toString() {
        if (this.size() <= 0) {
            return "{}";
        } else {
            // The size() call above already compacted the arrays, so the loop can read this.size
            // directly.
            StringBuilder buffer = new StringBuilder(this.size * 28);
            buffer.append('{');

            for (int i = 0; i < this.size; ++i) {
                if (i > 0) {
                    buffer.append(", ");
                }

                int key = this.keyAt(i);
                buffer.append(key);
                buffer.append('=');
                Object value = this.valueAt(i);
                // A map that holds itself prints a marker instead of recursing without end.
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }

            buffer.append('}');
            return buffer.toString();
        }
    }

    public IntObjectMap(int initialCapacity) {
        // Capacity 0 shares the empty arrays from ContainerHelpers; otherwise the request passes
        // through idealIntArraySize before both arrays are allocated.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_INTS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }

        this.size = 0;
    }
}
