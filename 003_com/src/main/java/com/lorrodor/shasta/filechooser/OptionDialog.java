/*
 * Shows a modal dialog with an optional icon, an HTML message and OK and Cancel buttons, and
 * reports 0 for OK or 1 for Cancel through getResult. The static showDialog methods build the
 * dialog, show it and return its result. The protected constructor can skip buildDialog, leaving a
 * subclass to call it after its own setup; a subclass can also override createMessagePanel or
 * getMessageIcon. messageType picks the icon: 0 to 3 map to UIManager keys, and any other value
 * gives no icon, which moves the message into the first column.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class OptionDialog extends BaseDialog implements ActionListener
{
   private JButton okButton;
   private JButton cancelButton;
   private static final int WIDTH = 350;
   
   private String message;
   /**
    * Set to 0 by OK and 1 by Cancel. The int default is 0, so a dialog closed any other way
    * reports the same as OK.
    */
   private int result;
   /**
    * Only 0 to 3 select an icon in getMessageIcon; other values show the message alone.
    */
   private int messageType;
   private static final String[] strings;
   
   static
   {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = { "", "", "", "", "", "" };
      int[] key = { 43, 96, 13, 114, 22 };
      String[] decoded = new String[encoded.length];
      
      for(int index = 0; index < encoded.length; index++)
      {
         char[] chars = encoded[index].toCharArray();
         
         for(int position = 0; position < chars.length; position++)
         {
            chars[position] = (char)(chars[position] ^ key[position % 5]);
         }
         
         decoded[index] = new String(chars).intern();
      }
      
      strings = decoded;
   }

   public OptionDialog(Frame parent, String title, String message)
   {
      // Defaults messageType to 3, which getMessageIcon maps to the key strings[5].
      this(parent, title, message, 3);
   }
   
   public OptionDialog(Frame parent, String title, String message, int messageType)
   {
      this(parent, title, message, messageType, true);
   }
   
   protected OptionDialog(Frame parent, String title, String message, int messageType, boolean buildLayout)
   {
      // Layout is deferred in the super call, and buildDialog runs only after message and
      // messageType are stored, because createContentPanel and createMessagePanel read them.
      super(parent, title, true, false);
      
      this.message = message;
      this.messageType = messageType;
      
      if(buildLayout == true)
      {
         buildDialog();
      }
   }
   
   public static int showDialog(Frame parent, String title, String message)
   {
      OptionDialog dialog = new OptionDialog(parent, title, message);
      
      // The result is read straight after setVisible(true). This relies on the modal flag given to
      // super making the call wait until a button closes the dialog.
      dialog.setVisible(true);
      
      return dialog.getResult();
   }
   
   public static int showDialog(Frame parent, String title, String message, int messageType)
   {
      OptionDialog dialog = new OptionDialog(parent, title, message, messageType);
      
      dialog.setVisible(true);
      
      return dialog.getResult();
   }
   
   @Override
   protected JComponent createButtons()
   {
      JPanel buttonPanel;
      AbstractButton[] buttons = new AbstractButton[2];
      
      // strings[0] labels OK and strings[1] labels Cancel; the filled array is read by position
      // below.
      buttonPanel = ComponentFactory.createButtonRow(new String[] { strings[0], strings[1] }, this, buttons);
      
      okButton = (JButton) buttons[0];
      cancelButton = (JButton) buttons[1];
      
      getRootPane().setDefaultButton(okButton);
      
      return buttonPanel;
   }
   
   @Override
   protected JComponent createContentPanel()
   {
      JPanel component = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      
      gbc.gridx = 0;
      gbc.gridy = 0;
      
      Icon icon = getMessageIcon(messageType);
      
      // With no icon the message stays in column 0. With an icon, gridx moves it to column 1 and
      // the right inset is reset, so only the icon gets the 10-pixel gap.
      if(icon != null)
      {
         JLabel label = new JLabel(icon);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.insets.right = 10;
         
         component.add(label, gbc);
      
         gbc.gridx++;
         gbc.insets.right = 0;
      }
      
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      // This bottom inset of 5 adds to the 5 inside createMessagePanel, leaving 10 pixels below
      // the message text.
      gbc.insets.bottom = 5;
      
      component.add(createMessagePanel(), gbc);
      
      return component;
   }
   
   protected JComponent createMessagePanel()
   {
      JPanel messagePanel = new JPanel(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      
      gbc.gridx = 0;
      gbc.gridy = 0;
      
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbc.insets.bottom = 5;
      
      // The message is shown as HTML at width 350 through ComponentFactory.createHtmlPane.
      messagePanel.add(ComponentFactory.createHtmlPane(message, WIDTH), gbc);
      
      return messagePanel;
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();
      
      if(source == cancelButton)
      {
         result = 1;
         
         closeDialog();
      }
      
      if(source == okButton)
      {
         result = 0;
         
         closeDialog();
      }
   }
   
   @Override
   public void setVisible(boolean visible)
   {
      if(visible == true)
      {
         // okButton is null until buildDialog has run. A dialog made through the protected
         // constructor with buildLayout false needs buildDialog before setVisible(true).
         okButton.requestFocus();
      }
      
      super.setVisible(visible);
   }
   
   public int getResult(){      return result;}
   
   protected Icon getMessageIcon(int messageType)
   {
      Icon icon = null;
      
      // Mapping: 0 uses strings[3], 1 uses strings[4], 2 uses strings[2] and 3 uses strings[5]. A
      // value such as -1 or 4 yields null, and createContentPanel then leaves out the icon label.
      if(messageType >= 0 && messageType <= 3)
      {
         switch(messageType)
         {
            case 0:
               icon = UIManager.getIcon(strings[3]);
               break;
            case 1:
               icon = UIManager.getIcon(strings[4]);
               break;
            case 2:
               icon = UIManager.getIcon(strings[2]);
               break;
            case 3:
               icon = UIManager.getIcon(strings[5]);
               break;
            default:
               break;
         }
      }
      else
      {
         icon = null;
      }
      
      return icon;
   }
   
}
