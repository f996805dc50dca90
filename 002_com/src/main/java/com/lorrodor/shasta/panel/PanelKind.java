package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * Enumeration of panel kinds, each with a localized label and icon.
 * 
 */
public class PanelKind {
	
	private String key;
	private String label;
	private Icon icon;
	
	private static final String[] Messages;
	
	static {
		Messages = new String[] {
			decode (""), decode (""), decode (""), decode (""),
			decode (""), decode (""), decode (""), decode ("")
		};
	}
	
	public static final PanelKind PANEL_A = new PanelKind (Messages[3]);
	public static final PanelKind PANEL_B = new PanelKind (Messages[5]);
	public static final PanelKind PANEL_C = new PanelKind (Messages[6]);
	public static final PanelKind PANEL_D = new PanelKind (Messages[4]);
	public static final PanelKind PANEL_E = new PanelKind (Messages[7]);
	public static final PanelKind PANEL_F = new PanelKind (Messages[2]);
	
	/**
	 * Builds a new page type from the specified key.
	 * 
	 * @param key the key that will be used to identify the page type
	 */
	private PanelKind (String key) {
		this.key = key;
		this.label = QResourceManager.getInstance().getString (Messages[1] + key);
		this.icon = QResourceManager.getInstance().getImage (Messages[0] + key);
	}
	
	/**
	 * Checks if the given object is equal to this object.
	 * 
	 * @param object the object to compare with this object
	 * @return true if the objects are equal, otherwise false
	 */
	@Override
	public boolean equals (Object object) {
		if (! (object instanceof PanelKind)) return false;
		return this.key.equals (((PanelKind) object).key);
	}
	
	/**
	 * Returns the key of the card type.
	 * 
	 * @return the key of the card type
	 */
	public String getKey () {
		return this.key;
	}
	
	/**
	 * Returns the display label of the card type.
	 * 
	 * @return the display label of the card type
	 */
	public String getLabel () {
		return this.label;
	}
	
	/**
	 * Returns the display icon of the card type.
	 * 
	 * @return the display icon of the card type
	 */
	public Icon getIcon () {
		return this.icon;
	}
	
	/**
	 * Returns a string representation of this card type.
	 * 
	 * @return a string representation of this card type
	 */
	@Override
	public String toString () {
		return this.label;
	}
	
	/**
	 * Returns the card type for the given key. If there is no card type with this
	 * key, returns null.
	 * 
	 * @param key the key of the card type
	 * @return the card type for the given key
	 */
	public static PanelKind fromKey (String key) {
		if (key.equals (PANEL_A.getKey())) return PANEL_A;
		if (key.equals (PANEL_B.getKey())) return PANEL_B;
		if (key.equals (PANEL_C.getKey())) return PANEL_C;
		if (key.equals (PANEL_D.getKey())) return PANEL_D;
		if (key.equals (PANEL_E.getKey())) return PANEL_E;
		if (key.equals (PANEL_F.getKey())) return PANEL_F;
		return null;
	}
	
	// XOR-decodes a scrambled string literal
	private static String decode (String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 94; break;
				case 1: key = 64; break;
				case 2: key = 100; break;
				case 3: key = 82; break;
				default: key = 14; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String (chars).intern();
	}
	
}
