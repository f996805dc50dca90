/*
 * Builds a yes/no prompt with an optional look-and-feel icon beside an HTML-rendered message,
 * above a two-button toolbar. The static showDialog helpers construct the dialog, show it and read
 * getResult afterwards. actionPerformed writes result as JOptionPane.YES_OPTION or NO_OPTION
 * before calling accept. Button labels and icon keys come from the labels array, filled once by
 * the static initializer. createToolbar must have run before setVisible(true), because that method
 * focuses firstButton without a check.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.dialog3.BaseDialog;

import com.lorrodor.shasta.ui.ComponentFactory;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A dialog that displays a message and a choice the user must make in
 * response to that message.
 */
public class ChoiceDialog extends BaseDialog implements ActionListener {
    /**
     * Both buttons are assigned only in createToolbar; actionPerformed tells them apart by
     * identity.
     */
    private JButton firstButton;
    private JButton secondButton;

    /**
     * Wrap width passed to ComponentFactory.createHtmlPane for the message text.
     */
    private static final int messageWidth = 350;

    private String message;
    /**
     * Starts at 0, the same value as JOptionPane.YES_OPTION, so it reads as YES until a NO press
     * overwrites it.
     */
    private int result;
    /**
     * A JOptionPane message type; getIcon turns it into an icon, or into none.
     */
    private int iconType;

    /**
     * Indices 0 and 1 are the two button labels; indices 2 to 5 are UIManager keys looked up by
     * getIcon.
     */
    private static final String[] labels;

    public ChoiceDialog(Frame owner, String title, String message) {
        this(owner, title, message, JOptionPane.QUESTION_MESSAGE);
    }

    public ChoiceDialog(Frame owner, String title, String message, int iconType) {
        this(owner, title, message, iconType, true);
    }

    /**
     * Fields are assigned before buildLayout runs, and passing build as false skips that call
     * entirely.
     */
    protected ChoiceDialog(Frame owner, String title, String message, int iconType, boolean build) {
        super(owner, title, true, false);
        this.message = message;
        this.iconType = iconType;

        if (build) {
            buildLayout();
        }
    }

    /**
     * Uses QUESTION_MESSAGE through the three-argument constructor; the result is read as soon as
     * setVisible returns.
     */
    public static int showDialog(Frame owner, String title, String message) {
        ChoiceDialog dialog = new ChoiceDialog(owner, title, message);
        dialog.setVisible(true);
        return dialog.getResult();
    }

    public static int showDialog(Frame owner, String title, String message, int dialogType) {
        ChoiceDialog dialog = new ChoiceDialog(owner, title, message, dialogType);
        dialog.setVisible(true);
        return dialog.getResult();
    }

    @Override
    protected JComponent createToolbar() {
        // createButtonPanel fills this array with the created buttons in label order, and each one
        // is cast to JButton.
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel buttonPanel = ComponentFactory.createButtonPanel(new String[] { labels[0], labels[1] }, this, buttons);
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        // Enter triggers the first button, which yields YES_OPTION.
        getRootPane().setDefaultButton(firstButton);
        return buttonPanel;
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;

        // An icon type outside ERROR_MESSAGE..QUESTION_MESSAGE, such as PLAIN_MESSAGE (-1), gives
        // a null icon, and the message then takes grid column 0.
        Icon icon = getIcon(iconType);
        if (icon != null) {
            JLabel label = new JLabel(icon);

            constraints.anchor = GridBagConstraints.NORTHWEST;
            // The 10-pixel right inset separates the icon from the message. It is reset to 0
            // afterwards because the same constraints object is reused for the message.
            constraints.insets.right = 10;
            panel.add(label, constraints);

            constraints.gridx++;
            constraints.insets.right = 0;
        }

        // fill and weightx let the message column take any extra width; when an icon was added,
        // the NORTHWEST anchor set above still applies here.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets.bottom = 5;
        panel.add(createMessagePanel(), constraints);

        return panel;
    }

    /**
     * Protected, so a subclass can return a different panel. This one holds only the HTML pane,
     * and its bottom inset of 5 adds to the outer 5, leaving 10 pixels below the message.
     */
    protected JComponent createMessagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.insets.bottom = 5;
        panel.add(ComponentFactory.createHtmlPane(message, messageWidth), constraints);
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();

        // Each branch sets result before accept, so the value is in place by the time the dialog
        // closes.
        if (source == secondButton) {
            result = JOptionPane.NO_OPTION;
            accept();
        }

        if (source == firstButton) {
            result = JOptionPane.YES_OPTION;
            accept();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Depends on createToolbar having run, because firstButton is null until then.
            firstButton.requestFocus();
        }
        super.setVisible(visible);
    }

    public int getResult() {
        return result;
    }

    protected Icon getIcon(int iconType) {
        Icon icon = null;

        // The range guard relies on ERROR, INFORMATION, WARNING and QUESTION being 0 to 3. For
        // example, WARNING_MESSAGE (2) looks up labels[5].
        if (iconType >= JOptionPane.ERROR_MESSAGE && iconType <= JOptionPane.QUESTION_MESSAGE) {
            switch (iconType) {
                case JOptionPane.ERROR_MESSAGE:
                    icon = UIManager.getIcon(labels[4]);
                    break;

                case JOptionPane.INFORMATION_MESSAGE:
                    icon = UIManager.getIcon(labels[3]);
                    break;

                case JOptionPane.WARNING_MESSAGE:
                    icon = UIManager.getIcon(labels[5]);
                    break;

                case JOptionPane.QUESTION_MESSAGE:
                    icon = UIManager.getIcon(labels[2]);
                    break;
            }
        }
        return icon;
    }

    // decodes the obfuscated button labels and icon keys
    static {
        // Each character is XORed with a key chosen by its position modulo 5 (31, 119, 27, 27,
        // 116), so position 7 uses 27. Each result is interned and stored in labels.
        String[] strings = { "", "", "", "", "", "" };
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 27;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 116;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        labels = strings;
    }
}
