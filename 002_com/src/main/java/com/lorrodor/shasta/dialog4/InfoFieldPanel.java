/*
 * Builds a section panel with a label text area above a read-only text field, and lets callers
 * fill the field from a config entry. The title, description, label and layout key are resolved
 * once, at class load, through the decode helpers and the resource manager. The text field exists
 * only after construction, so setValueFrom must not be called before then.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InfoFieldPanel extends SectionPanel {
   
   private final static String
      title = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      description = QResourceManager.getInstance().getString(
         decodeString(decodeChars(""))),
      label = QResourceManager.getInstance().getString(
         decodeString(decodeChars("")));
   /**
    * Passed to the text area factory together with the label.
    */
   private int index;
   private JTextField textField;
   private final static String layoutKey = decodeString(decodeChars(""));

   public InfoFieldPanel(int index) {
      super(title, description, true);
      this.index = index;
      
      // createContent reads index, so the assignment above must come before this call.
      getBody().add(createContent(), layoutKey);
   }
   
   protected JComponent createContent() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(ComponentFactory.createTextArea(label, index), constraints);

      constraints.gridy++;
      // The vertical gap applies only above the second row, so the first row sits flush with the
      // top.
      constraints.insets.top = metrics.getVerticalGap();
      textField = new JTextField();
      // Display only: the text changes only through setValueFrom.
      textField.setEditable(false);
      panel.add(textField, constraints);
      
      return panel;
   }
   
   public void setValueFrom(ConfigEntry entry) {
      textField.setText(entry.getDisplayText());
   }
   
 	
 	/**
 	 * Copies the string into a new char array. Only a one-character input is changed, with its
 	 * char XORed by one constant; longer inputs pass through unchanged.
 	 */
 	static private char[] decodeChars(String s) {
 	   
 	   char[] ac = s.toCharArray();
 		
 	   if (ac.length == 1)
 			ac[0] ^= 0x5F;
 		return ac;
 	}
 	
 	/**
 	 * XORs each char in place with one of five constants, chosen by its index mod 5, so index 7
 	 * uses the index-2 constant. It returns the interned string, and the caller's array is left
 	 * changed.
 	 */
 	static private String decodeString(char[] ac) {
 		
 	   for (int i = 0, l = ac.length; i < l; ++i) {
 			
 	      char c = ac[i];
 			
 	      switch (i % 5) {
 				
 	         case 0 :
 					c ^= 0x07;
 					break;
 				case 1 :
 					c ^= 0x5B;
 					break;
 				case 2 :
 					c ^= 0x1E;
 					break;
 				case 3 :
 					c ^= 0x25;
 					break;
 				case 4 :
 				default :
 					c ^= 0x5F;
 					break;
 			}
 			ac[i] = c;
 		}
 		return new String(ac).intern();
 	}
}
