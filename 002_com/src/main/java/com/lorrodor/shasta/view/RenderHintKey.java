/*
 * A RenderingHints.Key base that accepts no values; the package constructor is what FrameHintKey
 * calls to reach the private one.
 */
package com.lorrodor.shasta.view;

import java.awt.RenderingHints;

public class RenderHintKey extends RenderingHints.Key {


	private RenderHintKey(int paramInt) {
		super(paramInt);
	}

	@Override
	public boolean isCompatibleValue(Object paramObject) {
		return false;
	}

	/**
	 * The FrameHintKey argument is ignored; only the int reaches RenderingHints.Key.
	 */
	RenderHintKey(int paramInt, FrameHintKey subclass) {
		this(paramInt);
	}
}
