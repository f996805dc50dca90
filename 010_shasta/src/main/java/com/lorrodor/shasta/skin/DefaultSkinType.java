package com.lorrodor.shasta.skin;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 *  This class implements the default skin button document type.<p>
 */
public class DefaultSkinType extends DocumentType {

	/**
	  *  The single instance of default skin button document type.
	  */
	public static final DefaultSkinType DEFAULT;
	
	/**
     * Constructor for the DefaultSkinType object
     */
    public DefaultSkinType() {
        setExtension(strings[0]);
		setIcon(QResourceManager.getInstance() 
			.getImage(strings[3]));
		setLargeIcon(QResourceManager.getInstance() 
			.getImage(strings[1]));
		setKey(QResourceManager.getInstance() 
			.getString(strings[2]));
     }

    /**
	  *  Creates an actual document
	  *  of the associated type.
	  *
	  *  @return The new document.
	  */
	public DocumentItem createDocument() {
		return new ButtonSkin();
	}

	private static final String[] strings;

	static {
		String[] tempStrings = new String[4];
		tempStrings[0] = decode("");
		tempStrings[1] = decode("");
		tempStrings[2] = decode("");
		tempStrings[3] = decode("");
		strings = tempStrings;
		DEFAULT = new DefaultSkinType();
	}

	/**
	 *  XOR-decodes an encoded string constant.
	 */
	private static String decode(String fullString) {
		char[] chars = fullString.toCharArray();
		int len$ = chars.length;
		for (int curPos = 0; len$ > curPos; curPos++) {
			switch (curPos % 5) {
			case 0:
				chars[curPos] ^= 28;
				break;
			case 1:
				chars[curPos] ^= 'x';
				break;
			case 2:
				chars[curPos] ^= 'F';
				break;
			case 3:
				chars[curPos] ^= '\"';
				break;
			default:
				chars[curPos] ^= 84;
				break;
			}
		}
		return new String(chars).intern();
	}
    
}
