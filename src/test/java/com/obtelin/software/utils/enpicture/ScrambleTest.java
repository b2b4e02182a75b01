/*
 * Checks that myAlgorithms.unscramble, given the same double key, height and width, returns a
 * picture that scramble changed in place to its exact pixels at four sizes, and that a key
 * differing in the ninth decimal does not. Pictures come from fixed seeds and are copied first.
 * unchanged counts the positions that still hold their old value, and fewer than a tenth of them
 * counts as scrambled.
 */
package com.obtelin.software.utils.enpicture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The scrambling that runs before upload is undone exactly by the one run when viewing. */
public class ScrambleTest {

    private static final double KEY = 0.123456789;

    private static int[][] randomPicture(int h, int w, long seed) {
        Random r = new Random(seed);
        int[][] p = new int[h][w];
        for (int[] row : p) {
            for (int j = 0; j < w; j++) {
                // Alpha is fixed at 0xFF and the low 24 bits are random, so a pixel that moves
                // keeps the same colour only by chance.
                row[j] = 0xFF000000 | r.nextInt(0x1000000);
            }
        }
        return p;
    }

    private static int[][] copy(int[][] p) {
        int[][] c = new int[p.length][];
        for (int i = 0; i < p.length; i++) {
            c[i] = p[i].clone();
        }
        return c;
    }

    private static int unchanged(int[][] a, int[][] b) {
        int n = 0;
        for (int i = 0; i < a.length; i++) {
            for (int j = 0; j < a[i].length; j++) {
                if (a[i][j] == b[i][j]) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void restoresExactlyWhatItScrambledAtAnySize() {
        myAlgorithms alg = new myAlgorithms();
        // whole tiles only, ragged right/bottom edges, and a picture smaller than one tile
        for (int[] size : new int[][]{{64, 48}, {250, 333}, {37, 21}, {5, 7}}) {
            int h = size[0], w = size[1];
            int[][] original = randomPicture(h, w, h * 1000 + w);
            int[][] p = copy(original);
            alg.scramble(p, KEY, h, w);
            // The limit uses integer division: for 5x7 it is 35 / 10 = 3, so at most 2 of the 35
            // pixels may stay in place.
            assertTrue("scrambled " + h + "x" + w, unchanged(original, p) < h * w / 10);
            alg.unscramble(p, KEY, h, w);
            for (int i = 0; i < h; i++) {
                assertArrayEquals("row " + i + " of " + h + "x" + w, original[i], p[i]);
            }
        }
    }

    @Test
    public void anotherKeyDoesNotRestore() {
        int[][] original = randomPicture(96, 128, 7);
        int[][] p = copy(original);
        new myAlgorithms().scramble(p, KEY, 96, 128);
        new myAlgorithms().unscramble(p, 0.123456788, 96, 128);
        assertTrue(unchanged(original, p) < 96 * 128 / 10);
    }
}
