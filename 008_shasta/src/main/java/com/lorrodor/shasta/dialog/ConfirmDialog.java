/*
 * Shows a confirmation message with three buttons, whose labels, title and message pattern are
 * static strings resolved once at class load. createContentPanel puts the caller's text into the
 * pattern and shows it in an HTML pane, and createButtonRow creates the buttons, keeps references
 * to them and makes the yes button the root pane default. actionPerformed closes the dialog for
 * yes or no, recording in secondChosen whether no was pressed, and cancels it for the cancel
 * button.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.BaseDialog;
import com.lorrodor.shasta.view.Widget;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConfirmDialog extends BaseDialog implements ActionListener {
   
    private static final String titleText;
    private static final String messageFormat;
    private static final String yesLabel;
    private static final String noLabel;
    private static final String cancelLabel;

    private String text;
    private JButton yesButton;
    private JButton noButton;
    private JButton cancelButton;
    /** True if the second button was clicked */
    private boolean secondChosen;
    
    static {
        // Each value comes from prepare followed by decode; the three button labels use the result
        // directly, while the title and message pattern use it as a key for a QResourceManager
        // lookup.
        yesLabel = decode(prepare(""));
        cancelLabel = decode(prepare(""));
        noLabel = decode(prepare(""));
        titleText = QResourceManager.getInstance().getString(decode(prepare("")));
        messageFormat = QResourceManager.getInstance().getString(decode(prepare("")));
    }
    
    public ConfirmDialog(Frame frame, String text) {
        super(frame, titleText, true, false);
        this.text = text;
        secondChosen = false;
        
        buildDialog();
    }

    /**
     * Create and return a panel containing the contents of the dialog.
     *
     * @return  panel containing the contents of the dialog
     */
    @Override
    protected JComponent createContentPanel() {
        boolean toggled = DialogTask.toggled;

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // text
        String message = MessageFormat.format(messageFormat, text);
        // MessageFormat puts the caller's text in place of {0}, so a pattern such as "Remove {0}?"
        // with text "a.txt" would give "Remove a.txt?". The pane sits alone in cell 0,0, anchored
        // left and stretched horizontally with weight 1 so it takes all spare width.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        panel.add(ComponentFactory.createHtmlPane(message), gc);
        
        // DialogTask.toggled is flipped from the value read on entry, but only when Widget.count
        // is nonzero.
        if (Widget.count != 0) { DialogTask.toggled = !toggled; }
        return panel;
    }

    /**
     * Create and return a panel consisting of bottom row of buttons within
     * the dialog.
     *
     * @return         panel containing the buttons of the dialog
     */
    @Override
    protected JComponent createButtonRow() {
        boolean toggled = DialogTask.toggled;

        AbstractButton[] r = new AbstractButton[3];
        // The three slots of r receive the created buttons in label order, so indexes 0, 1 and 2
        // become the yes, no and cancel fields below, and this dialog is passed in as their
        // ActionListener.
        JPanel panel = ComponentFactory.createButtonPanel(
            new String[] {yesLabel, noLabel, cancelLabel }, this, r);
        yesButton = (JButton) r[0];
        noButton = (JButton) r[1];
        cancelButton = (JButton) r[2];

        // As the root pane default, the yes button is triggered by the Enter key.
        getRootPane().setDefaultButton(yesButton);
        if (toggled) { Widget.count++; }
        return panel;
    }

    /**
     * Set initial focus before showing the dialog
     *
     * @param  visible  true to show the dialog
     */
    @Override
    public void setVisible( boolean visible ) {
        if (visible) {
            // set initial focus
            JComponent c = getInitialFocus();
            if (c != null) {
                c.requestFocus();
            }
        }
        super.setVisible(visible);
    }
    
    /**
     * Return component to have initial focus. 
     */
    protected JComponent getInitialFocus() {
        return getDefaultButton();       
    }
    
    /**
     * Return component to be the default button.
     */
    protected JComponent getDefaultButton() {
        return yesButton;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if ((source == yesButton) || (source == noButton)) {
            // Pressing yes resets the flag to false and no sets it to true; cancel leaves it as it
            // was.
            secondChosen = (source == noButton);
            //  Close the dialog
            closeDialog();
            if (!DialogTask.toggled) {
                return;
            }
        }

        if (source == cancelButton) {
            cancelDialog();
        }
    }

    public boolean isSecondChosen() {
        return secondChosen;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character string is altered here, by XOR with 0x2e, and other lengths
            // pass through unchanged, so together with decode a single character is XORed with 46
            // ^ 18 = 60 overall.
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // XOR-decodes an embedded string
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            // The key cycles through five values by position, so index 7 uses 7 % 5 = 2 and key
            // 124; the result is interned so equal strings share one instance.
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
