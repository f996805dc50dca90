package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.InputStream;

public abstract class ResourceItem extends Setting {

    protected static final boolean enabled = false;
	private static final String[] strings;

	public ResourceItem(Document2 project) {
		super(project);
	}

	@Override
	public String getHelpText() {
		return strings[0];
	}


	/** Copies a bundled resource out to a folder. */
	protected void extractResource(File targetFolder, String resourceName) throws Exception {
		File targetFile = new File(targetFolder, resourceName);
		// The lookup adds the strings[1] prefix, while the target file uses resourceName alone
		// inside targetFolder.
		InputStream in = QResourceManager.getInstance().getResourceAsStream(strings[1] + resourceName);
		FileUtils.copyStreamToFile(in, targetFile);
	}

	private static String decodeString(String s) {
		char[] xorChars = s.toCharArray();
		for(int i = 0, n = xorChars.length; i < n; i++) {
			// No single-character pre-flip happens here; the keys cycle 21, 56, 112, 115, 78 by
			// index mod 5.
			xorChars[i] ^= (i % 5) == 0 ? 21 : (i % 5) == 1 ? 56 : (i % 5) == 2 ? 112 : (i % 5) == 3 ? 115 : 78;
		}
		return new String(xorChars).intern();
	}

	// Decodes the constants.
	static {
		String[] decoded = new String[2];
		int index = 0;
		decoded[index++] = decodeString("");
		decoded[index++] = decodeString("");
		strings = decoded;
	}
}
