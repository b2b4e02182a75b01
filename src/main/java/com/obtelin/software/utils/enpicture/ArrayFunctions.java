/*
 * Copies pixels between a flat row-major array and a matrix with one System.arraycopy per row, in
 * either direction, for the same h and w.
 */
package com.obtelin.software.utils.enpicture;

/**
 * 图像像素的一维数组与二维矩阵互转（行优先：A[i * w + j] 对应 B[i][j]）
 */
public class ArrayFunctions {

    /**
     * 一维数组转二维矩阵
     */
    public void change(int[] A, int[][] B, int h, int w) {
        for (int i = 0; i < h; i++) {
            System.arraycopy(A, i * w, B[i], 0, w);
        }
    }

    /**
     * 二维矩阵转一维数组
     */
    public void recovery(int[][] B, int[] A, int h, int w) {
        for (int i = 0; i < h; i++) {
            System.arraycopy(B[i], 0, A, i * w, w);
        }
    }
}
