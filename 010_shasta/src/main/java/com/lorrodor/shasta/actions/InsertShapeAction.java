/*
 * Plugs ToolItem2 into ItemAction's shared insert flow by supplying the class to match, its
 * display name and a factory for new items; one instance is made when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ToolItem2;

public class InsertShapeAction extends ItemAction{
	
	public static InsertShapeAction instance ;


	private InsertShapeAction() {
		super(strings[2]) ;
		setSmallIconFromPath(strings[1]) ;
		setDisabledIconFromPath(strings[0]) ;
	}

	@Override
	protected Class getTargetClass() {
		return ToolItem2.class;
	}
	
	@Override
	protected String getItemName() {
		return ToolItem2.DESCRIPTION;
	}
	
	@Override
	protected ContainerShape createItem(Page page) {
		// The item is initialized for the page here; ItemAction centres it in its parent
		// afterwards.
		ContainerShape object = new ToolItem2() ;
		object.initialize(page) ;
		return object ;
	}
	private static final String[] strings={
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	decodeString(decodeChars("")),
	};

	static {
		instance = new InsertShapeAction() ;
	}

		private static char[] decodeChars(String text) {
		return text.toCharArray();
		}
		// Reverses the XOR masking of the string constants
		private static String decodeString(char[] chars) {
		// Index mod 5 picks the XOR value, so index 3 uses 0x7c and index 5 wraps back to 0x26.
		int i, length;
		for (i = 0, length = chars.length; length > i; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c ^= 0x26;
				break;
			case 1:
				c ^= 0x2b;
				break;
			case 2:
				c ^= 0x06;
				break;
			case 3:
				c ^= 0x7c;
				break;
			default:
				c ^= 0x6f;
			}
			chars[i] = c;
			}
		return new String(chars).intern();
		}
}
