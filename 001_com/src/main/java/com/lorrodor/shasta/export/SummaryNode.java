package com.lorrodor.shasta.export;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.Document2;

import javax.swing.Icon;

/**
 * Summary node.
 */
public final class SummaryNode extends BaseNode {
	/**
	 * Type ID.
	 */
	public static final String typeId = decode(toChars(""));

	/**
	 * Node description.
	 */
	public static final String description;

	/**
	 * Icon.
	 */
	private static final Icon icon;

	/**
	 * Create summary node.
	 * @param owner Document.
	 */
	public SummaryNode(final Document2 owner) {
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
		builder.append(strings[2]);
		builder.append(strings[0]);

		return builder.toString();
	}

	/**
	 * List of fixed strings.
	 */
	private static final String[] strings;

	static {
		strings = new String[] {
			decode(toChars("")), decode(toChars("")), decode(toChars(""))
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
			chars[0] ^= 0x55;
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
				key = 125;
				break;

			case 1:
				key = 78;
				break;

			case 2:
				key = 123;
				break;

			case 3:
				key = 22;
				break;

			default:
				key = 85;
				break;
			}

			s[i] ^= key;
		}

		return new String(s).intern();
	}
}
