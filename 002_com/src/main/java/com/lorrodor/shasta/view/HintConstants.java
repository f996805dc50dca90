package com.lorrodor.shasta.view;

/**
 * HintConstants defines a key that is used by the hints mechanism.
 */
public class HintConstants {
	public static final RenderHintKey DEFAULT_HINT = new FrameHintKey(0);
	
}
