package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Where the actions of a {@link GroupAction} run in a repeated sequence:
 * on every pass, on every pass but the last, or on the last pass only.
 * Written in the document by {@link #name()}.
 */
public enum ActionPosition {
	ALL,
	ALL_BUT_LAST,
	LAST;

	/**
	 * The text shown for this position, from the resources under its name.
	 */
	public String getDescription() {
		return QResourceManager.getInstance().getString(name());
	}

	@Override
	public String toString() {
		return getDescription();
	}
}
