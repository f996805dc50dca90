/*
 * Places one item list panel in a section body and exposes that panel's selected item as this
 * panel's model. getModel and setModel pass straight through, so the selection is held only by the
 * list panel.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

/**
 * Section panel that wraps an item list panel.
 */
public class WrapperPanel extends SectionPanel {
	
   private final static String
      title = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      description = QResourceManager.getInstance().getString(
         decodeString(decodeChars("")));
	
   /**
    * Field initializers run after the superclass constructor and before the rest of this
    * constructor, so the panel exists when it is added below.
    */
   private ItemListPanel contentPanel = new ItemListPanel(true);
   private final static String layoutKey = decodeString(decodeChars(""));

   public WrapperPanel() {
      super(title, description, false);
      
      getBody().add(contentPanel, layoutKey);
   }
   
   public SettingItem getModel() {
      return contentPanel.getSelectedItem();
   }
   
   public void setModel(SettingItem model) {
      contentPanel.setSelectedItem(model);;
   }
   
 	
 	/**
 	 * Copies the string into a new char array. Only a one-character input is changed, with its
 	 * char XORed by one constant.
 	 */
 	static private char[] decodeChars(String s) {
 	   
 	   char[] ac = s.toCharArray();
 	   
 	   if (ac.length == 1)
 	      ac[0] ^= 0x6E;
 		return ac;
 	}
 	
 	/**
 	 * XORs each char in place with one of five constants, chosen by its index mod 5, and returns
 	 * the interned string.
 	 */
 	static private String decodeString(char[] ac) {
 		
 	   for (int i = 0, l = ac.length; i < l; ++i) {
 			
 	      char c = ac[i];
 			
 	      switch (i % 5) {
 				
 	         case 0 :
 					c ^= 0x0B;
 					break;
 				case 1 :
 					c ^= 0x16;
 					break;
 				case 2 :
 					c ^= 0x0B;
 					break;
 				case 3 :
 					c ^= 0x68;
 					break;
 				case 4 :
 				default :
 					c ^= 0x6E;
 					break;
 			}
 			ac[i] = c;
 		}
 		return new String(ac).intern();
 	}
}
