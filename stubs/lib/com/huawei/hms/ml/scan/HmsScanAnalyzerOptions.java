// Stand-in for Huawei's HMS Scan Kit (not served by any registry): which kinds of code a scan looks for.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    /** HmsScan.*_SCAN_TYPE values; empty means every kind. */
    public final int[] scanTypes;

    private HmsScanAnalyzerOptions(int[] scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int[] scanTypes = new int[0];

        public Creator setHmsScanTypes(int... types) {
            scanTypes = types.clone();
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
