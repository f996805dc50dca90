/*
 * Defines one shared document type. The static block decodes four strings and then builds
 * INSTANCE, whose constructor takes the extension, both icons and the resource key from them.
 * createDocument returns a PageDocument that reports INSTANCE as its type.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;

public class PropertyDefaults extends DocumentType {
	
	/**
	 * Private, so INSTANCE is the only object. It reads decodedStrings by index (2 extension, 1
	 * small icon, 0 large icon, 3 key), so it can only run after the static block has filled that
	 * array.
	 */
	private PropertyDefaults() {

		setExtension(decodedStrings[2]);
		setIcon(ResourceManager.getInstance().loadIcon(decodedStrings[1]));
		setLargeIcon(ResourceManager.getInstance().loadIcon(decodedStrings[0]));
		setKey(ResourceManager.getInstance().getString(decodedStrings[3]));
		setVisible(true);
	}
	
	@Override
	public DocumentItem createDocument() {
		
		// An anonymous subclass, so every created document reports INSTANCE as its type.
		DocumentItem document = new PageDocument() {
			@Override
			public DocumentType getType() {
				return INSTANCE;
			}
		};
		
		return document;
	}
	
	public static final PropertyDefaults INSTANCE;
	
	private static String[] decodedStrings;
	
	static {
		String a1 = unscramble("");
		String a2 = unscramble("");
		String a3 = unscramble("");
		String a4 = unscramble("");
		decodedStrings = new String[]{a1, a2, a3, a4};
		// The strings must be decoded before the instance is created.
		INSTANCE = new PropertyDefaults();
	}
	
	/**
	 * XORs each char with one of five masks picked by index mod 5, so running it twice gives back
	 * the input.
	 */
	private static String unscramble(String input) {
		char[] buf = input.toCharArray();
		
		for (int i = 0; i < buf.length; ++i) {
			int mask;
			
			switch (i % 5) {
			case 0:
				mask = 0x59;
				break;
			case 1:
				mask = 0x5c;
				break;
			case 2:
				mask = 0x24;
				break;
			case 3:
				mask = 0x43;
				break;
			default:
				mask = 0x07;
			}
			
			buf[i] = (char)(buf[i] ^ mask);
		}
		
		return new String(buf).intern();
	}
}
