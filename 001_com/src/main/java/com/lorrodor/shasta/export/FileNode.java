package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Document2;

import java.io.File;

import org.jdom.Element;

/**
 * Base class of nodes that correspond to individual files. These nodes can be
 * deactivated without deleting them.
 */
public abstract class FileNode extends BaseNode {
	/**
	 * Default value.
	 */
	protected static final boolean defaultEnabled = false;

	/**
	 * Enabled attribute.
	 */
	public static final String enabledAttribute = decode("".toCharArray());

	/**
	 * Fixed strings.
	 */
	private static final String[] strings;

	/**
	 * Enabled.
	 */
	private boolean enabled;

	static {
		strings = new String[] {
			decode("".toCharArray()), decode("".toCharArray())
		};
	}

	/**
	 * Create new node.
	 * @param owner Document.
	 */
	public FileNode(final Document2 owner) {
		super(owner);

		enabled = true;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#getKind()}.
	 */
	@Override
	public String getKind() {
		return strings[0];
	}

	/**
	 * Extract predefined resource.
	 * @param directory Directory.
	 * @param resourceName Resource name.
	 * @exception Exception Throws an exception if an error occurs.
	 */
	protected void extractResource(final File directory, final String resourceName) throws Exception {
		final File output;

		output = new File(directory, resourceName);
		FileUtils.copyStreamToFile(QResourceManager.getInstance().getResourceAsStream(strings[1] + resourceName), output);

		return;
	}

	/**
	 * Get enabled.
	 * @return Enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set enabled.
	 * @param value Enabled.
	 */
	public void setEnabled(final boolean value) {
		enabled = value;
		return;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#save(DocumentItem, Element)}.
	 */
	@Override
	public void writeItem(final DocumentItem context, final Element root) {
		super.writeItem(context, root);
		root.setAttribute(enabledAttribute, Boolean.toString(enabled));
		return;
	}

	/**
	 * {@inheritDoc} This method overrides {@link BaseNode#load(DocumentItem, Element)}.
	 */
	@Override
	public void readItem(final DocumentItem context, final Element root) throws Exception {
		super.readItem(context, root);
		enabled = XmlValueConverter.getAttributeBoolean(root, enabledAttribute, true);
		return;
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
				key = 62;
				break;

			case 1:
				key = 6;
				break;

			case 2:
				key = 28;
				break;

			case 3:
				key = 11;
				break;

			default:
				key = 88;
				break;
			}

			s[i] ^= key;
		}

		return new String(s).intern();
	}
}
