package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ShortcutCollector;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Data file.
 */
public final class DataNode extends BaseNode {
	/**
	 * File name.
	 */
	private static final String fileName = decode(toChars(""));

	/**
	 * Block type ID.
	 */
	public static final String typeId = decode(toChars(""));

	/**
	 * Element name.
	 */
	private static final String elementName = decode(toChars(""));

	/**
	 * Description.
	 */
	public static final String description;

	/**
	 * Icon.
	 */
	public static final Icon icon;

	/**
	 * Fixed string.
	 */
	private static final String[] strings;

	static {
		strings = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars(""))
		};

		description = QResourceManager.getInstance().getString(decode(toChars("")));
		icon = QResourceManager.getInstance().getImage(decode(toChars("")));
	}

	/**
	 * Create new data file.
	 * @param owner Document.
	 */
	public DataNode(final Document2 owner) {
		super(owner);
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#clone()}.
	 */
	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getIcon()}.
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getTypeId()}.
	 */
	@Override
	public String getTypeId() {
		return typeId;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getDescription()}.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#describe()}.
	 */
	@Override
	public String describe() {
		final TextBuilder builder;

		builder = new TextBuilder(new StringBuffer());
		builder.append(super.describe());
		builder.append(strings[1]);
		builder.append(strings[0]);
		builder.append(strings[3]);
		builder.append(strings[2]);
		builder.append("");

		return builder.toString();
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getDetails()}.
	 */
	@Override
	public String getDetails() {
		final TextBuilder builder;

		builder = new TextBuilder(new StringBuffer());
		builder.append(super.getDetails());
		builder.append(strings[5]);
		builder.newLine();

		return builder.toString();
	}

	/**
	 * Get the collected content of the document in an XML element.
	 * @return XML element with the content as CDATA.
	 */
	public Element toXmlElement() {
		final String xml;
		final Element root;

		xml = ShortcutCollector.collect(owner).render();
		root = new Element(elementName);
		root.addContent(new CDATA(xml));

		return root;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#exportTo(File, int)}.
	 */
	@Override
	public void exportTo(final File directory, final int position) throws Exception {
		final File output;
		final ProjectXmlWriter document;
		final String xml;
		final Element root;
		FileOutputStream dataStream;

		document = new ProjectXmlWriter(owner);
		xml = ShortcutCollector.collect(owner).render();
		root = new Element(elementName);
		root.addContent(new CDATA(xml));
		document.setExtraContent(root);

		output = new File(directory, fileName);
		dataStream = null;

		try {
			dataStream = new FileOutputStream(output);
			document.write(dataStream);
		} finally {
			StreamUtils.flushAndCloseQuietly(dataStream);
		}

		super.exportTo(directory, position);
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getExtension()}.
	 */
	@Override
	public String getExtension() {
		return strings[4];
	}

	/**
	 * Convert string to a char array.
	 * @param s String.
	 * @return Char array.
	 */
	private static char[] toChars(final String s) {
		final char[] chars;

		chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}

		return chars;
	}

	/**
	 * Decode string.
	 * @param s Encoded char array.
	 * @return Decoded string.
	 */
	private static String decode(final char[] s) {
		int i, key;

		for (i = 0; s.length > i; i++) {
			switch (i % 5) {
			case 0:
				key = 29;
				break;

			case 1:
				key = 62;
				break;

			case 2:
				key = 71;
				break;

			case 3:
				key = 36;
				break;

			default:
				key = 82;
				break;
			}

			s[i] ^= key;
		}

		return new String(s).intern();
	}
}
