package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** A yes/no dialog asking the user whether to perform some operation.
  * It displays a checkbox saying to not ask again in the future
  * which will set a flag in global preferences to not ask any more.
  */
public class CheckedConfirmDialog extends TwoButtonDialog {
    /** Text of the "don't ask again" checkbox label.*/
    private final static String checkBoxText;
    
    /** Maximum width of nested labels.
      */
    private final static int maxWidth = 300;
    
    /** Message to display. */
    private String message;

    /** Inner checkbox indicating the "don't ask again" option. */
    private JCheckBox checkBox;

    static {
        checkBoxText = QResourceManager.getInstance().getString(decode(""));
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 111;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Main constructor. */
    public CheckedConfirmDialog(Dialog parent, String title, String message) {
        super(parent, title, true, false);
        this.message = message;
        initLayout();
    }

    /** Main constructor with parent being a frame. */
    public CheckedConfirmDialog(Frame parent, String title, String message) {
        super(parent, title, true, false);
        this.message = message;
        initLayout();
    }

    /** Present a dialog with a preference checkbox and return
      * whether it was confirmed or canceled.
      */
    public static boolean confirm(Window parent, String title, String message, String checkKey) {
        // Check the preference store first
        boolean confirm = PreferenceStore.getInstance().getBooleanOrDefault(checkKey, false);
        if (confirm)
            return true;

        // Show dialog
        CheckedConfirmDialog dialog = null;
        if (parent instanceof Dialog)
            dialog = new CheckedConfirmDialog((Dialog) parent, title, message);
        else
            dialog = new CheckedConfirmDialog((Frame) parent, title, message);

        boolean answer = dialog.showModal();

        if (answer && dialog.checkBox.isSelected())
            PreferenceStore.getInstance().setBoolean(checkKey, true);

        return answer;
    }

    /** Create body of this dialog. */
    @Override
    protected JComponent createContent() {
        JPanel content = new JPanel(new BorderLayout());

        // Create the main panel container
        content.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 1.0;

        cons.fill = GridBagConstraints.HORIZONTAL;
        JComponent label = ComponentFactory.createTextArea(message, maxWidth);
        content.add(label, cons);

        cons.gridy++;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        checkBox = new JCheckBox(checkBoxText);
        content.add(checkBox, cons);

        return content;
    }
}
