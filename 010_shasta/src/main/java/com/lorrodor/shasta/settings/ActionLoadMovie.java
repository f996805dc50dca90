package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * Settings item for loading a movie.
 */
public class ActionLoadMovie extends DocumentLink {
	/** Item name used to identify the element. See {@link Property#getKey()}. */
	public static final String sectionName =
        xorToString(toXorChars(""));
	private static final String title =
        QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	/** Attribute name of the item. */
	public static final String tooltip =
        xorToString(toXorChars(""));
	/** Item icon. */
	public static final Icon icon18 =
        QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	/** Texts placed between the parts of the descriptive text. */
	private static final String[] names = {
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};

/**
 * Constructor.
 */
public ActionLoadMovie() {
	super();
}

/**
 * Constructor passing a value to the base link.
 * @param selectType The value for the base link.
 */
public ActionLoadMovie(int selectType) {
	super(selectType);
}

/**
 * Clone the item.
 * @return  The new object.
 */
@Override
public Object clone() {
	return (ActionLoadMovie)super.clone();
}

/**
 * Get the item name.
 * @return Returns the item name.
 */
@Override
public String getKey() {
	return sectionName;
}

/**
 * Get the item title.
 * @return Returns the item title as short text for headers.
 */
@Override
public String getTitle() {
	return title;
}

/**
 * Get the item descriptive text.
 * @return Returns the descriptive text.
 */
@Override
public String getDescription() {
	Node item = getPage();
	if (item != null) {
		// The development mode adds the id of the target
		if (Application.getInstance().hasSystemFlag())
			return title + names[1] + item.getId() + names[0] + item.getName();
		else
			return title + names[1] + item.getName();
	}	else
		return title;
}

/**
 * Get the selected index.
 * @return Returns the selected index.
 */
public int getIndex2() {
	return getIndex();
}

/**
 * Select the index.
 * @param indexPos The index of the selected item.
 */
public void setIndex2(int indexPos) {
	setIndex(indexPos);
}

/**
 * Get the target as movie item.
 * @return Returns the target, or null if it is no movie item.
 */
public MovieItem getTypedItem() {
	if (!(getPage() instanceof MovieItem))
		return null;
	else
		return (MovieItem)getPage();
}

/**
 * Get the attribute name for the item.
 * @return Returns the attribute name.
 */
@Override
protected String getAttributeName() {
	return tooltip;
}

/**
 * Get the item icon.
 * @return Returns the item icon.
 */
@Override
public Icon getIcon() {
	return icon18;
}

/**
 * Get the item position as index. The position is updated first while 
 * it is 0.
 * @return  Returns the item position.
 */
@Override
public int getPosition() {
	if (super.getPosition() == 0)
		updateDocumentPosition();
	return super.getPosition();
}

/**
 * Get the characters of an obfuscated text.
 * @param text The obfuscated text.
 * @return Returns the characters.
 */
private static char[] toXorChars(String text) {
	char[] chars = text.toCharArray();
	if (chars.length == 1)
		chars[0] ^= 0x63;
	return chars;
}

/**
 * Decode the characters of an obfuscated text.
 * @param chars The characters, changed in place.
 * @return Returns the decoded text.
 */
private static String xorToString(char[] chars) {
	for (int pos = 0; pos < chars.length; pos++) {
		int key;
		switch (pos % 5) {
		case 0:
			key = 121;
			break;
		case 1:
			key = 49;
			break;
		case 2:
			key = 47;
			break;
		case 3:
			key = 72;
			break;
		default:
			key = 99;
			break;
		}
		chars[pos] = (char)(chars[pos] ^ key);
	}
	return new String(chars).intern();
}

}
