/*
 * Builds a vertical column of up to five icon buttons, chosen by a bit mask, that all send their
 * clicks to one shared ActionListener. The constructor adds each selected button in flag order.
 * createButton loads each button's normal and disabled images from QResourceManager by joining a
 * prefix with a per-button name. The static block resolves those names and the tooltip texts once
 * for the class. Callers then set which buttons are enabled through updateStates whenever the
 * selection or item count of their list changes.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.FlatIconButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonBar
    extends JPanel
{
    
    /**
     * Each flag selects one button and flags can be OR-ed together, e.g. FLAG_FIRST | FLAG_THIRD =
     * 5 builds only the first and third buttons.
     */
    public static final int FLAG_FIRST      =  1;
    public static final int FLAG_SECOND     =  2;
    public static final int FLAG_THIRD      =  4;
    public static final int FLAG_FOURTH     =  8;
    public static final int FLAG_FIFTH      = 16;
    public static final int FLAG_ALL = FLAG_FIRST |
                                       FLAG_SECOND | FLAG_THIRD |
                                       FLAG_FOURTH | FLAG_FIFTH;
    
    /**
     * Each field stays null unless its flag was passed to the constructor, so the getters can
     * return null and updateStates checks each field first.
     */
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private JButton fifthButton;
    
    private static final String[] strings;
    private static final String firstTooltip;
    private static final String secondTooltip;
    private static final String thirdTooltip;
    private static final String fourthTooltip;
    private static final String fifthTooltip;
    
    static
    {
        // Entries 0 and 1 are the prefixes createButton puts before a name for the normal and
        // disabled image; entries 2 to 6 are per-button names, used as first 2, second 6, third 5,
        // fourth 3, fifth 4.
        strings = new String[] { 
                                 decodeChars(toXorChars("")),
                                 decodeChars(toXorChars("")), 
                                 decodeChars(toXorChars("")),
                                 decodeChars(toXorChars("")),
                                 decodeChars(toXorChars("")),
                                 decodeChars(toXorChars("")),
                                 decodeChars(toXorChars(""))
                               };
        
        firstTooltip = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
        secondTooltip = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
        thirdTooltip = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
        fourthTooltip = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
        fifthTooltip = QResourceManager.getInstance().getString(decodeChars(toXorChars("")));
    }
    
    public ButtonBar(ActionListener listener)
    { 
        this(listener, FLAG_ALL); 
    }
    
    /**
     * Each add keeps its own copy of gbc, so after a button is added gridy moves down a row and
     * the top inset becomes 5 for whichever button comes next. Example: FLAG_SECOND | FLAG_FIFTH
     * (18) puts the second button in row 0 with no gap and the fifth in row 1 with a 5-pixel gap.
     */
    public ButtonBar(ActionListener listener, int flags)
    {
        super(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0,0,0,0);
        gbc.fill = GridBagConstraints.NONE;
        
        if((flags & FLAG_FIRST) > 0)
        {
            // First Button
            firstButton = createButton(strings[2], listener);
            firstButton.setToolTipText(firstTooltip);
            this.add(firstButton, gbc);
            
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        
        if((flags & FLAG_SECOND) > 0)
        {
            // Second Button
            secondButton = createButton(strings[6], listener);
            secondButton.setToolTipText(secondTooltip);
            this.add(secondButton, gbc);
            
            gbc.gridy++;
            gbc.insets.top = 5;
        }

        if((flags & FLAG_THIRD) > 0)
        {
            // Third Button
            thirdButton = createButton(strings[5], listener);
            thirdButton.setToolTipText(thirdTooltip);
            this.add(thirdButton, gbc);
            
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        
        if((flags & FLAG_FOURTH) > 0)
        {
            // Fourth Button
            fourthButton = createButton(strings[3], listener);
            fourthButton.setToolTipText(fourthTooltip);
            this.add(fourthButton, gbc);
            
            gbc.gridy++;
            gbc.insets.top = 5;
        }
        
        if((flags & FLAG_FIFTH) > 0)
        {
            // Fifth Button
            fifthButton = createButton(strings[4], listener);
            fifthButton.setToolTipText(fifthTooltip);
            this.add(fifthButton, gbc);
        }
    }
    
    public JButton getSecondButton() { return secondButton; }
    public JButton getFourthButton() { return fourthButton; }
    public JButton getThirdButton() { return thirdButton; }
    public JButton getFifthButton() { return fifthButton; }
    public JButton getFirstButton() { return firstButton; }

    /**
     * selectedIndex -1 means no selection and size is the item count. The first button needs an
     * index past 0, the third and fourth need any selection, and the fifth needs an index before
     * the last item; the second is left unchanged. With size 4, index 0 disables the first, index
     * 3 disables the fifth, and size 0 disables all four.
     */
    public void updateStates(int selectedIndex, int size)
    {
        // First Button
        if(firstButton != null)
            firstButton.setEnabled(size > 0 && selectedIndex > 0);
        
        // Third Button
        if(thirdButton != null)
            thirdButton.setEnabled(size > 0 && selectedIndex != -1);

        // Fourth Button
        if(fourthButton != null)
            fourthButton.setEnabled(size > 0 && selectedIndex != -1);
        
        // Fifth Button
        if(fifthButton != null)
            fifthButton.setEnabled(size > 0 && 
                                    selectedIndex > -1 && 
                                    selectedIndex < size - 1);
    }
    
    /**
     * Both image files must exist under the same name with the two prefixes. The one listener
     * receives clicks from every button built here.
     */
    private JButton createButton(String image, ActionListener listener)
    {
        ImageIcon icon = QResourceManager.getInstance().getImage(strings[0]+image);
        ImageIcon iconDis = QResourceManager.getInstance().getImage(strings[1]+image);

        FlatIconButton button = new FlatIconButton(icon);
        button.setIcon(icon);
        button.setDisabledIcon(iconDis);
        button.setRolloverEnabled(true);
        button.setMargin(new Insets(3,3,3,3));
        button.addActionListener(listener);
        
        return button;
    }
    /**
     * XORs the char with '3' only when value has exactly one character; a longer value reaches
     * decodeChars unchanged.
     */
    private static char[] toXorChars(String value)
    {
        char[] chars = value.toCharArray();
        
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ '3');

        }
        
        return chars;
    }
    
    /**
     * Rewrites the array in place, XOR-ing each char with a key picked by its position modulo 5,
     * and interns the result.
     */
    private static String decodeChars(char[] chars)
    {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int xorKey;
            switch(i % 5)
            {
                case 0:
                    xorKey = 122;
                    break;
                case 1:
                    xorKey = 91;
                    break;
                case 2:
                    xorKey = 96;
                    break;
                case 3:
                    xorKey = 96;
                    break;
                case 4:
                    xorKey = 51;
                    break;
                default:
                    xorKey = 51;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xorKey);
        }
        return new String(chars).intern();
    }
}
