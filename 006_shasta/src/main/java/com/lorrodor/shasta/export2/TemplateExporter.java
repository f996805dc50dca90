/*
 * Exporter that adds author information, which ShortcutCollector gathers from the project and
 * renders as text. toElement wraps that text in a CDATA element. write saves the project XML, with
 * that element as extra content, to a fixed-name file inside the target folder. Prefix and suffix
 * extend the base strings with fixed lines, and the open tag is a fixed string. Description and
 * icon are resources loaded once at class load and shared by every instance.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.export.ProjectXmlWriter;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ShortcutCollector;
import com.lorrodor.shasta.util.StreamUtil;
import com.lorrodor.shasta.util.StringAppender;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

public class TemplateExporter extends Exporter {
	public static final String name;
	private static final String fileName;
	private static final String elementName;
	static {
		name = decode("");
		fileName = decode("");
		elementName = decode("");
		String[] arr5 = new String[3];
		arr5[0] = decode("");
		arr5[1] = decode("");
		arr5[2] = decode("");
		strings = arr5;
		description = QResourceManager.getInstance().getString(decode(""));
		icon = QResourceManager.getInstance().getImage(decode(""));
	}

	private static final String strings[];

	public TemplateExporter(Document2 document2) {
		super(document2);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	@Override
	public String getValue() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	private static final Icon icon;
	private static final String description;

	@Override
	public String getPrefix() {
		// Lines are appended in order: the base prefix (empty by default), the fixed line
		// strings[2], then an empty line.
		StringAppender concatenator = new StringAppender(new StringBuffer());
		concatenator.appendLine(super.getPrefix());
		concatenator.appendLine(strings[2]);
		concatenator.appendLine("");

		return concatenator.toString();
	}

	@Override
	public String getSuffix() {
		// Same pattern as getPrefix, with strings[1] and a closing appendNewLine instead of an
		// empty appendLine.
		StringAppender concatenator = new StringAppender(new StringBuffer());

		concatenator.appendLine(super.getSuffix());
		concatenator.appendLine(strings[1]);
		concatenator.appendNewLine();

		return concatenator.toString();
	}

	public Element toElement() {
		// The author info is collected and rendered again on each call, so it reflects the project
		// as it is at that moment.
		String authorInfo = ShortcutCollector.collect(project).render();

		Element info = new Element(elementName);
		info.addContent(new CDATA(authorInfo));

		return info;
	}

	@Override
	public void write(File context) throws Exception {
		// Builds the same element that toElement returns, attaches it as extra content and writes
		// the file fileName inside context. The finally block closes the stream even when writing
		// fails, and the exception still propagates.
		ProjectXmlWriter extra = new ProjectXmlWriter(project);
		String authorInfo = ShortcutCollector.collect(project).render();

		Element info = new Element(elementName);
		info.addContent(new CDATA(authorInfo));
		extra.setExtraContent(info);

		File authors = new File(context, fileName);
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(authors);
			extra.write(os);
		} finally {
			StreamUtil.closeQuietly(os);
		}

		// Calls the base write last; Exporter.write has an empty body.
		super.write(context);
	}

	@Override
	public String getOpenTag() {
		return strings[0];
	}

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		// Per-index XOR with keys 21, 56, 35, 34, 5. A one-char input is first XORed with 5, so
		// its char ends up XORed with 5 ^ 21 = 16. The result is interned.
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 5;
		}
		for (int index = 0; index < cs.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 5;
				break;
			}
			cs[index] = (char) (cs[index] ^ key);
		}
		return new String(cs).intern();
	}
}
