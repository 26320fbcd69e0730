/*
 * Returns a random index below elementCount from one shared Random.
 */
package com.rensario.android.candylib;

import java.util.Random;

public final class RandomUtil {

    public static int nextIndex(int elementCount) {
        // The unsigned shift clears the sign bit, so the remainder is never negative.
        return (random.nextInt() >>> 1) % elementCount;
    }

    private static Random random = new Random();

}
