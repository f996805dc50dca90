/*
 * Keeps the preference store in step with the align manager: on a preference event of type 0 it
 * writes the manager's current enabled flag under its own key. The key string is built once in the
 * static block by XOR with a key that repeats every five positions.
 */
package com.lorrodor.shasta.align;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class AlignPreferenceListener implements PreferenceListener {

    /**
     * Built from a literal XORed with the repeating key 124, 127, 82, 104, 97 and interned; names
     * the store entry this listener writes.
     */
    private static final String key;
    static {
		String s = "";
		char[] chars = s.toCharArray();

		for (int i = 0, j = chars.length; i < j; i++) {
			char k;
			switch (i % 5) {
			case 0:
				k = 124;
				break;
			case 1:
				k = 127;
				break;
			case 2:
				k = 82;
				break;
			case 3:
				k = 104;
				break;
			default:
				k = 97;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}

		key = new String(chars).intern();
	}

    final AlignManager owner;

    AlignPreferenceListener(AlignManager owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(PreferenceEvent event) {
        // Only event type 0 is handled; every other type is ignored.
        if (event.getType() == 0) {
            PreferenceStore.getInstance().setBoolean(key, owner.isEnabled());
        }
    }
}
