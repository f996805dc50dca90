/*
 * Builds a vertical column of up to five icon buttons, chosen by a bit mask, that all report to
 * one ActionListener. The constructor tests each flag in a fixed order and puts each selected
 * button on the next GridBag row. Tooltips are looked up once at class load, and createButton
 * builds the icon paths from strings made by toChars and decode. The getters return null for any
 * button left out of the mask, and updateButtons enables or disables the buttons from a selection
 * index and an item count.
 */
package com.lorrodor.shasta.widgets;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class ButtonBar extends JPanel
{
    /**
     * Each flag is a distinct bit, so flags can be ORed into the constructor's mask; for example,
     * FIRST_BUTTON | FOURTH_BUTTON = 0x09 selects two buttons.
     */
    public static final int FIRST_BUTTON  = 0x01;
    public static final int SECOND_BUTTON = 0x02;
    public static final int THIRD_BUTTON  = 0x04;
    public static final int FOURTH_BUTTON = 0x08;
    public static final int FIFTH_BUTTON  = 0x10;
    /**
     * All five bits set (0x01+0x02+0x04+0x08+0x10 = 0x1F), used by the one-argument constructor.
     */
    public static final int ALL_BUTTONS   = 0x1F;

    private static final String firstTooltip;
    private static final String secondTooltip;
    private static final String thirdTooltip;
    private static final String fourthTooltip;
    private static final String fifthTooltip;

    /**
     * Runs once when the class loads, so every ButtonBar shares the same tooltip texts from the
     * ResourceManager singleton.
     */
    static
    {
        firstTooltip = ResourceManager.getInstance().getString(
            decode(toChars("")));

        secondTooltip = ResourceManager.getInstance().getString(
            decode(toChars("")));

        thirdTooltip = ResourceManager.getInstance().getString(
            decode(toChars("")));

        fourthTooltip = ResourceManager.getInstance().getString(
            decode(toChars("")));

        fifthTooltip = ResourceManager.getInstance().getString(
            decode(toChars("")));
    }

    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private JButton fifthButton;

    /**
     * Button names and icon path prefixes, filled once at class load through toChars and decode
     * and shared by all instances.
     */
    private static String[] decodedStrings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };


    public ButtonBar(ActionListener listener)
    {
        this(listener, ALL_BUTTONS);
    }

    public ButtonBar(ActionListener listener, int buttons)
    {
        super(new GridBagLayout());

        GridBagConstraints grid = new GridBagConstraints();

        grid.gridx  = 0;
        grid.gridy  = 0;
        grid.insets = new Insets(0, 0, 0, 0);
        grid.fill   = GridBagConstraints.NONE;

        // A flag counts when its bit survives the AND; buttons = 0x09 passes only the first and
        // fourth tests, giving two rows.
        if((buttons & FIRST_BUTTON) > 0)
        {
            firstButton = createButton(decodedStrings[2], listener);
            firstButton.setToolTipText(firstTooltip);
            add(firstButton, grid);
            // Moves the next button down one row and gives it a 5-pixel top gap, so only the
            // topmost added button sits flush; add copies the constraints, so this does not shift
            // buttons already added.
            grid.gridy++;
            grid.insets.top = 5;
        }

        if((buttons & SECOND_BUTTON) > 0)
        {
            secondButton = createButton(decodedStrings[4], listener);
            secondButton.setToolTipText(secondTooltip);
            add(secondButton, grid);
            grid.gridy++;
            grid.insets.top = 5;
        }

        if((buttons & THIRD_BUTTON) > 0)
        {
            thirdButton = createButton(decodedStrings[1], listener);
            thirdButton.setToolTipText(thirdTooltip);
            add(thirdButton, grid);
            grid.gridy++;
            grid.insets.top = 5;
        }

        if((buttons & FOURTH_BUTTON) > 0)
        {
            fourthButton = createButton(decodedStrings[0], listener);
            fourthButton.setToolTipText(fourthTooltip);
            add(fourthButton, grid);
            grid.gridy++;
            grid.insets.top = 5;
        }

        if((buttons & FIFTH_BUTTON) > 0)
        {
            fifthButton = createButton(decodedStrings[3], listener);
            fifthButton.setToolTipText(fifthTooltip);
            // This is the last possible row, so the row and gap are not advanced.
            add(fifthButton, grid);
        }
    }


    public JButton getSecondButton()
    {
        return(secondButton);
    }


    public JButton getFourthButton()
    {
        return(fourthButton);
    }

    public JButton getThirdButton()
    {
        return(thirdButton);
    }

    public JButton getFifthButton()
    {
        return(fifthButton);
    }

    public JButton getFirstButton()
    {
        return(firstButton);
    }

    /**
     * index is the selected position, with -1 for none, among count items. With count 3, index 0
     * disables only the first button and index 2 disables only the fifth. Index -1 or count 0
     * disables all four buttons handled here; the second button's state is not changed by this
     * method.
     */
    public void updateButtons(int index, int count)
    {
        if(firstButton != null)
        {
            firstButton.setEnabled((count > 0) && (index > 0));
        }

        if(thirdButton != null)
        {
            thirdButton.setEnabled((count > 0) && (index != -1));
        }

        if(fourthButton != null)
        {
            fourthButton.setEnabled((count > 0) && (index != -1));
        }

        if(fifthButton != null)
        {
            fifthButton.setEnabled((count > 0) &&
                                   (index > -1) && (index < (count - 1)));
        }
    }

    /**
     * Appends name to two different prefixes to load a normal icon and a disabled icon, so each
     * button name needs both image resources; every button gets rollover and a 3-pixel margin.
     */
    private JButton createButton(String name, ActionListener listener)
    {
        ImageIcon icn;
        ImageIcon disd;
        ThreeStatePaintButton butn;

        icn  = ResourceManager.getInstance().loadIcon(
            decodedStrings[5] + name);

        disd = ResourceManager.getInstance().loadIcon(
            decodedStrings[6] + name);

        butn = new ThreeStatePaintButton();

        butn.setIcon(icn);
        butn.setDisabledIcon(disd);
        butn.setRolloverEnabled(true);
        butn.setMargin(new Insets(3, 3, 3, 3));

        butn.addActionListener(listener);

        return(butn);
    }


    /**
     * Turns a string into a char array for decode; a one-character string is first XORed with 57,
     * and longer or empty ones pass through unchanged.
     */
    private static char[] toChars(String resource)
    {
        char[] chars = resource.toCharArray();

        if(chars.length == 1)
        {
            chars[0] ^= 57;
        }

        return (chars);
    }

    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned result, so equal strings share one instance.
     */
    private static String decode(char[] chars)
    {
        for(int i = 0, l = chars.length; i < l; i++)
        {
            chars[i] ^= (i % 5 == 0) ? 93 :
                (i % 5 == 1) ? 100 :
                (i % 5 == 2) ? 68 :
                (i % 5 == 3) ? 16 : 57;
        }

        return (new String(chars).intern());
    }
}
