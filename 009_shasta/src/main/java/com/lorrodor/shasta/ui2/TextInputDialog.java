package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.TextShape;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for editing the text of a viewlet.
 */
public class TextInputDialog extends ThreeButtonDialog {

    /**
     * The dialog title.
     */
    private static final String dialogTitle = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));

    /**
     * The field description.
     */
    private static final String fieldLabel = ResourceManager.getInstance().getString(
            decodeString(decodeChars("")));

    /**
     * The text field.
     */
    private JTextField textField;

    /**
     * Constructor.
     * <p/>
     *
     * @param parent The parent frame.
     */
    public TextInputDialog(Frame parent) {
        super(parent, dialogTitle);
    }

    /**
     * Loads the text from a viewlet.
     * <p/>
     *
     * @param viewlet The viewlet to load from.
     */
    public void loadFrom(TextShape viewlet) {
        textField.setText(viewlet.getText());
    }

    /**
     * Saves the text to a viewlet.
     * <p/>
     *
     * @param viewlet The viewlet to save to.
     */
    public void saveTo(TextShape viewlet) {
        viewlet.setText(textField.getText());
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(fieldLabel), c);
        c.gridy++;
        c.insets.top = metrics.getGapSize().height;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        textField = new JTextField(30);
        p.add(textField, c);
        return p;
    }

    private static char[] decodeChars(final String str) {
        char[] a = str.toCharArray();
        return a;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, length = c.length; i < length; i++) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0:
                    yield 0x4E;
                case 1:
                    yield 0x3C;
                case 2:
                    yield 0x41;
                case 3:
                    yield 0x79;
                default:
                    yield 0x2E;
            });
        }
        return new String(c).intern();
    }
}
