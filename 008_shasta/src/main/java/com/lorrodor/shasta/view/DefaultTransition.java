/*
 * A single shared node handler, built once in the static block. The constructor takes four
 * resource keys produced by decode and sets the handler's extension, small and large icons, and
 * key string from QResourceManager. It then marks the handler visible, sets version 3.0 settings
 * and registers two listeners. getNode returns a new CompactView on every call.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.archive.ActivationChecker;
import com.lorrodor.shasta.archive.ArchiveConverter3;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultTransition extends AbstractNodeHandler {
	public static final DefaultTransition instance;

	private static final String[] resourceKeys;

	static {
		// resourceKeys must be filled before instance is built, because the constructor reads
		// entries 0 to 3 of the array.
		resourceKeys = new String[] { decode(""), decode(""), decode(""), decode("") };
		instance = new DefaultTransition();
	}

	// XOR-decodes an obfuscated resource key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2, so that
			// character is XORed with 59.
			switch (i % 5) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 11;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded keys share one String instance. Running the result through
		// decode again restores the input, since XOR with the same key undoes itself.
		return new String(chars).intern();
	}

	private DefaultTransition() {
		setExtension(resourceKeys[2]);
		setIcon(QResourceManager.getInstance().getImage(resourceKeys[0]));
		setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[3]));
		setKey(QResourceManager.getInstance().getString(resourceKeys[1]));
		setVisible(true);
		setSettings(new VersionNumber(3, 0));
		addListener(new ArchiveConverter3());
		addListener(new ActivationChecker());
	}

	@Override
	public Document2 getNode() {
		return new CompactView();
	}
}
