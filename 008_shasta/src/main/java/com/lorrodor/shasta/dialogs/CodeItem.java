package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Container for code item.
 */
public class CodeItem extends Item {

	/* static */
	public static final String tagName = decodeString(decodeChars(""));
	private static final String title;
	public static final Icon icon;

	static {
		QResourceManager rm = QResourceManager.getInstance();

		title = rm.getString(decodeString(decodeChars("")));

		rm = QResourceManager.getInstance();
		icon = rm.getImage(decodeString(decodeChars("")));

	}

	/* instance */
	private String body = "";

	/**
	 * Creates new instance.
	 */
	public CodeItem() {

		this.body = "";
	}

	/**
	 * Clones this object.
	 */
	@Override
	public Object clone() {

		CodeItem result = (CodeItem) super.clone();
		return (result);
	}

	/**
	  * @see com.lorrodor.shasta.dialogs.Item#getKind()
	  */
	@Override
	public String getKind() {

		return (CodeItem.tagName);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getName()
	 */
	@Override
	public String getName() {

		return (CodeItem.title);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getCaption()
	 */
	@Override
	public String getCaption() {

		return (CodeItem.title);
	}

	/**
	 * @return the body
	 */
	public String getBody() {

		return this.body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {

		this.body = body;
	}

	/**
	 * Loads properties of self into provided element.
	 * @param context command context
	 * @param e DOM element to load object into
	 */
	@Override
	public void writeItem(DocumentItem context, Element e) {

		e.setName(CodeItem.tagName);
		e.addContent(new CDATA(this.body));
	}

	/**
	 * Reads properties of self from provided element.
	 * @param context command context
	 * @param e DOM element to read object from
	 */
	@Override
	public void readItem(DocumentItem context, Element e) {

		this.body = e.getText();
		if (this.body == null)
			this.body = "";
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getIcon()
	 */
	@Override
	public Icon getIcon() {

		return (CodeItem.icon);
	}

	private static final char[] decodeChars(String chars) {

		char[] carr = chars.toCharArray();
		if (carr.length == 1)
			carr[0] ^= 15;

		return carr;
	}

	private static final String decodeString(char keys[]) {

		for (int i = 0, c; i < keys.length; i++) {
			switch (i % 5) {
				case 0 :
					c = 15 ^ 108;
					break;
				case 1 :
					c = 15 ^ 9;
					break;
				case 2 :
					c = 15 ^ 80;
					break;
				case 3 :
					c = 15 ^ 83;
					break;
				default :
					c = 15;
					break;
			}
			keys[i] ^= c;

		}
		return new String(keys).intern();
	}
}
