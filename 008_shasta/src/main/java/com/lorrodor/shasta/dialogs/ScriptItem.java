package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Models script item.
 */
public class ScriptItem extends Item {

	/* static */
	public static final String tagName;
	public static final String nameAttr;
	public static final String typeAttr;
	private static final String decodedString;

	private static final String title;
	public static final Icon icon;

	static {

		decodedString = decodeString(decodeChars(""));

		tagName = decodeString(decodeChars(""));
		typeAttr = decodeString(decodeChars(""));
		nameAttr = decodeString(decodeChars(""));

		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(decodeString(decodeChars("")));
		rm = QResourceManager.getInstance();
		icon = rm.getImage(decodeString(decodeChars("")));
	}

	/* instance */
	private String name = "";
	private String type = "";
	private String body = "";

	/**
	 * Creates new instance.
	 */
	public ScriptItem() {

		this.body = "";
		this.type = "";
		this.name = "";
	}

	/**
	 * Clones this object.
	 */
	@Override
	public Object clone() {

		ScriptItem result = (ScriptItem) super.clone();
		return (result);
	}

	/**
	  * @see com.lorrodor.shasta.dialogs.Item#getTagName()
	  */
	@Override
	public String getTagName() {

		return (ScriptItem.tagName);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getTitle()
	 */
	@Override
	public String getTitle() {

		return (ScriptItem.title);
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getDescription()
	 */
	@Override
	public String getDescription() {

		return (ScriptItem.title + decodedString + this.name);
	}

	/**
	 * @return the name
	 */
	public String getName2() {

		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {

		this.name = name;
	}

	/**
	 * @return the type
	 */
	public String getType() {

		return this.type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {

		this.type = type;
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

		e.setName(ScriptItem.tagName);
		e.setAttribute(ScriptItem.nameAttr, this.name);
		e.setAttribute(ScriptItem.typeAttr, this.type);
		e.addContent(new CDATA(this.body));
	}

	/**
	 * Reads properties of self from provided element.
	 * @param context command context
	 * @param e DOM element to read object from
	 */
	@Override
	public void readItem(DocumentItem context, Element e) {

		this.name = XmlUtils.getAttributeString(e, ScriptItem.nameAttr, "");
		this.type = XmlUtils.getAttributeString(e, ScriptItem.typeAttr, "");

		this.body = e.getText();
		if (this.body == null)
			this.body = "";
	}

	/**
	 * @see com.lorrodor.shasta.dialogs.Item#getIcon()
	 */
	@Override
	public Icon getIcon() {

		return (ScriptItem.icon);
	}

	private static final char[] decodeChars(String chars) {

		char[] carr = chars.toCharArray();
		if (carr.length == 1)
			carr[0] ^= 23;

		return carr;
	}

	private static final String decodeString(char keys[]) {

		for (int i = 0, c; i < keys.length; i++) {
			switch (i % 5) {
				case 0 :
					c = 23 ^ 10;
					break;
				case 1 :
					c = 23 ^ 55;
					break;
				case 2 :
					c = 23 ^ 72;
					break;
				case 3 :
					c = 23 ^ 84;
					break;
				default :
					c = 23;
					break;
			}
			keys[i] ^= c;

		}
		return new String(keys).intern();
	}
}
