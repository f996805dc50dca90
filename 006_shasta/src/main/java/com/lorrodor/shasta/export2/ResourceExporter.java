/*
 * Abstract exporter base that gives subclasses writeResource, which copies a named resource from
 * QResourceManager into a target folder. It overrides only getFooter, which returns a fixed
 * string, and inherits all other Exporter defaults. Its string constants are built once in the
 * static block.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

/**
 * Base class for {@link Exporter}s that copy bundled resources into a
 * folder.
 */
public abstract class ResourceExporter extends Exporter {
	public ResourceExporter(Document2 document2) {
		super(document2);
	}

	@Override
	public String getFooter() {
		return strings[0];
	}

	/**
	 * The same name serves as both the lookup key, after the fixed prefix in strings[1], and the
	 * target file name. For example, writeResource(dir, "a.css") reads strings[1] + "a.css" and
	 * writes it to dir/a.css.
	 */
	protected void writeResource(File folder, String name) throws Exception {
		File resourceFile = new File(folder, name);

		FileUtils.copyStreamToFile(QResourceManager.getInstance().getResourceAsStream(strings[1] + name), resourceFile);
	}

	protected static final boolean writable = false;
	static {
		String[] arr5 = new String[2];
		arr5[0] = decode("");
		arr5[1] = decode("");
		strings = arr5;
	}

	private static final String strings[];

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		// XORs each char with a key chosen by its index modulo 5, cycling 11, 55, 34, 4, 53, and
		// interns the result.
		char[] cs = s.toCharArray();
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 55;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 53;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
}
