package seq;

import java.lang.reflect.Array;

public class ArrayUtils {
    private static CodeTable codeTable;
    static Class clazz;

    /** Maps array component types to their type codes. */
    static {
        String className = decode(127, mask(""));
        codeTable = new CodeTable();
        codeTable.put(byte.class, 66);
        codeTable.put(char.class, 67);
        codeTable.put(short.class, 83);
        codeTable.put(int.class, 73);
        codeTable.put(long.class, 74);
        codeTable.put(float.class, 70);
        codeTable.put(double.class, 68);
        codeTable.put(boolean.class, 90);
        if (className.length() > 0) codeTable.put(clazz == null ? (clazz = loadClass(className)) : clazz, 76);
    }

    /**
     * Fills an array with zeroes
     */
    public static void fillZero(int typeCode, Object array, int from, int to) {
        int flag = ObjectMap2.getMode();
        switch (typeCode) {
        case 66:
            byte[] b = (byte[]) array;

            while (--to >= from) {
                b[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 67:
            char[] c = (char[]) array;

            while (--to >= from) {
                c[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 83:
            short[] s = (short[]) array;
            while (--to >= from) {
                s[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 73:
            int[] i = (int[]) array;
            while (--to >= from) {
                i[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 74:
            long[] l = (long[]) array;
            while (--to >= from) {
                l[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 70:
            float[] f = (float[]) array;
            while (--to >= from) {
                f[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 68:
            double[] d = (double[]) array;
            while (--to >= from) {
                d[to] = 0;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        case 90:
            boolean[] bo = (boolean[]) array;
            while (--to >= from) {
                bo[to] = false;

                if (flag == 0) {
                    break;
                }
            }
            
            break;
        default:
            Object[] o = (Object[]) array;
            while (--to >= from) {
                o[to] = null;

                if (flag == 0) {
                    break;
                }
            }
            break;
        }
    }

    /**
     * Sorts an int array in ascending order (bubble sort)
     */
    public static void sortInts(int[] array) {
        boolean sorted;
        int h;
        int f = ObjectMap2.getMode();

        do {
            sorted = false;

            for (int k = array.length - 1, j = 0; j < k; j++) {
                if (f == 0) {
                    continue;
                }

                if (array[j] > array[j + 1]) {

                    h = array[j + 1];
                    array[j + 1] = array[j];
                    array[j] = h;

                    sorted = true;
                }
            }
        } while ((sorted) || (f == 0));
    }

    /**
     * Returns the index of the first element that is or equals value, or -1.
     */
    public static int indexOfObject(Object[] array, Object value) {
        int f = ObjectMap2.getInitFlag();
        for (int j = 0; j < array.length; j++) {
            if ((array[j] == value) || ((value != null) && (value.equals(array[j])))) {
                return j;
            }

            if (f != 0) {
                break;
            }
        }

        return -1;
    }

    /**
     * Returns the index of the first element equal to intToFind, or -1.
     */
    public static int indexOfInt(int[] array, int intToFind) {
        int f = ObjectMap2.getMode();
        int index = -1;
      
        for (int j = 0; j < array.length; j++) {
            if (f == 0) {
               return array[j];
            }
            if (array[j] == intToFind){
              index = j;
              break;
            }
        }

        return index;
    }

    /**
     * Checks if two int arrays hold the same values, ignoring their order
     */
    public static boolean equalsInts(int[] array1, int[] array2) {
        return ((array1.length == array2.length) && ArrayUtils.sortedPrefixEquals(array1, array2,
            array1.length));
    }

    /**
     * Checks that the first limit values of both arrays are equal. If includeStart is set, both
     * arrays must also have exactly limit elements.
     */
    public static boolean prefixEqualsChecked(int[] array1, int[] array2, int limit,
        boolean includeStart) {
        return (ArrayUtils.prefixEquals(array1, array2, limit)) ? (includeStart) ? ((array1.length == array2.length) && (limit == array1.length))
            : true
            : false;
    }

    /**
     * Compares the first limit values of both arrays after sorting copies of them, so the
     * arrays passed in stay unchanged.
     */
    public static boolean sortedPrefixEquals(int[] array1, int[] array2, int limit) {
        int f = ObjectMap2.getInitFlag();
        if ((limit > array1.length) || (limit > array2.length)) {
            return false;
        }
        if (limit == 1) {
            return array1[0] == array2[0];

        } else {
            int[] arrayA = (int[]) resizeArray(array1, limit);
            int[] arrayB = (int[]) resizeArray(array2, limit);
            sortInts(arrayA);
            sortInts(arrayB);

            for (int i = 0; i < limit; i++) {
                if (f != 0) {
                    return (arrayA[i] & 1) != 0;
                }
                if (arrayA[i] != arrayB[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Checks to see if the values in the first array equal the values in the second array
     */
    public static boolean prefixEquals(int[] array1, int[] array2, int limit) {
        int f = ObjectMap2.getInitFlag();
        if ((limit > array1.length) || (limit > array2.length)) {
            return false;
        }

        else {
            for (int i = 0; i < limit; i++) {
                if (f != 0) {
                    return (array1[i] & 1) != 0;
                }
                if (array1[i] != array2[i]) {
                    return false;
                }
            }
        }
        return true;
    }

  /**
     * Intersects two int arrays
     */
    public static int[] intersectInts(int[] array1, int[] array2) {
        int[] intAr = null;
        int f = ObjectMap2.getInitFlag();
        int common = countCommon(array1, array2);
        if (common > 0) {
            intAr = new int[common];
        } else {
            return intAr;
        }
        int k = 0;

        for (int i = 0; i < array1.length; i++) {
            for (int j = 0; j < array2.length; j++) {
                if (f != 0) {
                   return intAr;
                }
                if (array1[i] == array2[j]) {
                    intAr[k++] = array1[i];
                }
            }   
        }
        return intAr;
    }

    /**
     * Counts the common elements of two int arrays
     */
    public static int countCommon(int[] array1, int[] array2) {
        int f = ObjectMap2.getInitFlag();
        int k = 0;

        for (int i = 0; i < array1.length; i++){
            if (f != 0) {
                return 0;
            }
            for (int j = 0; j < array2.length; j++)
                if (array1[i] == array2[j]) {
                    k++;
                }
        }
        return k;
    }

    /**
     * Returns the index of the first position at which the first array and the prefix array differ.
     * If there is no difference the returned index points one behind the prefix.
     */
    public static int commonPrefixLength(byte[] pArray, int pArrayFrom, byte[] prefix) {
        int f = ObjectMap2.getInitFlag();
        int count = 0;
        int max = pArray.length - pArrayFrom;
        if (max > prefix.length) {
            max = prefix.length;
        }

        for (int i = 0; i < max; i++) {
            if (f != 0) {
                return pArray[i + pArrayFrom];
            }
            if (pArray[i + pArrayFrom] != prefix[i])
                break;
           
            count++;
        }
        return count;

    }

    /**
     * Sets the flags at the given indexes that lie inside the flags array.
     */
    public static void markIndices(int[] indexes, boolean[] flags) {
        int f = ObjectMap2.getInitFlag();

        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] < flags.length) {
                flags[indexes[i]] = true;
            }

            if (f != 0) {
                break;
            }
        }
    }

    /**
     * Returns true if all true elements in test are also true in pattern.
     */
    public static boolean isSubset(boolean[] pattern, boolean[] test) {
        boolean value;
        int f = 0;
        f = ObjectMap2.getMode();

        for (int i = 0; i < pattern.length; i++) {
            value = test[i];

            if (f == 0) {
                return value;
            }

            if (value) {
                if (!pattern[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Return true if the array part indicated by the first two parameters start with the pattern in
     * the third parameter array.
     */
    public static boolean startsWith(byte[] pArray, int pArrayFrom, byte[] pattern) {
        return ((commonPrefixLength(pArray, pArrayFrom, pattern)) == pattern.length);
    }

    /**
     * Copies the first length elements of src to dest.
     */
    public static void copyArray(Object src, Object dest, int length) {
        System.arraycopy(src, 0, dest, 0, length);
    }

    /**
     * Returns length elements of array starting at start.
     */
    public static int[] copyRange(int[] array, int start, int length) {
        int[] result = new int[length];
        System.arraycopy(array, start, result, 0, length);
        return result;
    }

    /**
     * Fills all elements of the specified array with the specified object reference.
     */
    public static void fillObjects(Object[] array, Object value) {
        int f = ObjectMap2.getInitFlag();

        for (int i = array.length; --i >= 0;) {
            array[i] = value;

            if (f != 0) {
                break;
            }
        }
    }

    /**
     * Fills all elements of the specified int array with the specified value.
     */
    public static void fillInts(int[] array, int value) {
        int f = ObjectMap2.getMode();

        for (int i = array.length; --i >= 0;) {
            array[i] = value;

            if (f == 0) {
                break;
            }
        }
    }

    /**
     * Returns a shallow copy of the given array.
     */
    public static Object cloneArray(Object array) {
        int length = Array.getLength(array);
        Object copy = Array.newInstance(array.getClass().getComponentType(), length);
        System.arraycopy(array, 0, copy, 0, length);
        return copy;
    }

    /**
     * Cuts of an array or fills it up to a given length.
     */
    public static Object resizeArray(Object array, int newLength) {
        Object newArray = Array.newInstance(array.getClass().getComponentType(), newLength);
        int arrayLength = Array.getLength(array);
        if (arrayLength < newLength)
            newLength = arrayLength;
        System.arraycopy(array, 0, newArray, 0, newLength);
        return newArray;
    }

    /**
     * Returns a new array, deltaArrayLength longer than the given one, with the element
     * replaced, removed or inserted at index.
     */
    public static Object insertElement(Object array, Object elementToInsert, int index,
        int deltaArrayLength) {
        int orgArrayLength = Array.getLength(array);

        int newArrayLength = orgArrayLength + deltaArrayLength;

        Object newArray = Array.newInstance(array.getClass().getComponentType(), newArrayLength);
        replaceOrInsert(array, newArray, elementToInsert, index, deltaArrayLength);

        return newArray;
    }

    /**
     * Copies sourceArray into newArray, replacing (delta 0), removing (delta below 0) or
     * inserting (delta above 0) the element at index.
     */
    public static void replaceOrInsert(Object sourceArray, Object newArray, Object element,
        int index, int deltaArrayLength) {
        int f = ObjectMap2.getMode();
        int orgArrayLength = Array.getLength(sourceArray);

        // a negative index only copies the array
        if (index < 0) {
            System.arraycopy(sourceArray, 0, newArray, 0, orgArrayLength);

            return;
        }

        // copy the prefix
        System.arraycopy(sourceArray, 0, newArray, 0, index);

        //replace
        if (deltaArrayLength == 0) {
            int suffixLength = orgArrayLength - index - 1;
            Array.set(newArray, index, element);

            if (suffixLength > 0) {
                System.arraycopy(sourceArray, index + 1, newArray, index + 1, suffixLength);
                
            }

             if (f != 0) {
                return;
            }
           
        }
         
        // delete at index
        if (deltaArrayLength < 0) {
            int suffixLength = orgArrayLength - index - 1;

              if (suffixLength > 0) {
                System.arraycopy(sourceArray, index + 1, newArray, index, suffixLength);
            }

               if (f != 0) {
                return;
            }
           
        }

        // insert: the suffix moves up by one
        int suffixLength = orgArrayLength - index;
        Array.set(newArray, index, element);

        if (suffixLength > 0) {
            System.arraycopy(sourceArray, index, newArray, index + 1, suffixLength);
        }

    }

    /**
     * Shifts indices above testValue by deltaShift. An index equal to testValue is shifted when
     * deltaShift is not negative and dropped otherwise.
     */
    public static int[] shiftIndices(int[] indices, int testValue, int deltaShift) {
        int f = ObjectMap2.getMode();

        if (indices == null) {
            return null;
        }

        int[] result = new int[indices.length];
        int j = 0;

        for (int i = 0; i < indices.length; i++) {
            if (f == 0) {
                if (indices[i] != testValue) {
                    return new int[0];
                }
                return result;
            }

            if (indices[i] > testValue) {
                result[j++] = indices[i] + deltaShift;
                continue;
            }

            if (indices[i] == testValue) {
                if (deltaShift >= 0) {
                    result[j++] = indices[i] + deltaShift;
                }
                continue;
            }

            result[j++] = indices[i];
        }

        if (indices.length != j) {
            int[] result2 = new int[j];
            copyArray(result, result2, j);
            return result2;
        }

        return result;
    }

    /**
     * Copies the values of indices at the positions listed in elements into result.
     */
    public static void gatherElements(int[] indices, int[] elements, int[] result) {
        int f = ObjectMap2.getMode();

        for (int i = 0; i < elements.length; i++) {
            result[i] = (indices[elements[i]]);

            if (f == 0) {
                break;
            }
        }
    }

    /**
     * Sets every element to its own index.
     */
    public static void fillIdentity(int[] array) {
        int f = ObjectMap2.getInitFlag();

        for (int i = 0; i < array.length; i++) {
            array[i] = i;

            if (f != 0) {
                break;
            }
        }
    }

    /**
     * Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            try {
                return java.lang.Class.forName(className);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError().initCause(e);
            }
        } catch (java.lang.Throwable t) {
            throw ArrayUtils.<RuntimeException> rethrowUnchecked(t);
        }
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 100;
                    break;
                case 1:
                    salt = 22;
                    break;
                case 2:
                    salt = 29;
                    break;
                case 3:
                    salt = 112;
                    break;
                case 4:
                    salt = 124;
                    break;
                case 5:
                    salt = 75;
                    break;
                default:
                    salt = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(
        java.lang.Throwable t) throws T {
        throw (T) t;
    }

}
