package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.SwfItem;

import javax.swing.Icon;

public class ContainerItem extends Target {

	// Strings
	public static final String title;
	public static final String typeName;
	private static final String description;
	public static final Icon icon;

	private static final String[] strings;
	static {
		title = decodeString(decodeChars(""));
		typeName = decodeString(decodeChars(""));
		String[] decoded = new String[2];
		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));
		strings = decoded;
		QResourceManager resources = QResourceManager.getInstance();
		description = resources.getString(decodeString(decodeChars("")));
		resources = QResourceManager.getInstance();
		icon = resources.getImage(decodeString(decodeChars("")));
	}

	/**
	 * Default constructor
	 */
	public ContainerItem() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param i
	 *            The index of the panel
	 */
	public ContainerItem(int i) {
		super(i);
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		return (ContainerItem) super.clone();
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getKind()
	 */
	public String getKind() {
		return title;
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getName()
	 */
	public String getName() {
		return description;
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getCaption()
	 */
	public String getCaption() {
		com.lorrodor.shasta.view.Target sref = getView();
		String text;
		if (sref != null) {
			AppConfig conf = AppConfig.getInstance();
			if (conf.isDevelopmentMode()) {
				text = description + strings[1] + sref.getIndex() + strings[0] + sref.getDisplayName();
			} else {
				text = description + strings[1] + sref.getDisplayName();
			}
		} else {
			text = description;
		}
		return text;
	}

	/**
	 * Get the index of this container link.
	 * 
	 * @return Return the index
	 */
	public int getContainerIndex() {
		return getIndex();
	}

	/**
	 * Set the index of the container
	 * 
	 * @param i
	 *            The index to set
	 */
	public void setContainerIndex(int i) {
		setIndex(i);
	}

	/**
	 * Get the reference
	 * 
	 * @return return the reference to the swf container
	 */
	public SwfItem getContainer() {
		if (!(getView() instanceof SwfItem))
			return null;
		else
			return (SwfItem) getView();
	}

	/**
	 * Attribute name
	 * 
	 * @return Return the attribute name
	 */
	protected String getAttributeName() {
		return typeName;
	}

	/**
	 * Return the icon
	 * 
	 * @return Return the image icon
	 */
	public Icon getIcon() {
		return icon;
	}

	private static char[] decodeChars(String value) {
		char[] source = value.toCharArray();
		if (source.length == 1)
			source[0] ^= (char) 43;
		return source;
	}

	private static String decodeString(char[] source) {
		char xor_char = 0;
		for (int ci = 0, cl = source.length; ci < cl; ci++) {
			switch (ci % 5) {
			case 0:
				xor_char = (char) 125;
				break;
			case 1:
				xor_char = (char) 9;
				break;
			case 2:
				xor_char = (char) 126;
				break;
			case 3:
				xor_char = (char) 92;
				break;
			default:
				xor_char = (char) 43;
				break;
			}
			source[ci] = (char) (source[ci] ^ xor_char);
		}
		return (new String(source)).intern();
	}
}
