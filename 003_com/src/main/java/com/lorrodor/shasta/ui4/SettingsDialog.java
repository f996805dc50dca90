/*
 * Dialog that holds a resolution panel for picking a size. Callers read and write the choice
 * through getCurrentSize and setCurrentSize, which pass the call to the panel built in
 * createContent. The title is fetched from the resource manager once, when the class loads, and
 * every instance shares it.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Dialog for choosing a size in a {@link ResolutionPanel}.
 */
public class SettingsDialog extends BaseDialog2 {

    private static final String title = QResourceManager.getInstance().getString(decode(""));
    /**
     * Null until createContent runs, and the size accessors depend on it.
     */
    private ResolutionPanel settingsView;

    public SettingsDialog(Dialog owner) {
        super(owner, title);
    }

    public SettingsDialog(Frame owner) {
        super(owner, title);
    }

    public Dimension getCurrentSize() {
        return settingsView.getSelectedSize();
    }

    public void setCurrentSize(Dimension size) {
        settingsView.setSelectedSize(size);
    }

    protected JComponent createContent() {
        // A new panel is built on each call and kept in the field that the size accessors use.
        settingsView = new ResolutionPanel(350, false, false);
        return settingsView;
    }

    // Strings are stored XOR-masked and unmasked here.
    private static String decode(String text) {
        // XORs each char with one of five masks chosen by its index modulo 5, then interns the
        // result.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
