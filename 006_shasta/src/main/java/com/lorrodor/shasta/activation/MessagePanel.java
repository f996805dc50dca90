/*
 * Shows a titled message in a bordered HTML text pane inside the IconPanel body, and setMessage
 * replaces the text after construction.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class MessagePanel extends IconPanel {

  private static final String title;
  private static final String description;
  
  static{
	  // Runs before any constructor, so title and description are ready for the super call, which
	  // cannot use instance state.
	  QResourceManager resources=QResourceManager.getInstance();
	  title=resources.getString(decode(toChars("")));
	  resources=QResourceManager.getInstance();
	  description=resources.getString(decode(toChars("")));
    }

    // Constraints for panel content
    private static final String layoutConstraint = decode(toChars(""));

    private HtmlPane textField;
    private int columns;

    public MessagePanel (final BaseDialog parent, final int columns) {
        super (title, description);
        // columns must be set before buildPanel runs, because buildPanel reads it to size the text
        // pane.
        this.columns = columns;

        // Add the message panel to the content panel
        getBody().add(buildPanel(), layoutConstraint);
    }

    public void setMessage(final String message) {
        textField.setText(message);
    }

    /**
     * Fills the single grid cell, stretching in both directions and anchored top-left, and stores
     * the new pane in textField for setMessage.
     */
    private Component buildPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.weighty = 1.0D;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        textField = DialogFactory.createBorderedLinkText("", columns, true);
        panel.add(textField, constraints);

        return panel;
    }
    
    /**
     * A one-character literal gets an extra XOR with a fixed constant before decode applies its
     * five-position repeating key.
     */
    private static char[] toChars(final String in){char[] chars=in.toCharArray();
      if(chars.length == 1)
        chars[0]^=(byte)'Q';
      return chars;
    }
    
    private static String decode(final char[] chars){
      for(int idx=0,len=chars.length;idx<len;idx++){
        chars[idx]^=(((idx%5 == 0)?121:((idx%5 == 1)?107:((idx%5 == 2)?67:((idx%5 == 3)?87:81)))));
      }
      return new String(chars).intern();
    }
    
}
