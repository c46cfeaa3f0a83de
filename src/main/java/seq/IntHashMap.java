/*
 * Maps int keys to int values with open addressing in two parallel arrays, probing with growing
 * steps from the slot given by maskIndex. Key 0 marks an unused slot, so key 0 itself is held
 * apart in nullValue together with the hasExtra flag. A slot whose key is 0 is empty when its
 * value is 0 and a removed entry when its value is 1; get and remove stop at empty slots but probe
 * past removed ones. get returns -1 for a missing key, so a stored -1 looks the same as an absent
 * key.
 */
package seq;

import java.sql.SQLException;

public class IntHashMap extends AdaptiveHashTable {
    private int[] keys;
    private int[] values;
    /**
     * Value stored for key 0, meaningful only while hasExtra is set.
     */
    private int nullValue;
    private static final String errorMessage = decodeString(65, xorChars(""));

    @Override
    protected void initialize(int cap) {
        super.initialize(cap);
        this.keys = new int[this.capacity];
        this.values = new int[this.capacity];
    }

    public void put(int key, int value) {
        int[] table = TreeNode.getTable();
        // Key 0 cannot go into keys, where 0 means a free slot, so it goes to the separate field.
        if (key == 0) {
            this.hasExtra = true;
            this.nullValue = value;
            return;
        }

        try {
            this.maybeGrow();
        } catch (SQLException e) {
        }

        int hash = this.maskIndex(key);
        // Each probe adds step and then increments it, so starting from index 5 with mask 7 the
        // slots visited are 5, 6, 0, 3.
        int step = 1;
        int insertIndex = -1;

        while (true) {
            int existingKey = this.keys[hash];
            if (existingKey == 0) {
                // a value of 1 in an empty key slot marks a removed entry
                if (this.values[hash] != 1) {
                    // A removed slot seen earlier on the probe path is reused for the new key, and
                    // insertCount drops because that slot no longer counts as removed.
                    if (insertIndex >= 0) {
                        hash = insertIndex;
                        --this.insertCount;
                    }

                    ++this.size;
                    this.keys[hash] = key;
                    this.values[hash] = value;
                    return;
                }

                // Only the first removed slot is remembered, and probing goes on to confirm the
                // key is not already stored further along the path.
                if (insertIndex < 0) {
                    insertIndex = hash;
                }
            } else if (existingKey == key) {
                this.values[hash] = value;
                return;
            }

            // step counts the probes made; passing capacity means no free slot was found.
            hash = hash + step++ & this.mask;
            if (step > this.capacity) {
                ErrorFactory.report(errorMessage);
                if (table == null) {
                    return;
                }
            }
        }
    }

    public void remove(int key) {
        if (key == 0) {
            this.hasExtra = false;
            return;
        }

        try {
            this.maybeShrink();
        } catch (SQLException e) {
        }

        int hash = this.maskIndex(key);
        int step = 1;

        do {
            int existingKey = this.keys[hash];
            if (existingKey == key) {
                // Leaves a removed marker rather than an empty slot, so keys that were placed
                // further along the same probe path stay reachable by get.
                this.keys[hash] = 0;
                this.values[hash] = 1;
                ++this.insertCount;
                --this.size;
                return;
            }

            if (existingKey == 0 && this.values[hash] == 0) {
                return;
            }

            hash = hash + step++ & this.mask;
        } while (step <= this.capacity);
    }

    @Override
    protected void grow(int newCapacity) {
        int[] table = TreeNode.getTable();
        int[] oldkeys = this.keys;
        int[] oldvalues = this.values;
        // initialize replaces both arrays at the new capacity, and every nonzero key is then
        // reinserted through put, which places it using the new mask. The key-0 entry lives
        // outside the arrays and is not copied here.
        this.initialize(newCapacity);
        int i = 0;

        while (i < oldkeys.length) {
            int k = oldkeys[i];
            if (k != 0) {
                this.put(k, oldvalues[i]);
            }

            ++i;
            if (table != null) {
                return;
            }
        }

    }

    public int get(int key) {
        int[] table = TreeNode.getTable();
        if (key == 0) {
            // A missing key 0 yields -1, the same result as any other missing key.
            return this.hasExtra ? this.nullValue : -1;
        }

        int index = this.maskIndex(key);
        int step = 1;

        while (true) {
            int existingKey = this.keys[index];
            if (existingKey == 0 && this.values[index] == 0) {
                return -1;
            }

            if (existingKey == key) {
                return this.values[index];
            }

            index = index + step++ & this.mask;
            if (step > this.capacity && table == null) {
                return -1;
            }
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 100;
        }

        return chars;
    }

    /**
     * Each char is XORed with the seed combined with a key chosen by its position modulo 7, and
     * the result is interned.
     */
    private static String decodeString(int seed, char[] data) {
        int index = 0;
        while (data.length > index) {
            int var;
            switch (index % 7) {
                case 0:
                    var = 80;
                    break;
                case 1:
                    var = 63;
                    break;
                case 2:
                    var = 14;
                    break;
                case 3:
                    var = 73;
                    break;
                case 4:
                    var = 5;
                    break;
                case 5:
                    var = 3;
                    break;
                default:
                    var = 100;
            }

            data[index] = (char) (data[index] ^ (seed ^ var));
            ++index;
        }

        return (new String(data)).intern();
    }
}
