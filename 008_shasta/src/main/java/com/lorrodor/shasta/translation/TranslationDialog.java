/*
 * Dialog with source and target fields, an option check box and three buttons. Each button sends
 * its request either to cancel or to a TextSearcher. The title and labels come from the strings
 * table, which the static block decodes. createContent supplies the form and createButtons
 * supplies the button row. actionPerformed routes a click to cancel, to find with the source text,
 * or to replace with both texts, passing the check-box state to the last two.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.dialogs2.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TranslationDialog extends BaseDialog implements ActionListener
   {
   private JTextField sourceField ;
   private JTextField targetField ;
   private JButton translateButton ;
   private JButton saveButton ;
   private JButton cancelButton ;
   private JCheckBox optionCheckBox ;
   /**
    * Receives the find and replace calls; the constructor sets it once.
    */
   private TextSearcher listener ;

   public TranslationDialog(Frame owner, TextSearcher listener)
      {
      super(owner,strings[3],false) ;
      this.listener = listener ;
      }

   @Override
   protected JComponent createContent()
      {  
      return buildFormPanel() ;
      }
    
   @Override
   protected JComponent createButtons()
        {
        JPanel buttonPanel = new JPanel() ;
        // Buttons run left to right. The leading glue takes up spare width, so they sit at the
        // right edge, separated by the gap from LayoutMetrics.
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS)) ;
        int spacing = LayoutMetrics.getButtonGap() ;

        translateButton = new JButton(strings[6]) ;
        translateButton.addActionListener(this) ;
        saveButton = new JButton(strings[4]) ;
        saveButton.addActionListener(this) ;
        cancelButton = new JButton(strings[5]) ;
        cancelButton.addActionListener(this) ;
 
         buttonPanel.add(Box.createHorizontalGlue()) ;
         buttonPanel.add(translateButton) ;
         buttonPanel.add(Box.createHorizontalStrut(spacing)) ;
         buttonPanel.add(saveButton) ;
         buttonPanel.add(Box.createHorizontalStrut(spacing)) ;
         buttonPanel.add(cancelButton) ;

         return buttonPanel ;
         }
   
    /**
     * Builds the form with the two text fields and the option check box.
     */
    protected JComponent buildFormPanel()
       {
       // Two-column grid: labels in column 0 on rows 0 and 1, fields in column 1 on the same rows,
       // and the check box below them at column 1, row 2.
       JPanel panel = new JPanel(new GridBagLayout()) ;
 
       // One constraints object is reused for every add. GridBagLayout copies it on each add, so
       // later changes leave components already added untouched, but any setting not reset carries
       // into the later cells.
       GridBagConstraints c = new GridBagConstraints() ;
       c.gridx = 0 ;
       c.gridy = 0 ;
       panel.add(new JLabel(strings[2]), c) ;
       c.gridy++ ;
       c.insets.top = LayoutMetrics.getRowGap().height ;
       panel.add(new JLabel(strings[0]), c) ;

       c.gridx = 1 ;
       c.gridy = 0 ;
       c.insets.top = 0 ;
       // Weight 1 and horizontal fill let the fields take all the dialog's extra width.
       c.weightx = 1 ;
       c.insets.left = LayoutMetrics.getLabelGap().width ;
       c.fill = GridBagConstraints.HORIZONTAL ;
       sourceField = new JTextField() ;
       panel.add(sourceField, c) ;

       c.gridy++ ;
       c.insets.top = LayoutMetrics.getRowGap().height ;
       targetField = new JTextField() ;
       panel.add(targetField, c) ;

       c.gridx = 1 ;
       c.gridy = 2 ;
       c.anchor = GridBagConstraints.EAST ;
       optionCheckBox = new JCheckBox(strings[1]) ;
       panel.add(optionCheckBox, c) ;

       return panel ;
       }



     
     @Override
     public void actionPerformed(ActionEvent evt)
        {
        // When the guard flag is false, each handled button returns at once. When it is true, the
        // remaining comparisons still run, but the source matches only one button, so no second
        // branch fires.
        boolean doVector = QTranslator.guardFlag ;
        Object src = evt.getSource() ;
        if (src == cancelButton)
            {
            cancel() ;
            if (!doVector)
                return ;
            }
        if (src == translateButton)
            {
            // Only the source text and check-box state are passed; the target field is read only
            // for save.
            listener.find(sourceField.getText(), optionCheckBox.isSelected()) ;
            if (!doVector)
                return ;
            }
        if (src == saveButton)
            {
            listener.replace(sourceField.getText(), targetField.getText(), optionCheckBox.isSelected()) ;
            }
        }

 private static final String[] strings;
    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            strings[n] = decode(encoded[n]);
        }
    }

    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0: key = 91; break;
                case 1: key = 109; break;
                case 2: key = 4; break;
                case 3: key = 9; break;
                default: key = 97; break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
}
