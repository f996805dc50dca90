/*
 * Dialog that shows a ViewletException message next to a UIManager icon and, when the exception
 * carries detail text, a scrollable detail area that starts hidden. The constructor runs
 * initialize and then sets up the buttons: the confirm button becomes the show-details button, or
 * is hidden when there is no detail. toggleDetails shows or hides the area, swaps the button
 * label, changes whether the dialog can be resized and repacks it. The title and button labels are
 * resolved through QResourceManager once, in the static initializer.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Shows an error message; the error detail, if any, can be shown or hidden.
 */
public class DetailDialog extends TwoButtonDialog {

    /**
     * Width passed to DialogFactory.createTextArea for the message text.
     */
    private static final int textWidth = 300;
    private static final String[] stringTable;
    private static final String title;
    private static final String showDetailsText;
    private static final String hideDetailsText;
    /**
     * Must not be null, since the constructor and createContent call its getters directly.
     */
    private ViewletException info;
    /**
     * Created only when the exception has detail text, so null means there is no detail and
     * toggleDetails goes straight to the superclass.
     */
    private JScrollPane detailScroll;

    public DetailDialog(Frame parent, ViewletException info) {
        super(parent, title, true, false);
        this.info = info;
        initialize();
        if (this.info.getDetail() != null) {
            getConfirmButton().setText(showDetailsText);
            // When CentralState.trace is set, the confirm button is hidden even though there is
            // detail text.
            if (CentralState.trace) {
                getConfirmButton().setVisible(false);
            }
        } else {
            getConfirmButton().setVisible(false);
        }
        getCancelButton().setText(QResourceManager.getInstance().getString(
                stringTable[1]));
    }

    /**
     * Row 0 holds the message panel. Row 1, added only when there is detail text, gets both
     * weights and fill BOTH, so it takes any extra space when the dialog is resized.
     */
    @Override
    protected JComponent createContent() {
        JPanel result;
        GridBagConstraints constraints;
        JTextArea textArea;
        
        result = new JPanel(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // GridBagLayout copies the constraints when a component is added, so changing the same
        // object for the detail row leaves the message row unchanged.
        constraints.insets.bottom = 20;
        result.add(createMessagePanel(info.getMessage()), constraints);

        if (info.getDetail() != null) {
            constraints.gridy++;

            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.bottom = 10;

            // Six rows by thirty columns sets the preferred size; the caret at 0 makes the scroll
            // pane open at the start of the text.
            textArea = new JTextArea(6, 30);
            textArea.setEditable(false);
            textArea.setText(info.getDetail());
            textArea.setCaretPosition(0);

            detailScroll = new JScrollPane(textArea);
            // Hidden at first; toggleDetails shows it.
            detailScroll.setVisible(false);
            result.add(detailScroll, constraints);
        }

        return result;
    }

    /**
     * Puts the icon in column 0 and the message in column 1, which fills the remaining width and
     * sits 10 pixels to the right of the icon.
     */
    private JPanel createMessagePanel(String message) {
        JPanel panel;
        GridBagConstraints constraints;

        panel = new JPanel(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        panel.add(new JLabel(UIManager.getIcon(stringTable[0])), constraints);
        constraints.gridx++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 10;

        panel.add(DialogFactory.createTextArea(message, textWidth), constraints);

        return panel;
    }

    @Override
    public void toggleDetails() {
        // When trace is off, each branch returns after one change, so a click flips the area once.
        // The visible case returns before it reaches the show steps, and super.toggleDetails runs
        // only when there is no detail area or trace is on.
        boolean t = CentralState.trace;
        if (detailScroll != null) {
            if (detailScroll.isVisible()) {
                detailScroll.setVisible(false);
                getConfirmButton().setText(showDetailsText);
                setResizable(false);
                // pack resizes the window to fit the new preferred size after the area is hidden
                // or shown.
                pack();
                if (!t) {
                    return;
                }
            }
            detailScroll.setVisible(true);
            getConfirmButton().setText(hideDetailsText);
            setResizable(true);
            pack();
            if (!t) {
                return;
            }
        }
        super.toggleDetails();
    }

    // Flips the first character of a string shorter than two characters.
    private static char[] prepareChars(String s) {
        // toCharArray returns a new array, so decode can change it in place; empty strings and
        // strings of two or more characters pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        // XORs each character in place with one of five keys chosen by its position modulo 5, then
        // interns the result so equal strings share one instance.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads. The title and both labels keep the text QResourceManager
        // gives at that moment, because later changes cannot reach static final fields.
        String[] table = new String[2];
        table[0] = decode(prepareChars(""));
        table[1] = decode(prepareChars(""));
        stringTable = table;

        title =
                QResourceManager.getInstance().getString(decode(prepareChars("")));

        showDetailsText =
                QResourceManager.getInstance().getString(decode(prepareChars("")));

        hideDetailsText =
                QResourceManager.getInstance().getString(decode(prepareChars("")));
    }
}
