/*
 * Callback target for a finished document.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.view.Document2;

import java.util.EventListener;

public interface ResultListener extends EventListener
{
	/**
	 * CaptureLauncher can pass null here.
	 */
	public void onResult(Document2 document);
}
