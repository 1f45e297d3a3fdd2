/*
 * Keeps objects in insertion order in an array that doubles when full. Removal matches by
 * identity, shifts the tail left and clears the freed slot.
 */
package unnamed;

// Growable list of the scene's objects
public final class EntityList {

    public Object[] data = new Object[16];
    public int size;

    public Object get(int i) {
        return this.data[i];
    }

    public void add(Object o) {
        if (this.size == this.data.length) {
            Object[] grown = new Object[this.size * 2];
            System.arraycopy(this.data, 0, grown, 0, this.size);
            this.data = grown;
        }
        this.data[this.size++] = o;
    }

    public void remove(Object o) {
        for (int i = 0; i < this.size; i++) {
            // Only the first identical entry is removed, and later duplicates stay.
            if (this.data[i] == o) {
                System.arraycopy(this.data, i + 1, this.data, i, this.size - i - 1);
                this.data[--this.size] = null;
                return;
            }
        }
    }
}
