package com.lorrodor.shasta.export;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Document2;

import java.io.IOException;
import java.io.ByteArrayOutputStream;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * XML text block node.
 */
public final class TextBlock extends BaseNode {
	/**
	 * Block type ID.
	 */
	public static final String typeId = decode(toChars(""));

	/**
	 * Description.
	 */
	public static final String description;

	/**
	 * Icon.
	 */
	private static final Icon icon;

	/**
	 * Preference key.
	 */
	private static final String preferenceKey = decode(toChars(""));

	/**
	 * Element name, also used as the text attribute name when saving.
	 */
	public static final String elementName = decode(toChars(""));

	/**
	 * Format attribute name.
	 */
	public static final String formatAttribute = decode(toChars(""));

	/**
	 * Text format.
	 */
	private TextFormat format;

	/**
	 * Text.
	 */
	private String text;

	/**
	 * Create text block.
	 * @param owner2 Owner document.
	 */
	public TextBlock(final Document2 owner2) {
		super(owner2);

		format = TextFormat.PLAIN_TEXT;

		text = "";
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
	 * Get text.
	 * @return Text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Set text.
	 * @param text2 Text.
	 */
	public void setText(final String text2) {
		text = text2;
		return;
	}

	/**
	 * Get text format.
	 * @return Text format.
	 */
	public TextFormat getFormat() {
		return format;
	}

	/**
	 * Set text format.
	 * @param format2 Text format.
	 */
	public void setFormat(final TextFormat format2) {
		format = format2;
		return;
	}

	/**
	 * Get text from preferences.
	 * @return Text from preferences.
	 */
	public String getPreferenceText() {
		return PreferenceStore.getInstance().getStringOrDefault(preferenceKey, strings[0]);
	}

	/**
	 * Set text in the preference store.
	 * @param text2 Preference text.
	 */
	public void setPreferenceText(final String text2) {
		PreferenceStore.getInstance().setString(preferenceKey, text2);
		return;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getLabel()}.
	 */
	@Override
	public String getLabel() {
		return strings[1] + getPreferenceText();
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#toXml()}.
	 */
	@Override
	public String toXml() {
		final ProjectXmlWriter document;
		final Element root;
		final ByteArrayOutputStream stringWriter;

		document = new ProjectXmlWriter(owner);
		root = new Element(elementName);
		root.setAttribute(strings[7], getText());

		if (format == TextFormat.PLAIN_TEXT) {
			root.setAttribute(formatAttribute, strings[6]);
		}

		if (format == TextFormat.HTML_TEXT) {
			root.setAttribute(formatAttribute, strings[5]);
		}

		document.setExtraContent(root);

		stringWriter = new ByteArrayOutputStream();

		try {
			document.write(stringWriter);
		} catch (final IOException exception) {
			throw new ExceptionConverter(exception);
		}

		return stringWriter.toString();
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#save(DocumentItem, Element)}.
	 */
	@Override
	public void writeItem(final DocumentItem context, final Element root) {
		super.writeItem(context, root);
		root.setAttribute(elementName, text);
		root.setAttribute(formatAttribute, XmlValueConverter.enumToString(format));
		return;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#load(DocumentItem, Element)}.
	 */
	@Override
	public void readItem(final DocumentItem context, final Element root) throws Exception {
		super.readItem(context, root);
		text = root.getAttributeValue(elementName, "");
		format = (TextFormat) XmlValueConverter.getAttributeEnum(root, formatAttribute, TextFormat.PLAIN_TEXT);
		return;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#describe()}.
	 */
	@Override
	public String describe() {
		final TextBuilder builder;

		builder = new TextBuilder(new StringBuffer());
		builder.append(super.describe());
		builder.append(strings[2]);
		builder.append(strings[3]);
		builder.append(strings[4]);

		return builder.toString();
	}

	/**
	 * List of fixed strings.
	 */
	private static final String[] strings;

	static {
		strings = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
		};

		description = QResourceManager.getInstance().getString(decode(toChars("")));
		icon = QResourceManager.getInstance().getImage(decode(toChars("")));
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
			chars[0] ^= 0x29;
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
				key = 27;
				break;

			case 1:
				key = 106;
				break;

			case 2:
				key = 68;
				break;

			case 3:
				key = 127;
				break;

			default:
				key = 41;
				break;
			}

			s[i] ^= key;
		}

		return new String(s).intern();
	}
}
