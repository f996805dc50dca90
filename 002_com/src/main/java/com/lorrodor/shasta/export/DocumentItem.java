package com.lorrodor.shasta.export;

import com.lorrodor.shasta.dialogs.ComponentCollector;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class DocumentItem extends Setting {

	public static final String typeName;
	private static final String label;
	private static final Icon icon;
	private static final String fileName;
	private static final String elementName;
	/**
	 * Holds three decoded texts: index 0 is the category, 1 is added to the tooltip, and 2 to the
	 * subtitle.
	 */
	private static final String[] strings;

	public DocumentItem(Document2 project) {
		super(project);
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
	public String getTypeName() {
		return typeName;
	}


	@Override
	public String getDescription() {
		return label;
	}


	@Override
	public String getTooltip() {
		StringBuffer sb = new StringBuffer();
		TextBuffer buffer = new TextBuffer(sb);

		buffer.appendLine(super.getTooltip());
		buffer.appendLine(strings[1]);
		buffer.appendLine(""); //$NON-NLS-1$ 
		return buffer.toString();
	}

	@Override
	public String getSubtitle() {
		StringBuffer sb = new StringBuffer();
		TextBuffer buffer = new TextBuffer(sb);

		buffer.appendLine(super.getSubtitle());
		buffer.appendLine(strings[2]);
		buffer.newLine();
		return buffer.toString();
	}

	/**
	 * Builds the same CDATA-wrapped element that loadFile writes, but writes nothing; the project
	 * is rendered afresh on each call.
	 */
	public Element buildXmlElement() {
        String content = ComponentCollector.collect(project).render();
        Element element = new Element(elementName);
        element.addContent(new CDATA(content));
        return element;
    }

	@Override
	public void loadFile(File targetFolder) throws Exception {
		{
			ProjectXmlWriter writer = new ProjectXmlWriter(project);

			String content = ComponentCollector.collect(project).render();
			Element element = new Element(elementName);
			element.addContent(new CDATA(content));

			// Attached before write is called below, which is the only write of this file.
			writer.setExtraContent(element);

			File targetFile = new File(targetFolder, fileName);
			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(targetFile);
				writer.write(fout);
			} finally {
				// Runs even when opening or writing fails; fout is still null if the
				// FileOutputStream constructor threw.
				StreamUtils.flushAndCloseQuietly(fout);
			}
		}

		// The superclass step runs only after the file was written without an exception.
		super.loadFile(targetFolder);
	}

	@Override
	public String getCategory() {
		return strings[0];
	}


	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			// Single-character inputs are pre-flipped with 22; decodeString then cycles the keys
			// 107, 93, 7, 19, 22 by index mod 5.
			chars[0] ^= 22;
		}
		return chars;
	}

	private static String decodeString(char[] xorChars) {
		for(int i = 0, n = xorChars.length; i < n; i++) {
			xorChars[i] ^= (i % 5) == 0 ? 107 : (i % 5) == 1 ? 93 : (i % 5) == 2 ? 7 : (i % 5) == 3 ? 19 : 22;
		}
		return new String(xorChars).intern();
	}

	// Decodes the constants, then loads the label and icon from the resources.
	static {
		elementName = decodeString(toXorChars(""));
		typeName = decodeString(toXorChars(""));
		fileName = decodeString(toXorChars(""));

		String[] decoded = new String[3];
		int index = 0;
		decoded[index++] = decodeString(toXorChars(""));
		decoded[index++] = decodeString(toXorChars(""));
		decoded[index++] = decodeString(toXorChars(""));
		strings = decoded;
		
		QResourceManager manager = QResourceManager.getInstance();
		label = manager.getString(decodeString(toXorChars("")));
		manager = QResourceManager.getInstance();
		icon = manager.getImage(decodeString(toXorChars("")));
	}
}
