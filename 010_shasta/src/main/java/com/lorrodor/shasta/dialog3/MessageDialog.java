/*
 * Modal message box that shows an HTML-wrapped message next to an optional look-and-feel icon,
 * above a two-button footer whose choice is stored as an int. The static show helpers build the
 * dialog, display it, and then read getResult; because the dialog is always modal,
 * setVisible(true) blocks until a button hides it. The protected constructor with build false lets
 * a subclass finish setting its state before it calls buildLayout itself. The result field starts
 * at 0, so a dialog closed without pressing a button reports the same value as the first button.
 */
package com.lorrodor.shasta.dialog3;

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

public class MessageDialog extends BaseDialog implements ActionListener {
    private JButton yesButton;
    private JButton noButton;

    private static final int MAX_WIDTH = 350;

    private String message;
    private int result;
    private int messageType;

    /**
     * Entries 0 and 1 are the footer button labels, and entries 2 to 5 are UIManager icon keys
     * looked up in iconFor.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // The key is picked by the character's index modulo 5, and the five keys cycle
                // along the string.
                switch (i % 5) {
                    case 0:
                        offset = 3;
                        break;
                    case 1:
                        offset = 69;
                        break;
                    case 2:
                        offset = 54;
                        break;
                    case 3:
                        offset = 14;
                        break;
                    default:
                        offset = 20;
                }
                chars[i] = (char) (chars[i] ^ offset);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public MessageDialog(Frame parent, String title, String message) {
        // The default message type 3 maps to the icon stored under strings[2] in iconFor.
        this(parent, title, message, 3);
    }

    public MessageDialog(Frame parent, String title, String message, int messageType) {
        this(parent, title, message, messageType, true);
    }

    /**
     * Passing false skips buildLayout, so yesButton stays null until the layout is built;
     * setVisible would then fail on it.
     */
    protected MessageDialog(Frame parent, String title, String message, int messageType, boolean build) {
        super(parent, title, true, false);
        this.message = message;
        this.messageType = messageType;

        if (build) {
            buildLayout();
        }
    }

    public static int show(Frame parent, String title, String message) {
        MessageDialog d = new MessageDialog(parent, title, message);

        // Returns only after the modal dialog is hidden, so getResult sees the button that closed
        // it.
        d.setVisible(true);
        return d.getResult();
    }

    public static int show(Frame parent, String title, String message, int messageType) {
        MessageDialog d = new MessageDialog(parent, title, message, messageType);

        d.setVisible(true);
        return d.getResult();
    }

    @Override
    protected JComponent createFooter() {
    	// The two-slot array is filled by createButtonRow, and the code reads slots 0 and 1 back
    	// as the yes and no buttons, in label order.
    	AbstractButton[] buttons = new AbstractButton[2];
    	JPanel bar = ComponentFactory.createButtonRow(
        		new String[] {strings[0], strings[1]}, this, buttons);
    	yesButton = (JButton) buttons[0];
    	noButton = (JButton) buttons[1];

    	// As the root pane's default button, yes is triggered by Enter.
    	getRootPane().setDefaultButton(yesButton);

    	return bar;
    }

    @Override
    protected JComponent createContent() {
        JPanel contents = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;

        // A type outside 0 to 3 gives null, so no icon label is added and the message takes column
        // 0.
        Icon icon = iconFor(messageType);
        if (icon != null) {
            JLabel label = new JLabel(icon);
            c.anchor = GridBagConstraints.NORTHWEST;
            // The 10-pixel gap applies only to the icon cell; it is reset after gridx moves the
            // message to column 1.
            c.insets.right = 10;
            contents.add(label, c);
            c.gridx++;
            c.insets.right = 0;
        }

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.bottom = 5;
        contents.add(createMessagePanel(), c);

        return contents;
    }

    protected JComponent createMessagePanel() {
        JPanel messagePanel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.bottom = 5;
        // MAX_WIDTH (350) is passed as the width bound for the HTML pane holding the message.
        messagePanel.add(ComponentFactory.createHtmlPane(message, MAX_WIDTH), c);

        return messagePanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The buttons are distinct objects, so at most one branch matches: no stores 1, yes stores
        // 0, and both then accept().
        Object src = e.getSource();
        if (src == noButton) {
            result = 1;
            accept();
        }

        if (src == yesButton) {
            result = 0;
            accept();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Focus is requested before super.setVisible, because for this modal dialog that call
            // blocks until the dialog closes.
            yesButton.requestFocus();
        }
        super.setVisible(visible);
    }

    public int getResult() {
        return result;
    }

    protected Icon iconFor(int messageType) {
        // Range guard: for example, type 7 returns null here, and no icon is shown.
        if (messageType < 0 || messageType > 3) {
            return null;
        }

        switch (messageType) {
        case 0:
            return UIManager.getIcon(strings[5]);
        case 1:
            return UIManager.getIcon(strings[4]);
        case 2:
            return UIManager.getIcon(strings[3]);
        case 3:
            return UIManager.getIcon(strings[2]);
        }

        return null;
    }
}
