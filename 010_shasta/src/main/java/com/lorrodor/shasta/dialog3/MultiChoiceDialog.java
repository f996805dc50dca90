/*
 * Modal question dialog with Yes, No, Cancel and Help buttons, which records the pressed button as
 * one of the four option constants. The constructor presets result to YES_OPTION before building,
 * so a dialog closed without a button reads as Yes. The layout puts a fixed look-and-feel icon on
 * the left and a text area of width 200 to its right, above the button row. Yes, No and Cancel
 * store their option and call accept(). Help stores HELP_OPTION and calls cancel() instead.
 */
package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.diagram.Node;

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

public class MultiChoiceDialog extends BaseDialog implements ActionListener {
    public static final int YES_OPTION = 0;
    public static final int NO_OPTION = 1;
    public static final int CANCEL_OPTION = 2;
    public static final int HELP_OPTION = 3;

    /**
     * Width passed to ComponentFactory.createTextArea for the message.
     */
    private static final int MESSAGE_WIDTH = 200;

    private JButton yesButton;
    private JButton noButton;
    private JButton cancelButton;
    private JButton helpButton;

    private String message;
    private int result;

    /**
     * Entry 0 is the icon key, and entries 1 to 4 are the button labels, used in the order 3, 1,
     * 2, 4.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // The key comes from the character's index modulo 5, so the keys repeat every five
                // characters.
                switch (i % 5) {
                    case 0:
                        offset = 53;
                        break;
                    case 1:
                        offset = 49;
                        break;
                    case 2:
                        offset = 124;
                        break;
                    case 3:
                        offset = 3;
                        break;
                    default:
                        offset = 111;
                }
                chars[i] = (char) (chars[i] ^ offset);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public MultiChoiceDialog(Frame parent, String title, String message) {
        super(parent, title, true, false);
        this.message = message;
        // Closing without pressing a button leaves this value, so getResult reports Yes.
        result = YES_OPTION;
        buildLayout();
    }

    public int getResult() {
        return result;
    }

    /**
     * These getters return null until createFooter has assigned the buttons.
     */
    public JButton getYesButton() {
        return yesButton;
    }

    public JButton getNoButton() {
        return noButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Focus goes to Yes before the blocking modal super call, so the first key press acts
            // on Yes.
            getYesButton().requestFocus();
        }
        super.setVisible(visible);
    }

    @Override
    protected JComponent createFooter() {
        int flag = sharedFlag;
    	// The four slots come back in label order and are cast to JButton, so createButtonRow must
    	// create JButtons.
    	AbstractButton[] buttons = new AbstractButton[4];
    	JPanel bar = ComponentFactory.createButtonRow(
        		new String[] {strings[3], strings[1], strings[2], strings[4]},
        		this, buttons);
    	yesButton = (JButton) buttons[0];
    	noButton = (JButton) buttons[1];
    	cancelButton = (JButton) buttons[2];
    	helpButton = (JButton) buttons[3];

        // Enter triggers Yes as the root pane's default button.
        getRootPane().setDefaultButton(yesButton);

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            flag++;
            sharedFlag = flag;
        }

        return bar;
    }

    @Override
    protected JComponent createContent() {
        int flag = sharedFlag;
        JPanel contents = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.bottom = 10;
        // The icon is anchored top-left and does not grow, so a long message extends only the text
        // column.
        contents.add(new JLabel(UIManager.getIcon(strings[0])), c);

        c.gridx++;
        c.weightx = 1.0;
        // Column 1 takes all extra width (weightx 1.0) and is set 10 pixels right of the icon.
        c.insets.left = 10;
        c.fill = GridBagConstraints.HORIZONTAL;
        contents.add(ComponentFactory.createTextArea(message, MESSAGE_WIDTH), c);

        if (flag != 0) {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
        return contents;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // sharedFlag is copied once, so accept() changing it does not affect the checks that
        // follow.
        int flag = sharedFlag;
        Object src = e.getSource();
        // Returns after the first matching button unless sharedFlag is set.
        if (src == yesButton) {
            result = YES_OPTION;
            accept();
            if (flag == 0) {
                return;
            }
        }

        if (src == noButton) {
            result = NO_OPTION;
            accept();
            if (flag == 0) {
                return;
            }
        }

        if (src == cancelButton) {
            result = CANCEL_OPTION;
            accept();
            if (flag == 0) {
                return;
            }
        }

        // Help is the only button that closes through cancel() rather than accept(), while still
        // recording HELP_OPTION for getResult.
        if (src == helpButton) {
            result = HELP_OPTION;
            cancel();
        }
    }
}
