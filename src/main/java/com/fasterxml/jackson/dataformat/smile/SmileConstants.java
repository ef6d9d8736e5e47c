package com.fasterxml.jackson.dataformat.smile;

/**
 * Helper class for storing shared constants.
 */
final public class SmileConstants
{
    /**
     * Array used for quickly determining how to process
     * UTF-8 multi-byte characters that are outside ASCII range. Using a simple lookup table,
     * a value of -1 means "illegal"; and other positive
     * values how many extra bytes (in addition to initial header byte) we need
     * to read (1, 2 or 3).
     */
    public final static int[] sUtf8UnitLengths;
    static {
        // Entries 0..127 stay 0: ASCII bytes need no extra bytes.
        int[] list = new int[256];
        for (int i = 128; i < 256; ++i) {
            int code;
            if ((i & 0xE0) == 0xC0) { // 2-unit
                code = 1;
            } else if ((i & 0xF0) == 0xE0) { // 3-unit
                code = 2;
            } else if ((i & 0xF8) == 0xF0) { // 4 units (surrogate)
                code = 3;
            } else {
                // Continuation bytes (10xxxxxx) and 0xF8..0xFF cannot start a sequence, so they
                // are marked illegal.
                code = -1;
            }
            list[i] = code;
        }
        sUtf8UnitLengths = list;
    }
}
