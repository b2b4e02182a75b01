package com.obtelin.software.utils.enpicture;

/**
 * 基于 Logistic 混沌映射的图像置乱。
 * <p>
 * 密钥 key（0~1 之间的小数）作为 Logistic 映射 x = μx(1-x) 的初值，产生的混沌序列决定：
 * 1. 图像按 CELL×CELL 像素分成的小块之间的位置置换（Fisher-Yates 洗牌）；
 * 2. 每个小块是否取反色（RGB 各通道 255-v，透明度不变）。
 * 不能整分成小块的右边、下边剩余像素，再按单个像素做同样的置换和取反。
 * <p>
 * 只做整块搬移和线性的取反色，小块与 JPEG 的 16×16 编码单元对齐，所以置乱后的图像经 JPEG 压缩上传、
 * 下载还原后，与原图看起来几乎一样（只有块边缘的颜色略有偏差）。
 * <p>
 * 调用方（见 PicSettingActivity、PicDetailsActivity）的用法：上传前调用 {@link #scramble} 置乱，
 * 查看时调用 {@link #unscramble} 还原；同一密钥、同一尺寸下两者互为逆运算，均在原矩阵上修改。
 */
public class myAlgorithms {

    /** 置换单位：CELL×CELL 像素的小块 */
    static final int CELL = 16;
    /** Logistic 映射参数，取混沌区间内接近 4 的值 */
    private static final double MU = 3.99999;
    /** 丢弃的前若干次迭代（暂态） */
    private static final int SKIP = 1000;

    /**
     * 置乱（上传前调用）
     */
    public void scramble(int[][] pixels, double key, int h, int w) {
        transform(pixels, key, h, w, true);
    }

    /**
     * 还原（查看时调用），是 {@link #scramble} 的逆运算
     */
    public void unscramble(int[][] pixels, double key, int h, int w) {
        transform(pixels, key, h, w, false);
    }

    private void transform(int[][] pixels, double key, int h, int w, boolean scramble) {
        Logistic chaos = new Logistic(key);
        int rows = h / CELL, cols = w / CELL;
        int restH = h % CELL, restW = w % CELL;
        // 整块区域
        moveCells(pixels, chaos, rows, cols, CELL, CELL, 0, 0, scramble);
        // 下边不足一块高的一条：按 restH×CELL 的小块置换
        moveCells(pixels, chaos, restH > 0 ? 1 : 0, cols, restH, CELL, rows * CELL, 0, scramble);
        // 右边不足一块宽的一条：按 CELL×restW 的小块置换
        moveCells(pixels, chaos, rows, restW > 0 ? 1 : 0, CELL, restW, 0, cols * CELL, scramble);
        // 右下角剩下的一小块只取反色
        moveCells(pixels, chaos, restH > 0 ? 1 : 0, restW > 0 ? 1 : 0, restH, restW, rows * CELL, cols * CELL, scramble);
    }

    /**
     * 以 (top, left) 为起点、rows×cols 个 cellH×cellW 小块的区域内，按混沌序列置换小块并取反色。
     * 置乱时块 k 移到块 perm[k] 的位置，还原时反过来。
     */
    private void moveCells(int[][] pixels, Logistic chaos, int rows, int cols, int cellH, int cellW,
                           int top, int left, boolean scramble) {
        int n = rows * cols;
        if (n == 0 || cellH == 0 || cellW == 0) {
            return;
        }
        int[] perm = chaos.permutation(n);
        boolean[] invert = chaos.bits(n);
        int[][] copy = new int[rows * cellH][];
        for (int i = 0; i < rows * cellH; i++) {
            copy[i] = new int[cols * cellW];
            System.arraycopy(pixels[top + i], left, copy[i], 0, cols * cellW);
        }
        for (int k = 0; k < n; k++) {
            int from = scramble ? k : perm[k];
            int to = scramble ? perm[k] : k;
            int fr = (from / cols) * cellH, fc = (from % cols) * cellW;
            int tr = top + (to / cols) * cellH, tc = left + (to % cols) * cellW;
            int mask = invert[k] ? 0x00FFFFFF : 0;
            for (int i = 0; i < cellH; i++) {
                for (int j = 0; j < cellW; j++) {
                    pixels[tr + i][tc + j] = copy[fr + i][fc + j] ^ mask;
                }
            }
        }
    }

    /**
     * Logistic 混沌序列
     */
    private static class Logistic {
        private double x;

        Logistic(double key) {
            x = key - Math.floor(key);
            if (x == 0) {
                x = 0.5;
            }
            for (int i = 0; i < SKIP; i++) {
                next();
            }
        }

        /** 下一个混沌值，经 (2/π)·asin(√x) 变换为 [0,1) 上的均匀分布 */
        double next() {
            x = MU * x * (1 - x);
            double u = 2 / Math.PI * Math.asin(Math.sqrt(x));
            return u >= 1 ? 0.999999999 : u;
        }

        /** 由混沌序列驱动的 Fisher-Yates 洗牌，得到 0..n-1 的一个排列 */
        int[] permutation(int n) {
            int[] p = new int[n];
            for (int i = 0; i < n; i++) {
                p[i] = i;
            }
            for (int i = n - 1; i > 0; i--) {
                int j = (int) (next() * (i + 1));
                int t = p[i];
                p[i] = p[j];
                p[j] = t;
            }
            return p;
        }

        boolean[] bits(int n) {
            boolean[] b = new boolean[n];
            for (int i = 0; i < n; i++) {
                b[i] = next() < 0.5;
            }
            return b;
        }
    }
}
