/*
 * Callback that receives a ChangeEvent2 result through onResult.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.EventListener;

public interface UsageListener extends EventListener {

	public void onResult(ChangeEvent2 e);
	
}
