/*
 * Writes the manager's current enabled flag to the preference store whenever a preference event of
 * type 0 arrives. The key is decoded once, when the class loads.
 */
package com.lorrodor.shasta.constraints;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;

class PreferenceListener implements com.lorrodor.shasta.preferences.PreferenceListener
{
    final ConstraintManager item;
    private static final String PREFERENCE_KEY;
    
    static {
    	char[] chars = "".toCharArray();
    	// XORs each char with one of five keys, chosen by its position modulo 5, and interns the
    	// result.
    	for (int i = 0, len = chars.length; i < len; i++) {
    		switch (i % 5) {
    			case 0:
    				chars[i] ^= 111;
    				break;
    			case 1:
    				chars[i] ^= 126;
    				break;
    			case 2:
    				chars[i] ^= 125;
    				break;
    			case 3:
    				chars[i] ^= 68;
    				break;
    			default:
    				chars[i] ^= 29;
    				break;
    		}
    	}
    	PREFERENCE_KEY = (new String(chars)).intern();
    }

    PreferenceListener(ConstraintManager item)
    {
        this.item = item;
    }

    @Override
    public void onPreferenceEvent(PreferenceEvent event)
    {
        if (event.getType() == 0) {
            PreferenceStore.getInstance().setBoolean(PREFERENCE_KEY, item.isEnabled());
        }
    }
}
