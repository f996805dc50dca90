/*
 * An export item that wraps text rendered by ShortcutCollector from the item's file in a CDATA
 * section under an element named rootName. saveToFile attaches that element to a ProjectXmlWriter
 * and writes it to fileName inside the target directory, then runs the superclass save. getHeader
 * and getFooter extend the superclass text with entries of decodeTable. Every static string is
 * built in the static initializer by passing a literal through toXorChars and then fromXorChars.
 * The description and icon are fetched from QResourceManager with keys built the same way.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.export.ProjectXmlWriter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ShortcutCollector;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/** 
 * (Cdata) character data
 */
public class CdataItem extends BaseItem {

	public static final String type;
	private static final String description;
	private static final Icon icon;
	private static final String fileName;
	private static final String rootName;

	/**
	 * Index 0 is the footer line, 1 is the header line and 2 is the extension.
	 */
	private static final String[] decodeTable;


	public CdataItem(Document2 page) {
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
		return type;
	}
	
	
	@Override
	public String getDescription() {
		return description;
	}
	
	
	@Override
	public String getHeader() {
		// The header is the superclass header line, then decodeTable[1], then a blank line.
		TextBuilder text = new TextBuilder(new StringBuffer());
		text.appendLine(super.getHeader());
		text.appendLine(decodeTable[1]);
		text.appendLine("");
		return text.toString();
	}


	@Override
	public String getFooter() {
		TextBuilder text = new TextBuilder(new StringBuffer());
		text.appendLine(super.getFooter());
		// The footer is the superclass footer, then decodeTable[0], then a line break.
		text.appendLine(decodeTable[0]);
		text.newLine();
		return text.toString();
	}
	
	
	/**
	 * Builds the same element that saveToFile writes, but returns it without writing anything.
	 */
	public Element toElement() {
		String text = ShortcutCollector.collect(file).render();
		Element cdata = new Element(rootName);
		cdata.addContent(new CDATA(text));
		return cdata;
	}

	
	@Override
	public void saveToFile(File dir, int saveOption) throws Exception {
		ProjectXmlWriter doc = new ProjectXmlWriter(file);
		String text = ShortcutCollector.collect(file).render();
		Element cdata = new Element(rootName);
		cdata.addContent(new CDATA(text));
		doc.setExtraContent(cdata);
		File outFile = new File(dir, fileName);
		FileOutputStream output = null;
		// If the stream cannot be opened, output stays null and that null is still passed to the
		// close helper.
		try {
			output = new FileOutputStream(outFile);
			doc.write(output);
		}
		finally {
			StreamUtils.flushAndCloseQuietly(output);
		}
		// Runs only after the file write succeeds, because an exception from writing propagates
		// before this line.
		super.saveToFile(dir, saveOption); 
	}


	@Override
	public String getExtension() {
		return decodeTable[2];
	}


	// Pre-masks the only character of a one-character string.
	private static char[] toXorChars(String str) {
		// For a one-character string the net mask is 0x75 here and then 89 at index 0 in
		// fromXorChars, so the character ends up XORed with 44. Longer strings pass through
		// unchanged.
		char chars[] = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x75;
		}
		return chars;
	}

	
	// Unmasks the characters with a repeating five-key XOR and interns the result.
	private static String fromXorChars(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int k;
			// The key depends on position modulo 5. For example, index 7 gives 7 % 5 = 2, so the
			// key is 103.
			switch (i % 5) {
				case 0: k = 89; break;
				case 1: k = 103; break;
				case 2: k = 103; break;
				case 3: k = 98; break;
				default: k = 117; break;
			}
			chars[i] ^= k;
		}
		// Interning makes equal results share one instance, so the static names compare equal with
		// == against other interned copies.
		return new String(chars).intern();
	}

	
	static {
		fileName = fromXorChars(toXorChars(""));
		rootName = fromXorChars(toXorChars(""));
		type = fromXorChars(toXorChars(""));
		
		decodeTable = new String[] {
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars("")),
				fromXorChars(toXorChars(""))
				};

		// The resource lookups run during class initialization, so QResourceManager must be ready
		// when this class first loads.
		description = QResourceManager.getInstance().
			getString(fromXorChars(toXorChars(
					"")
				));
		icon = QResourceManager.getInstance().getImage(fromXorChars(toXorChars(
					""
				)));
	}

}
