package com.lorrodor.shasta.actions.arrange;

abstract class LayoutAction {
	/**
	 * Applies the recorded state.
	 */
	public abstract void apply();
}
