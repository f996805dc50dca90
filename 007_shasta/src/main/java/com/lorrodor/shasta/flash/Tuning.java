package com.lorrodor.shasta.flash;

/**
 * Numeric constants.
 */
public interface Tuning {
	final static int DEFAULT_LEVEL = 3;
	final static int MAX_RETRIES = 8;
	final static int BUFFER_SIZE = (1<<14); // 16384
}
