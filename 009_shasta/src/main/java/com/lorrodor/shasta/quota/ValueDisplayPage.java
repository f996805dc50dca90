/*
 * Builds a dialog page with a wrapped explanatory label and, under it, a read-only field that
 * showValue fills with an item's key. The indent given to the constructor sets the label's
 * indentation.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

public class ValueDisplayPage extends DialogPanel
{

    private static final String title = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String subtitle = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
    private static final String fieldLabel =  ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));

    private int indent ;
    private JTextField valueField ;

    public ValueDisplayPage(int indent)
    {
        super(title, subtitle, true) ;

        // Must be set before createContent, which reads indent when it builds the label.
        this.indent = indent ;
        getContentPanel().add(createContent(), layoutConstraint) ;
    }

    protected JComponent createContent()
    {
        JPanel valuePanel = new JPanel(new GridBagLayout()) ;
        GridBagConstraints p = new GridBagConstraints() ;
        p.gridx = 0 ;
        p.gridy = 0 ;
        p.anchor = GridBagConstraints.WEST ;
        p.weightx = 1.0 ;
        p.fill = GridBagConstraints.HORIZONTAL ;
        valuePanel.add(ComponentFactory.createWrappedTextArea(fieldLabel, indent), p) ;

        p.gridy++ ;
        // Only the second row gets a top inset, the theme's title gap, which separates the field
        // from the label; anchor and fill carry over from the first row.
        p.insets.top =  ThemeMetrics.getInstance().getTitleGap() ;
        JTextField valueField = this.valueField = new JTextField() ;
        valueField.setEditable(false) ;
        valuePanel.add(valueField, p) ;

        return valuePanel ;
    }


    /**
     * Replaces the field text with the item's key each time it is called; nothing is kept between
     * calls.
     */
    public void showValue(SettingItem item)
    {
        valueField.setText(item.getKey()) ;
    }

    private static String  layoutConstraint = fromXorChars(toXorChars("")) ;

    static private char[] toXorChars(String chars)
    {
      	char[] xorChars = chars.toCharArray() ;
        int mask = 0x2d ;
        if(xorChars.length == 1)
    	    xorChars[0] ^= mask ;
        return xorChars ;
    }

    /**
     * XORs the array in place with masks 0x29, 0x59, 0x46 and 0x5b for index remainders 0 to 3,
     * and 0x2d for remainder 4.
     */
    static  private String fromXorChars(char[] xorChars)
    {
        for(int i=0, len=xorChars.length; i<len; i++)
        {
            char ch = xorChars[i] ;
            int mask = 0x2d ;
            switch(i % 5)
            {
                case 0:
                    mask = 0x29 ;
                    break ;
                case 1:
                   mask = 0x59 ;
                   break ;
                case 2:
                    mask = 0x46 ;
                    break ;
                 case 3:
                    mask = 0x5b ;
                    break ;
            }
            ch ^= mask ;
            xorChars[i] = ch ;
        }
        return new String(xorChars).intern() ;
    }

}
