/*
 * Modal confirmation dialog that formats a caller's message into a resource pattern and offers
 * three buttons. The first two buttons both approve and record which one was used, readable
 * afterwards through isAltChosen; the third cancels. The title, message pattern and labels are
 * fixed at class load. The dialog also shares a public static ENABLED flag with
 * Node.globalCounter: building the content may flip the flag, building the buttons may increment
 * the counter, and the flag decides whether click handling stops after an approval.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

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

/**
 * Modal dialog showing a formatted message with two confirming buttons
 * and a cancel button.
 */
public class ConfirmDialog extends BaseDialog implements ActionListener {

    private static final String dialogTitle;
    private static final String messagePattern;
    private static final String firstButtonLabel;
    private static final String secondButtonLabel;
    private static final String thirdButtonLabel;

    private String message;
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    /**
     * False until the second button approves. The constructor resets it, and an approval through
     * the first button sets it back to false.
     */
    private boolean secondChosen;

    // Decodes the obfuscated string constants and resource keys.
    static {
        // The three labels come straight from the helper, while the title and pattern are looked
        // up in the resource manager by key. All must be set here, because the constructor passes
        // dialogTitle to the base class.
        firstButtonLabel = unscrambleToString(scrambleToChars(""));
        thirdButtonLabel = unscrambleToString(scrambleToChars(""));
        secondButtonLabel = unscrambleToString(scrambleToChars(""));
        QResourceManager rm = QResourceManager.getInstance();
        dialogTitle = rm.getString(unscrambleToString(scrambleToChars("")));
        rm = QResourceManager.getInstance();
        messagePattern = rm.getString(unscrambleToString(scrambleToChars("")));
    }
    
    public ConfirmDialog(Frame frame, String message) {
        super(frame, dialogTitle, true, false);
        this.message = message;
        this.secondChosen = false;
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        JComponent content = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // MessageFormat puts the message in place of {0}. Braces inside the message itself are not
        // parsed, but quotes and braces in the pattern follow MessageFormat rules, and a null
        // message appears as the word null.
        String text = MessageFormat.format(messagePattern, this.message);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        content.add(ComponentFactory.createLabel(text), gbc);

        // While the shared counter is non-zero, each content build toggles ENABLED, so two builds
        // in a row leave it as it was.
        if (Node.globalCounter != 0) {
            ENABLED = !ENABLED;
        }
        return content;
    }

    @Override
    protected JComponent createButtonPanel() {
        // createButtonRow fills this array in label order, and the casts below need JButton
        // instances in it.
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonRow(new String[] {
            firstButtonLabel, secondButtonLabel, thirdButtonLabel
        }, this, buttons);

        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        // Pressing Enter triggers the first button, which getInitialFocus also returns.
        getRootPane().setDefaultButton(firstButton);
        // While ENABLED is set, each button-panel build adds one to the shared counter, which
        // makes later content builds toggle the flag.
        if (ENABLED) ++Node.globalCounter;
        return panel;
    }

    /**
     * Requests focus on the initial component before the dialog is shown.
     */
    @Override
    public void setVisible(boolean visibility) {
        // Focus is requested before the base class shows the dialog, and hiding does nothing
        // extra. If the buttons were never built, getInitialFocus returns null and no request is
        // made.
        if (visibility) {
            JComponent component = getInitialFocus();
            if (component != null) component.requestFocus();
        }
        super.setVisible(visibility);
    }

    /**
     * Component that receives focus when the dialog is shown; the default button here.
     */
    protected JComponent getInitialFocus() {
        return getDefaultButton();
    }

    protected JComponent getDefaultButton() {
        return this.firstButton;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // Clicks from any other source are ignored. The choice is recorded before approve, so code
        // running during or after approval reads isAltChosen correctly.
        if (source == this.firstButton || source == this.secondButton) {
            this.secondChosen = (source == this.secondButton);
            this.approve();
            // When ENABLED is false, handling ends after approval; otherwise it goes on to the
            // third-button check below.
            if (!ENABLED) return;
        }
        if (source == this.thirdButton) {
            this.cancel();
        }
    }

    /**
     * Flag as to whether user selected the second button.
     */
    public boolean isAltChosen() {
        return this.secondChosen;
    }

    public static boolean ENABLED;

    private static char[] scrambleToChars(String out) {
      char[] c = out.toCharArray();
      if (c.length == 1) c[0] ^= 0x46;
      return c;
    }

    private static String unscrambleToString(char[] c) {
      for (int i = 0, j = c.length; i < j; i++) {
          int key;
          switch (i % 5) {
              case 0:
                  key = 51;
                  break;
              case 1:
                  key = 27;
                  break;
              case 2:
                  key = 124;
                  break;
              case 3:
                  key = 110;
                  break;
              default:
                  key = 70;
                  break;
          }
          c[i] = (char)(c[i] ^ key);
      }
      return new String(c).intern();
    }
}
