package com.lorrodor.shasta.ui4;

/**
 * What the size dialog ({@link ActionTarget}) is opened for: a new capture, or importing images.
 */
public enum CaptureMode {
	CAPTURE,
	IMPORT
}
