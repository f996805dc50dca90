/*
 * Shows a two-button dialog for editing the key codes of a KeyComboLabel, with an explanatory text
 * area above a ShortcutField. The title and label text are looked up once through QResourceManager
 * in the static initializer, using keys rebuilt by xorToString. createMainComponent creates the
 * field, so setData must run after it. setData copies the label's key text and codes into the
 * field, and getData writes the field's codes back into the same KeyComboLabel and returns it.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.KeyComboLabel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ShortcutField;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings({"serial"})
public class DataDialog extends TwoButtonDialog2 {
    private static final String title;
    private static final String label;
    // Width passed to ComponentFactory.createTextArea when it builds the explanatory text.
    private static final int labelWidth = 350;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorToString("".toCharArray()));
        resourceManager = QResourceManager.getInstance();
        label = resourceManager.getString(xorToString("".toCharArray()));
    }

    private ShortcutField form;
    private KeyComboLabel data;

    /**
     * Construct.
     *
     * @param owner        the parent component.
     */
    public DataDialog(Dialog owner) {
        super(owner, title);
    }

    public DataDialog(Frame owner) {
        super(owner, title);
    }

    /**
     * Create the content for this dialog.
     *
     * @return the JComponent for this dialog.
     */
    @Override
    protected JComponent createMainComponent() {
        // build the data UI
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.FIRST_LINE_START;
        panel.add(ComponentFactory.createTextArea(label, labelWidth), cons);
        // add our shortcut field
        cons.gridy += 1;
        // Spacing applies only to the field row, because the text row was added before the inset
        // was set.
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        form = new ShortcutField();
        panel.add(form, cons);
        return panel;
    }

    // The form field is assigned only in createMainComponent, so it must have run before this
    // call. The label's key text and key codes seed the field.
    public void setData(KeyComboLabel data) {
        this.data = data;
        form.setShortcut(data.getKeyText());
        form.setKeyCodes(data.getKeyCodes());
    }

    public KeyComboLabel getData() {
        // Only the key codes flow back. The KeyComboLabel given to setData is updated in place and
        // returned, so setData must have been called before this.
        data.setKeyCodes(form.getKeyCodes());
        return data;
    }

    // Each char is XORed in place with a key chosen by its index modulo 5. For example, index 7
    // gives 7 % 5 = 2 and so key 35. The result is interned, so equal keys share one String.
    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 84;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
