package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.LabelFactory;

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
 * Modal dialog showing a message next to an optional icon, with two buttons.
 * The button pressed is available from {@link #getResult()}.
 */
public class MessageDialog extends BaseDialog implements ActionListener {
    /** Button to confirm. */
    private JButton okButton;
    /** Button for No response. */
    private JButton cancelButton;
    private static final int TEXT_WIDTH = 350;
    /** The message string. */
    private String message;
    /** User's choice. */
    private int result;
    /**
     * Type of icon to display. See
     * javax.swing.JOptionPane.[ERROR_MESSAGE, INFORMATION_MESSAGE,
     * WARNING_MESSAGE, QUESTION_MESSAGE]
     */
    private int iconType;

    private static final String[] STRINGS;

    static {
        // each entry is XOR-decoded with a five-value key
        String[] strings = new String[6];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 110;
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
     * @param message
     *            message
     */
    public MessageDialog(Frame parent, String title, String message) {
        this(parent, title, message, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * @param parent
     *            parent frame
     * @param title
     *            title for dialog
     * @param message
     *            message
     * @param iconType
     *            type of icon to display. See javax.swing.JOptionPane.[ERROR,
     *            INFORMATION, WARNING, QUESTION]_MESSAGE
     */
    public MessageDialog(Frame parent, String title, String message,
            int iconType) {
        this(parent, title, message, iconType, true);
    }

    protected MessageDialog(Frame parent, String title, String message,
            int iconType, boolean showNow) {
        super(parent, title, true, false);
        this.message = message;
        this.iconType = iconType;
        if (showNow) {
            initialize();
        }
    }

    /**
     * Show message dialog.
     * 
     * @param parent
     *            parent frame
     * @param title
     *            title for dialog
     * @param message
     *            message
     * @return option chosen
     */
    public static int show(Frame parent, String title, String message) {
        MessageDialog dlg = new MessageDialog(parent, title, message);
        dlg.setVisible(true);
        return dlg.getResult();
    }

    /**
     * Show message dialog.
     * 
     * @param parent
     *            parent frame
     * @param title
     *            title for dialog
     * @param message
     *            message
     * @param iconType
     *            type of icon to display. See javax.swing.JOptionPane.[ERROR,
     *            INFORMATION, WARNING, QUESTION]_MESSAGE
     * @return option chosen
     */
    public static int show(Frame parent, String title, String message,
            int iconType) {
        MessageDialog dlg = new MessageDialog(parent, title, message, iconType);
        dlg.setVisible(true);
        return dlg.getResult();
    }

    @Override
    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel buttonPanel =
                LabelFactory.createButtonPanel(new String[] { STRINGS[5],
                        STRINGS[4], },
                        this, buttons);
        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        Icon icon = getIcon(iconType);
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            // ++ align to the top left of the text
            c.anchor = GridBagConstraints.NORTHWEST;
            c.insets.right = 10; // spacing
            contentPanel.add(iconLabel, c);
            ++c.gridx;
            c.insets.right = 0;
        }
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.bottom = 5;
        // ++ extract message panel to allow overrides
        contentPanel.add(createMessagePanel(), c);
        return contentPanel;
    }

    /**
     * Create panel containing the message to display. Can be overridden in
     * subclasses.
     * 
     * @return panel holding the message
     */
    protected JComponent createMessagePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        {// text
            c.gridx = 0;
            c.gridy = 0;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1.0;
            c.insets.bottom = 5;
            panel.add(LabelFactory.createWrappedLabel(message, TEXT_WIDTH), c);
        }
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == cancelButton) {
            result = JOptionPane.NO_OPTION;
            onOk();
        }
        if (source == okButton) {
            result = JOptionPane.YES_OPTION;
            onOk();
        }
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            // focus the ok button before showing the dialog
            okButton.requestFocus();
        }
        super.setVisible(vis);
    }

    /**
     * @return User's choice, YES_OPTION or NO_OPTION
     */
    public int getResult() {
        return result;
    }

    /**
     * Get icon to display.
     * 
     * @param type
     *            JOptionPane message type indicating which icon to display
     * @return icon for the given type, or null
     */
    protected Icon getIcon(int type) {
        if (type < 0 || type > 3)
            return null;
        switch (type) {
            case JOptionPane.ERROR_MESSAGE:
                return (Icon) UIManager.getIcon(STRINGS[1]);
            case JOptionPane.WARNING_MESSAGE:
                return (Icon) UIManager.getIcon(STRINGS[2]);
            case JOptionPane.INFORMATION_MESSAGE:
                return (Icon) UIManager.getIcon(STRINGS[3]);
            case JOptionPane.QUESTION_MESSAGE:
                return (Icon) UIManager.getIcon(STRINGS[0]);
        }
        return null;
    }
}
