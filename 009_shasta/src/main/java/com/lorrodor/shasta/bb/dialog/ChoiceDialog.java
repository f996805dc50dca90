/*
 * Builds a dialog that shows an icon beside a wrapped message above a row of four buttons, and
 * records which button was pressed. The constructor stores the message and calls buildLayout;
 * createContentComponent supplies the icon and message area and createBottomComponent supplies the
 * button row, registering this dialog as the listener of all four buttons. actionPerformed maps
 * the clicked button to one of the OPTION_ constants in selectedIndex, then calls confirm() for
 * the first three buttons and cancel() for the fourth. Callers read getSelectedIndex afterwards.
 * The icon key and button labels come from the static strings table, filled when the class loads.
 */
package com.lorrodor.shasta.bb.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.widgets.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Confirmation dialog with three custom choice buttons and a cancel button.
 */

public class ChoiceDialog extends BaseDialog implements ActionListener{
    /**
     * Values stored in selectedIndex: 0 to 3 follow the left-to-right order of the buttons built
     * in createBottomComponent.
     */
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;
    public static final int OPTION_THIRD = 2;
    public static final int OPTION_FOURTH = 3;

    /**
     * Width handed to createWrappedTextArea, so the message wraps at 200 rather than widening the
     * dialog.
     */
    private static final int MAX_WIDTH = 200;

    /**
     * Filled only by createBottomComponent from the array returned through createButtonRow; they
     * stay null until it has run.
     */
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private String message;
    /**
     * Starts at OPTION_FIRST and is changed only in actionPerformed, so it keeps its last value if
     * the dialog closes without a button press.
     */
    private int selectedIndex;


    /**
     * Both fields are set before buildLayout(), because createContentComponent reads message when
     * it builds the text area.
     */
    public ChoiceDialog(Frame frame, String title, String message)
    {
        super(frame, title, true, false);
        this.message = message;
        selectedIndex = OPTION_FIRST;
        buildLayout();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public JButton getFirstButton()
    {
        return firstButton;
    }

    public JButton getSecondButton()
    {
        return secondButton;
    }

    public JButton getThirdButton() {
		return thirdButton;
	}

    public JButton getFourthButton() {
		return fourthButton;
	}
    
    /**
     * Gives keyboard focus to the first button each time the dialog is shown, before the
     * superclass makes it visible; this relies on createBottomComponent having already assigned
     * firstButton.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            getFirstButton().requestFocus();
        }
        super.setVisible(visible);
    }

    @Override
    protected JComponent createBottomComponent()
    {
        boolean flag = LoggerFactory.stopFlag != 0;
        AbstractButton[] buttonList;
        JPanel buttonsPanel;

        // createButtonRow fills this array in the same order as the label array, so index 0 gets
        // strings[3], 1 gets strings[4], 2 gets strings[1] and 3 gets strings[2].
        buttonList = new AbstractButton[4];
        //create the four buttons
        buttonsPanel = ComponentFactory.createButtonRow(new String[]{
            strings[3],
            strings[4],
            strings[1],
            strings[2]
        }, this, buttonList);
        // The casts assume createButtonRow puts JButton instances into the array; any other button
        // type would throw ClassCastException here.
        firstButton = (JButton)buttonList[0];
        secondButton = (JButton)buttonList[1];
        thirdButton = (JButton)buttonList[2];
        fourthButton = (JButton)buttonList[3];
        //set the first button as the default button of the dialog
        getRootPane().setDefaultButton(firstButton);
        if (LoggerFactory.stopFlag != 0)
        {
            LoggerFactory.stopFlag = flag ? 0 : 1;
        }

        return buttonsPanel;
    }

    /**
     * Lays out a two-column GridBag row: the icon stays at its own size in the top-left cell, and
     * the wrapped message takes all the extra width to its right.
     */
    @Override
    protected JComponent createContentComponent()
    {
        boolean flag = LoggerFactory.stopFlag != 0;
        JPanel messagePanel;
        GridBagConstraints constraints;
        JLabel iconLabel;

        //create a message panel with a gridbag layout
        messagePanel = new JPanel(new GridBagLayout());
        //gridbag layout constraints
        constraints = new GridBagConstraints();
        // The same constraints object is reused for the text area, so the NORTHWEST anchor and the
        // 10-pixel bottom inset also apply to the message.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.bottom = 10;

        //the icon
        iconLabel = new JLabel(UIManager.getIcon(strings[0]));
        messagePanel.add(iconLabel, constraints);

        // the text that contains the dialog message,
        // with a max width
        constraints.gridx++;
        // weightx 1.0 with HORIZONTAL fill lets the text column absorb any spare width, while the
        // icon column, at weight 0, keeps its preferred size.
        constraints.weightx = 1.0;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        messagePanel.add(ComponentFactory.createWrappedTextArea(message,
            MAX_WIDTH), constraints);
        if (flag)
        {
            LoggerFactory.stopFlag++;
        }

        return messagePanel;
    }

    /**
     * Compares the event source by identity against the four stored buttons; an event from any
     * other source changes nothing.
     */
    public void actionPerformed(ActionEvent event)
    {
        boolean flag = LoggerFactory.stopFlag != 0;
        Object source;

        source = event.getSource();
        if (source == firstButton)
        {
            selectedIndex = OPTION_FIRST;
            confirm();
            if (!flag)
            {
                return;
            }
        }
        if (source == secondButton)
        {
            selectedIndex = OPTION_SECOND;
            confirm();
            if (!flag)
            {
                return;
            }
        }
        if (source == thirdButton)
        {
            selectedIndex = OPTION_THIRD;
            confirm();
            if (!flag)
            {
                return;
            }
        }
        // The fourth button counts as the cancel choice: it still records OPTION_FOURTH, then
        // calls cancel() instead of confirm().
        if (source == fourthButton) {
            selectedIndex = OPTION_FOURTH;
			cancel();
		}
    }

    /**
     * XORs each char in place with a mask picked by position modulo 5, then returns the interned
     * result; for example index 7 gives 7 % 5 = 2, so that char is XORed with 120.
     */
    private static String decodeString(char[] ch)
    {
        int mask;

        for (int i = 0; i < ch.length; ++i)
        {
            switch (i % 5)
            {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 82;
            }
            ch[i] ^= mask;
        }
        return (new String(ch)).intern();
    }

    /**
     * Index 0 is the UIManager icon key used in createContentComponent, and indices 1 to 4 are the
     * button labels; the entries are built once when the class is initialized.
     */
    private static String[] strings = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
    };
}
