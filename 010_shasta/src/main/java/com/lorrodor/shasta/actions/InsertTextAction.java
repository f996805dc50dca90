/*
 * Plugs TitledContainerShape into ItemAction's shared insert flow by supplying the class to match,
 * its display name and a factory for new items; one instance is made when the class loads.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.TitledContainerShape;

public class InsertTextAction extends ItemAction {
	
		public static InsertTextAction instance;
		protected InsertTextAction() {
		// The constructor reads the strings array, which is why the static block that creates the
		// instance sits below it.
		super(strings[2]) ;
		setSmallIconFromPath(strings[1]) ;
		setDisabledIconFromPath(strings[0]) ;
	}

	@Override
	protected Class getTargetClass() {
		return TitledContainerShape.class;
	}

		@Override
		protected String getItemName() {
		return TitledContainerShape.DISPLAY_NAME;
	}

	
	@Override
	protected ContainerShape createItem(Page page) {
		// A fresh shape is initialized for the page; ItemAction centres it afterwards.
		ContainerShape object = new TitledContainerShape() ;
		object.initialize(page) ;
		return object ;
	}
		private static final String[] strings={
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		};

		static {
			instance = new InsertTextAction() ;
		}

			private static char[] decodeChars(String text) {
			return text.toCharArray();
			}

			// Reverses the XOR masking of the string constants
			private static String decodeString(char[] chars) {
			// Index mod 5 picks the XOR value: index 4 uses 0x3a and index 6 uses 0x39.
			int i, length;
			for (i = 0, length = chars.length; length > i; i++) {
				char c = chars[i];
				switch (i % 5) {
				case 0:
					c ^= 0x46;
					break;
				case 1:
					c ^= 0x39;
					break;
				case 2:
					c ^= 0x70;
					break;
				case 3:
					c ^= 0x79;
					break;
				default:
					c ^= 0x3a;
				}
				chars[i] = c;
				}
			return new String(chars).intern();
			}
}
