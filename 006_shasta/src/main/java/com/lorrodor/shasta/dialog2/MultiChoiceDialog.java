package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.DialogFactory;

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

/**
 * Modal dialog showing a message and offering four choices.
 */
public class MultiChoiceDialog extends BaseDialog implements ActionListener {

    /**
     * Constant indicating first button.
     */
    public static final int OPTION_FIRST = 0;
    /**
     * Constant indicating second button.
     */
    public static final int OPTION_SECOND = 1;
    /**
     * Constant indicating third button.
     */
    public static final int OPTION_THIRD = 2;
    /**
     * Constant indicating fourth button.
     */
    public static final int OPTION_FOURTH = 3;

    private static final int MESSAGE_WIDTH = 200;

    /**
     * Button to perform first action.
     */
    private JButton firstButton;
    /**
     * Button to perform second action.
     */
    private JButton secondButton;
    /**
     * Button to perform third action.
     */
    private JButton thirdButton;
    /**
     * Button to perform fourth action.
     */
    private JButton fourthButton;
    /**
     * Message to be displayed.
     */
    private String message;
    /**
     * Value denoting the identity of user's choice.
     */
    private int choice;

    private static final String[] STRINGS;

    static {
        // each entry is XOR-decoded with a five-value key
        String[] strings = new String[5];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[pos] ^= key;
            }
            strings[index] = new String(chars).intern();
        }
        STRINGS = strings;
    }

    /**
     * @param parent
     *            parent frame
     * @param title
     *            title for dialog
     * @param msg
     *            message to be displayed in dialog.
     */
    public MultiChoiceDialog(Frame parent, String title, String msg) {
        super(parent, title, true, false);
        this.message = msg;
        choice = MultiChoiceDialog.OPTION_FIRST;
        initLayout();
    }

    /**
     * Get choice made by user.
     * 
     * @return int OPTION_FIRST, OPTION_SECOND, OPTION_THIRD, OPTION_FOURTH;
     *         OPTION_FIRST by default before choice is made
     */
    public int getChoice() {
        return this.choice;
    }

    /**
     * Get button for choice 1.
     * 
     * @return JButton
     */
    public JButton getFirstButton() {
        return this.firstButton;
    }

    /**
     * Get button for choice 2.
     * 
     * @return JButton
     */
    public JButton getSecondButton() {
        return this.secondButton;
    }

    /**
     * Get button for choice 3.
     * 
     * @return JButton
     */
    public JButton getThirdButton() {
        return this.thirdButton;
    }

    /**
     * Get button for choice 4.
     * 
     * @return JButton
     */
    public JButton getFourthButton() {
        return this.fourthButton;
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            // focus the default button
            getFirstButton().requestFocus();
        }
        super.setVisible(vis);
    }

    @Override
    protected JComponent createButtonPanel() {
        int flag = LoggerFactory.stopFlag;
        final AbstractButton[] buttons = new AbstractButton[4];
        final JPanel buttonPanel =
                DialogFactory.buttonRow(new String[] { STRINGS[0],
                                STRINGS[2],
                                STRINGS[1],
                                STRINGS[3],
                        }, this, buttons);
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        fourthButton = (JButton) buttons[3];
        // ++ set default button so enter triggers the first choice
        getRootPane().setDefaultButton(firstButton);
        if (LoggerFactory.stopFlag != 0) {
            flag++;
            LoggerFactory.stopFlag = flag;
        }
        return buttonPanel;
    }

    @Override
    protected JComponent createContent() {
        int flag = LoggerFactory.stopFlag;
        JPanel body = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        Icon icon = null;
        {// icon
            c.gridx = 0;
            c.gridy = 0;
            c.weightx = 0;
            c.weighty = 0;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.NORTHWEST;
            icon = UIManager.getIcon(STRINGS[4]);
            JLabel iconLabel = new JLabel(icon);
            c.insets.bottom = 10;
            body.add(iconLabel, c);
        }
        {// message
            c.gridx++;
            c.weightx = 1;
            c.insets.left = 10;
            c.fill = GridBagConstraints.HORIZONTAL;
            body.add(DialogFactory.createTextArea(this.message, MESSAGE_WIDTH), c);
        }
        if (flag != 0) {
            int counter = LoggerFactory.stopFlag;
            counter++;
            LoggerFactory.stopFlag = counter;
        }
        return body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = LoggerFactory.stopFlag;
        Object source = e.getSource();
        if (source == firstButton) {
            choice = OPTION_FIRST;
            approve();
            if (flag == 0) {
                return;
            }
        }
        if (source == secondButton) {
            choice = OPTION_SECOND;
            approve();
            if (flag == 0) {
                return;
            }
        }
        if (source == thirdButton) {
            choice = OPTION_THIRD;
            approve();
            if (flag == 0) {
                return;
            }
        }
        if (source == fourthButton) {
            choice = OPTION_FOURTH;
            cancel();
        }
    }
}
