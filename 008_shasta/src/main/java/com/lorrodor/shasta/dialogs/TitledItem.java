/*
 * Labels a Target link with a fixed title, a resource description and an icon. The caption
 * reflects the linked view when there is one. Index, value, constraint handling and saving and
 * loading all come unchanged from Target. All strings and the icon are resolved once when the
 * class loads.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class TitledItem extends Target {
	
	// Strings
	public static final String title;
	private static final String description;
	public static final Icon icon;
	
	/**
	 * These are the caption separators: strings[1] follows the description, and strings[0] sits
	 * between the view index and the display name.
	 */
	private static final String[] strings;
	static {
		title = decodeString(decodeChars(""));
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
	public TitledItem() {
		super();
	}
	
/**
 * Constructor
 * 
 * @param index The index of the link 
 */
	public TitledItem(int index) {
		super(index);
	}
	
/**
 * @see java.lang.Object#clone()
 */
	public Object clone() {
		return (TitledItem)super.clone();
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
		// AppConfig is read on every call, so a change of development mode shows on the next
		// caption. For example, a view with index 3 gives description, strings[1], "3",
		// strings[0], then the display name; outside development mode the index and strings[0] are
		// dropped. With no view, the caption is just the description.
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
 * @see com.lorrodor.shasta.dialogs.Item#getIcon()
 */
	public Icon getIcon() {
		return icon;
	}

private static char[] decodeChars(String value)
{
    char[] source = value.toCharArray();
    if (source.length == 1)
        source[0] ^= (char)23;
    return source;
}

/**
 * Each char is XORed with a key picked by index mod 5. A one-char input gets an extra XOR in
 * decodeChars first, and the result is interned.
 */
private static String decodeString(char[] source)
{
    char xor_char = 0;
    for (int ci = 0, cl = source.length; ci < cl; ci++)
    {
        switch (ci % 5)
        {
            case 0: xor_char = (char)95; break;
            case 1: xor_char = (char)91; break;
            case 2: xor_char = (char)68; break;
            case 3: xor_char = (char)18; break;
            default: xor_char = (char)23; break;
        }
        source[ci] = (char)(source[ci] ^ xor_char);
    }
    return (new String(source)).intern();
}
}
