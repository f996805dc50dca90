/*
 * Listens for preference events and, for events of type 0, writes the rule manager's current
 * enabled flag into the shared preference store under a fixed key, so the stored value follows the
 * in-memory setting. The key is built once when the class loads.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class PreferenceChangeListener implements PreferenceListener
{
	final RuleManager manager;
	
	PreferenceChangeListener(RuleManager ruleManager)
	{
		manager = ruleManager;
	}
	
	private static final String prefKey = 
			unscramble("");
	
	@Override
	public void onChange(PreferenceEvent evt)
	{
		// Events of any other type are ignored and write nothing.
		if (evt.getType() == 0)
		{
			PreferenceStore.getInstance().setBoolean(prefKey, RuleManager.isEnabledOf(manager));
		}
	}
	
	// strings are stored XOR-encoded with a five-character key
	private static String unscramble(String str)
	{
		char[] data = str.toCharArray();
		for (int i = 0, n = data.length; i < n; ++i)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 38;
					break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}
}
