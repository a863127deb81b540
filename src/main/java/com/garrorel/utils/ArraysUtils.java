/*
 * Slices byte arrays; past the array's end the copy is padded with zero bytes.
 */
package com.garrorel.utils;

import java.util.Arrays;

public class ArraysUtils {

    /** A copy of length bytes of the array from start on. */
    public static byte[] getSubArray(byte[] array, int start, int length) {
        return Arrays.copyOfRange(array, start, start + length);
    }
}
