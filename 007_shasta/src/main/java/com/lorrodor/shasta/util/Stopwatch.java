package com.lorrodor.shasta.util;

public class Stopwatch {

	/**
	 * Start the stopwatch
	 */
	public static void start() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Return the elapsed time since start or the last lap called
	 */
	public static long lap() {
		long currentTime = System.currentTimeMillis();
		long lap = currentTime - startTime;
		startTime = currentTime;
		return lap;
	}

	/**
	 * Return the elapsed time since start or the last lap called
	 */
	public static long elapsed() {
		long currentTime = System.currentTimeMillis();
		long lap = currentTime - startTime;
		return lap;
	}

	private static long startTime = 0;
}
