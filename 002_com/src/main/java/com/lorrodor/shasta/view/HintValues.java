package com.lorrodor.shasta.view;

/**
 * The values of the background-draw rendering hint (key HintConstants.DEFAULT_HINT, checked by
 * FrameHintKey): a panel sets VALUE_BACKGROUND_DRAW_SELECTED_FRAME so that a page's background
 * group paints the selected frame; VALUE_BACKGROUND_DRAW_FIRST_FRAME paints the first one.
 * Each value is a distinct instance, compared by identity as java.awt.RenderingHints values are.
 */
public final class HintValues {

	public static final Object VALUE_BACKGROUND_DRAW_FIRST_FRAME = new HintValues();

	public static final Object VALUE_BACKGROUND_DRAW_SELECTED_FRAME = new HintValues();

	private HintValues() {
	}
}
