/*
 * Shows a message beside a UIManager icon above a row of four buttons, and records which button
 * was pressed. The first three buttons set RESULT_FIRST through RESULT_THIRD and call accept. The
 * fourth sets RESULT_FOURTH and calls cancel. Callers read getResult afterwards. It starts at
 * RESULT_FIRST, so it reports that value until a button sets another. The first button is the
 * default button and takes focus when the dialog is shown.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;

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

public class MessageDialog extends StandardDialog implements ActionListener
{
    public static final int RESULT_FIRST = 0;
    public static final int RESULT_SECOND = 1;
    public static final int RESULT_THIRD = 2;
    public static final int RESULT_FOURTH = 3;

    /**
     * Creates a new Dialog.
     *
     * @param parent           the parent of this Dialog.
     * @param title            the title of this Dialog.
     * @param message          the message of this Dialog.
     */
    public MessageDialog(Frame parent, String title, String message)
    {
        super(parent, title, true, false);
        // The message is stored before layoutComponents, because createMainComponent reads it.
        this.message = message;
        // Until a button is pressed, getResult reports RESULT_FIRST.
        result = RESULT_FIRST;
        layoutComponents();
    }

    public int getResult()
    {
        return result;
    }

    public JButton getFirstButton()
    {
        return firstButton;
    }

    public JButton getSecondButton()
    {
        return secondButton;
    }

    public JButton getThirdButton()
    {
        return thirdButton;
    }

    public JButton getFourthButton()
    {
        return fourthButton;
    }

    @Override
    protected JComponent createFooterComponent()
    {
        AbstractButton[] buttons = new AbstractButton[4];
        // Labels are passed as strings[4], strings[3], strings[1], strings[2]. The code expects
        // buttons[0] through buttons[3] to come back in that order as JButtons.
        JPanel panel = ComponentFactory.createButtonRow(new String[] { strings[4], strings[3], strings[1], strings[2] }, this, buttons);

        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        fourthButton = (JButton) buttons[3];
        // Pressing Enter activates the first button, which gives RESULT_FIRST and calls accept.
        getRootPane().setDefaultButton(firstButton);

        return panel;
    }

    /**
     * Returns the main component.  The message is placed east of the icon.
     *
     * @return the main component.
     */
    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Column 0 holds the icon at its natural size, pinned top-left. Its weights of 0 give it
        // no spare space, and the 10-pixel bottom inset leaves room beneath it.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0d;
        gbc.weighty = 0d;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.bottom = 10;
        // The icon is looked up under the UIManager key strings[0]. If that key has no icon, the
        // label is left empty.
        panel.add(new JLabel(UIManager.getIcon(strings[0])), gbc);

        // The constraints object is reused, so the text area keeps the northwest anchor and the
        // bottom inset of 10. It gains a 10-pixel gap from the icon and, with weightx 1, takes all
        // the extra width.
        gbc.gridx += 1;
        gbc.weightx = 1d;
        gbc.insets.left = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // MESSAGE_WIDTH (200) is passed as createTextArea's width argument.
        panel.add(ComponentFactory.createTextArea(message, MESSAGE_WIDTH), gbc);

        return panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Each branch sets result before calling accept or cancel, so the choice is recorded
        // before the dialog reacts.
        Object eventSource = actionEvent.getSource();

        if (eventSource == firstButton) {
            result = RESULT_FIRST;
            accept();
        }

        if (eventSource == secondButton) {
            result = RESULT_SECOND;
            accept();
        }

        if (eventSource == thirdButton) {
            result = RESULT_THIRD;
            accept();
        }

        if (eventSource == fourthButton) {
            result = RESULT_FOURTH;
            // Only the fourth button cancels; the other three accept.
            cancel();
        }
    }

    private static final int MESSAGE_WIDTH = 200;

    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private String message;
    /**
     * Holds one of the RESULT_ constants.
     */
    private int result;
    @Override
    public void setVisible(boolean visible)
    {
        if (visible) {
            // This expects the footer to be built, so that firstButton is set.
            getFirstButton().requestFocus();
        }

        super.setVisible(visible);
    }

    private final static String[] strings = new String[] {
        "", "", "", "", ""
    };

}
