/*
 * Receives the result of the save that LoadManager starts for a read-only project: when a node is
 * added it reruns the load with the stored project and settings, and when one is removed it logs
 * and reports a type 4 event, which LoadManager treats as finished and restores playback.
 */
package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeListener;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.dialog4.SettingItem;

/**
 * Callback for the save-and-close operation started before loading a
 * dirty Project
 */
class LoadCallback implements NodeListener {
	private Document2 task;
	private SettingItem options;
	
	private static final String debugMessage = decode("");

	/** Owning instance */
	final LoadManager owner;

	/**
	 * Constructor
	 * @param o Owning instance
	 */
	public LoadCallback(LoadManager o, Document2 p, SettingItem so) {
		owner = o;
		task = p;
		options = so;
	}

	public void onNodeAdded(DocumentItem doc) {
		// This goes through the singleton rather than owner, and load checks isReadOnly again, so
		// a project still read-only starts another save.
		LoadManager.getInstance().load(task, options);
	}

	public void onNodeRemoved(DocumentItem doc) {
		LoadManager.getLogger().debug(debugMessage);
		
		owner.notifyListeners(new LoadEvent(this, task, options, 4));
	}

	/**
	 * Decodes an encoded literal
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 68;
					break;
			}
			// Each character is XORed with a key picked by its position modulo five.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
