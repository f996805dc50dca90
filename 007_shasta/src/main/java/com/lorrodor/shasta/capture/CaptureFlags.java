/*
 * Single-bit capture flag constants; FLAG_ONE and FLAG_ALT share the value 1, FLAG_ONE being a
 * byte.
 */
package com.lorrodor.shasta.capture;

/**
 * Some capture related flags.
 */
public interface CaptureFlags {

    byte FLAG_ONE = 0x01;

    int FLAG_ALT = 0x0001;

    int FLAG_TWO = 0x0002;

    int FLAG_FOUR = 0x0004;

    int FLAG_EIGHT = 0x0008;
}
