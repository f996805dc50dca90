/*
 * Defines one shared action, named in a static initializer, that asks the DocumentManager to close
 * the document with no listener when it is performed while editing is enabled.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeListener;

import java.awt.event.ActionEvent;

public class ExportAction extends BaseAction {
	public static ExportAction instance;
	
	private static final String actionName;
	
	static {
		// Each character is XORed in place with a key chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = "".toCharArray();
		for(int i = 0, e = chars.length; i < e; ++i) {
			switch(i % 5) {
				case 0: chars[i] ^= '~';
				break;
				case 1: chars[i] ^= 19;
				break;
				case 2: chars[i] ^= 13;
				break;
				case 3: chars[i] ^= '&';
				break;
				case 4: chars[i] ^= 5;
				break;
			}
		}
		actionName = (new String(chars)).intern();
		// The instance is created last because the constructor passes actionName to the
		// superclass; if it were built earlier, it would receive null.
		instance = new ExportAction();
	}
	
	private ExportAction() {
		super(ExportAction.actionName, null);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(isApplicable()) {
			DocumentManager.getInstance().closeDocument((NodeListener)null);
		}
	}//actionPerformed(ActionEvent)
	
	@Override
	public boolean isApplicable() {
		return isEditingEnabled();
	}//isApplicable()
	
}
