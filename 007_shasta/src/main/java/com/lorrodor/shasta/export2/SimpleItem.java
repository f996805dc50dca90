/*
 * An export item that exposes only a type title, a description and an icon. All three are set up
 * once at class load. The title comes from the masking helpers, while the summary and icon are
 * fetched from QResourceManager using keys produced by toXorChars followed by fromXorChars.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;

import javax.swing.Icon;

public class SimpleItem extends BaseItem {

	public static final String title = fromXorChars(toXorChars(""));
	/**
	 * These initializers run in textual order during class loading, so QResourceManager must be
	 * usable at that point.
	 */
	private static final String summary = QResourceManager.getInstance().
		getString(fromXorChars(
			toXorChars("")));
	private static final Icon icon = QResourceManager.getInstance().
		getImage(fromXorChars(
			toXorChars("")));

	
	public SimpleItem(Document2 page) {
		super(page);
	}

	
	@Override
	public Object clone() {
		return super.clone();
	}

	
	@Override
	public Icon getIcon() {
		return icon;
	}

	
	@Override
	public String getType() {
		return title;
	}
	
	@Override
	public String getDescription() {
		return summary;
	}


		
	// Pre-masks the only character of a one-character string.
	private static char[] toXorChars(String str) {
		char chars[] = str.toCharArray();
		int k = 72;
		// For a single character, the key 72 here combines with the index-0 key of 126 in
		// fromXorChars to give a net XOR of 54.
		if (chars.length == 1) {
			chars[0] ^= k;
		}
		return chars;
	}

	
	// Unmasks the characters with a repeating five-key XOR and interns the result.
	private static String fromXorChars(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int k;
			switch (i % 5) {
				case 0: k = 126; break;
				case 1: k = 127; break;
				case 2: k = 1; break;
				case 3: k = 82; break;
				default: k = 72; break;
			}
			chars[i] ^= k;
		}
		return new String(chars).intern();
	}

	
}
