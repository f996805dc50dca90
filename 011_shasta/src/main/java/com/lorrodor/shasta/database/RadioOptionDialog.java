/*
 * Extends the element dialog with a radio button that mirrors a CheckableItem's checked state.
 * createOptionsPanel adds the button to the superclass panel and to its button group. loadFrom and
 * saveTo both use that button, so they depend on the panel having been built first. Both methods
 * delegate to the superclass before handling the checked state, and both cast the item to
 * CheckableItem.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioOptionDialog
    extends ElementDialog {

    /**
     * Looked up once at class initialization through decode.
     */
    protected static final String radioLabel = ResourceManager.getInstance().getString(decode(""));
    protected JRadioButton radioButton;

    public RadioOptionDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    @Override
    public void loadFrom(Element2 item) {
        super.loadFrom(item);

        // Throws ClassCastException if the item is not a CheckableItem; super.loadFrom has already
        // run by then.
        CheckableItem option = (CheckableItem) item;
        radioButton.setSelected(option.isChecked());

        // a selected option resets the value to zero
        if (option.isChecked()) {
            // Written after super.loadFrom, so zero is the value shown whenever the option is
            // checked.
            valueField.setValue(new Double(0));
        }
    }

    @Override
    public void saveTo(Element2 item) {
        // The superclass saves its fields first; the checked flag is then taken from the button.
        super.saveTo(item);

        ((CheckableItem) item).setChecked(radioButton.isSelected());
    }

    /**
     *  Extended to add the radio button below the panel built by the superclass.
     *  @return the options panel
     */
    @Override
    protected JPanel createOptionsPanel() {
        JPanel panel = super.createOptionsPanel();

        GridBagConstraints gc = new GridBagConstraints();

        // Placed in row 2 across three columns with no left inset, so it lines up under the
        // superclass rows.
        gc.gridx = 0;  gc.gridy = 2;
        gc.insets.left = 0;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        radioButton = new JRadioButton(radioLabel);
        panel.add(radioButton, gc);
        // Joining the inherited group means that selecting this button deselects the group's other
        // buttons.
        buttonGroup.add(radioButton);

        return panel;
    }

    // Reverses the XOR encoding of the resource keys
    private static String decode(String encoded) {
        // XOR with a five-entry key cycle by index modulo 5 reverses itself, so encoding and
        // decoding are the same operation; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x3F; break;
                case 1: key = 0x4F; break;
                case 2: key = 0x55; break;
                case 3: key = 0x5F; break;
                default: key = 0x0C; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
