/*
 * An abstract export item that adds an enabled flag and copies bundled resources into an export
 * directory. The flag starts as true. writeItem stores it under attrName, and readItem restores
 * it, with true as the fallback. copyResource streams a resource found under a prefix from
 * decodeTable into a file of the same name in the given directory.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.InputStream;

import org.jdom.Element;

public abstract class FileItem extends BaseItem {
	
	protected static final boolean defaultFlag = false; 
	/**
	 * This initializer runs before the static block and calls fromXorChars directly, with no
	 * single-character pre-masking step.
	 */
	public static final String attrName = 
		fromXorChars("".toCharArray());

	private boolean enabled = true;
	private static final String[] decodeTable;
	

	public FileItem(Document2 page) {
		super(page);
	}
	
	
	@Override
	public String getKind() {
		return decodeTable[0]; 
	}


	protected void copyResource(File dir, String resourceName) throws Exception {
		// export resource
		File destFile = new File(dir, resourceName);
		// The lookup path is decodeTable[1] joined directly to resourceName with no separator
		// added. The destination uses resourceName alone, relative to dir.
		InputStream input = QResourceManager.getInstance().
			getResourceAsStream(decodeTable[1] + resourceName);
		FileUtils.copyStreamToFile(input, destFile);

	}


	public boolean isEnabled() {
		return enabled;
	}


	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	@Override
	public void writeItem(DocumentItem node, Element element) {
		super.writeItem(node, element);
		element.setAttribute(attrName, Boolean.toString(enabled));
	}


	@Override
	public void readItem(DocumentItem node, Element element) throws Exception {
		super.readItem(node, element);
		// The fallback of true matches the field's initial value, so an element without the
		// attribute leaves the item enabled.
		enabled = XmlUtils.getAttributeBoolean(element, attrName, true);
	}

	
	static {
		decodeTable = new String[]{
			fromXorChars("".toCharArray()),
			fromXorChars("".toCharArray())
			};
	}


	// Unmasks the characters with a repeating five-key XOR and interns the result.
	private static String fromXorChars(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int k;
			// Positions 4 and 9 both fall in the default case, so both use the key 59.
			switch (i % 5) {
				case 0: k = 57; break;
				case 1: k = 104; break;
				case 2: k = 34; break;
				case 3: k = 75; break;
				default: k = 59; break;
			}
			chars[i] ^= k;
		}
		return new String(chars).intern();
	}
	
	
}
