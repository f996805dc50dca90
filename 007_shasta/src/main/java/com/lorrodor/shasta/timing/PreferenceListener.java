/*
 * Saves the rule manager's enabled flag to the XML preferences, under a key built at class load,
 * whenever a settings event of kind 0 arrives; RuleManager registers one of these in its
 * constructor.
 */
package com.lorrodor.shasta.timing;

import com.lorrodor.shasta.preferences.SettingsChangeListener;
import com.lorrodor.shasta.settings.SettingsEvent;
import com.lorrodor.shasta.preferences.XmlPreferences;

class PreferenceListener implements SettingsChangeListener
{
	private static final String prefKey;

	// Unmasks the encoded preference key.
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key cycles every five characters, so character 5 is masked with the same key as
			// character 0.
			switch (i % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		prefKey = new String(chars).intern();
	}
	
	final RuleManager owner;
	PreferenceListener(RuleManager owner)
	{
		this.owner = owner;
	}
	
	public void onSettingsChanged(SettingsEvent event)
	{
		if (event.getKind() == 0)
		{
			XmlPreferences.getInstance().setBoolean(prefKey, RuleManager.isEnabled(owner));
		}
	}
}
