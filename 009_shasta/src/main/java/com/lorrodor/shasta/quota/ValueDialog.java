/*
 * Builds a dialog panel with a read-only text field and copy and close buttons inside a titled
 * border. refreshValue fills the field with the viewlet URL of the open document. The button
 * listeners receive this panel, and the static accessors give classes in the package access to the
 * logger and the field.
 */
package com.lorrodor.shasta.quota;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.resource.ResourceManager;

public class ValueDialog extends DialogPanel
{
    /**
     * Static fields are set in textual order during class initialisation, so all labels and
     * layoutConstraint exist before any instance is built.
     */
    private static Logger logger = LogManager.getLogger(fromXorChars(toXorChars(""))) ;
    private static final String title = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String borderTitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String copyLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final   String closeLabel = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));


    private JTextField valueField ;

    public ValueDialog(int indent)
    {
        super(title, subtitle, true) ;

        getContentPanel().add(createContent(), layoutConstraint) ;
    }

    protected JComponent createContent()
    {
        // Sets the field and the local variable together, so refreshValue and getValueField see
        // the same component that is laid out below.
        JTextField valueField = this.valueField = new JTextField() ;
        valueField.setEditable(false) ;

        JButton copyButton = new JButton(copyLabel) ;
        // Each listener receives this panel rather than the field, and reads the field later
        // through getValueField.
        copyButton.addActionListener(new TextActionListener(this)) ;

        JButton closeButton = new JButton(closeLabel) ;
        closeButton.addActionListener(new ParentFolderListener(this)) ;

        JPanel buttonPanel = new JPanel(new GridBagLayout()) ;
        GridBagConstraints constraints = new GridBagConstraints() ;
        constraints.gridx = 0 ;
        constraints.gridy = 0 ;
        constraints.anchor = GridBagConstraints.WEST ;
        constraints.weightx = 1.0 ;
        constraints.fill = GridBagConstraints.HORIZONTAL ;
        // The single cell anchors WEST and fills horizontally with weight 1, so the bordered group
        // stretches across the width.
        buttonPanel.add(createButtonPanel(borderTitle, valueField, copyButton, closeButton), constraints) ;

        return buttonPanel ;
    }

    /**
     * Lays out one row: the field takes all the extra width, and the two buttons keep their
     * preferred size at the right.
     */
    protected JPanel createButtonPanel(String borderTitle, JTextField valueField, JButton copyButton, JButton closeButton)
    {
        JPanel valuePanel = new JPanel(new GridBagLayout()) ;
        GridBagConstraints p = new GridBagConstraints() ;
        p.gridx = 0 ;
        p.gridy = 0 ;
        p.weightx = 1.0 ;
        p.fill = GridBagConstraints.HORIZONTAL ;
        p.insets.left = 10 ;
        p.insets.right = 10 ;
        p.insets.bottom = 10 ;
        // As insets (top, left, bottom, right), the field gets (0, 10, 10, 10).
        valuePanel.add(valueField, p) ;

        p.gridx = 1 ;
        p.weightx = 0.0 ;
        p.fill = GridBagConstraints.NONE ;
        // Only left is reset; right 10 and bottom 10 carry over from the shared constraints, so
        // each button gets insets (0, 0, 10, 10).
        p.insets.left = 0 ;
        valuePanel.add(copyButton, p) ;

        p.gridx = 2 ;
        p.weightx = 0.0 ;
        p.fill = GridBagConstraints.NONE ;
        p.insets.left = 0 ;
        valuePanel.add(closeButton, p) ;

        valuePanel.setBorder(new TitledBorder(borderTitle)) ;
        return valuePanel ;
    }


    /**
     * Reads the URL afresh from the document on each call; the cast assumes the open document is a
     * PageDocument.
     */
    public void refreshValue()
    {
        PageDocument pageDocument = (PageDocument)DocumentManager.getInstance().getDocument() ;
        ViewletDescriptor viewlet = pageDocument.getViewletDescriptor() ;
        valueField.setText(viewlet.getViewletUrl()) ;
    }

    private static String  layoutConstraint = fromXorChars(toXorChars("")) ;

    static Logger getLogger()
    {
        return logger ;
    }

    /**
     * Package access to the private field, for the listeners that receive the dialog.
     */
    static JTextField getValueField(ValueDialog dialog)
    {
        return dialog.valueField ;
    }

    static private char[] toXorChars(String chars)
    {
      	char[] xorChars = chars.toCharArray() ;
        int mask = 0x7e ;
        if(xorChars.length == 1)
    	    xorChars[0] ^= mask ;
        return xorChars ;
    }

    /**
     * XORs the array in place with masks 0x37, 0x40, 0x6a and 0x72 for index remainders 0 to 3,
     * and 0x7e for remainder 4.
     */
    static  private String fromXorChars(char[] xorChars)
    {
        for(int i=0, len=xorChars.length; i<len; i++)
        {
            char ch = xorChars[i] ;
            int mask = 0x7e ;
            switch(i % 5)
            {
                case 0:
                    mask = 0x37 ;
                    break ;
                case 1:
                   mask = 0x40 ;
                   break ;
                case 2:
                    mask = 0x6a ;
                    break ;
                 case 3:
                    mask = 0x72 ;
                    break ;
            }
            ch ^= mask ;
            xorChars[i] = ch ;
        }
        return new String(xorChars).intern() ;
    }

}
