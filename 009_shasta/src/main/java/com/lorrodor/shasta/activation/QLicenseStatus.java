package com.lorrodor.shasta.activation;

/**
 * The outcome of QLicense.validate().
 */
public enum QLicenseStatus {
    VALID,
    BAD_FORMAT,
    BAD_CHECK_CHAR,
    BAD_CHECKSUM
}
