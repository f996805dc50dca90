/*
 * Dialog whose main component is a single CaptureSizePanel, titled with a resource string whose
 * lookup key is built in the static block. The two constructors differ only in the parent window
 * type. The size accessors use the panel made in createMainComponent, so they work only after the
 * base dialog has called it.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui5.CaptureSizePanel;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

public class OptionsDialog extends TwoButtonDialog2 {
    private CaptureSizePanel sizePanel;
    private static final String TITLE;

    // Decodes the resource key of the dialog title.
    static {
        QResourceManager resourceManager = QResourceManager.getInstance();

        // Each key character is XORed in place with a key that cycles through five values by
        // position modulo 5; the result is interned and used as the resource lookup key.
        char[] chars = 
            ""
                .toCharArray();
        int len = chars.length;
        int i = 0;
        char[] decoded = chars;

        while (true) {
            len = len;
            if (len <= i) {
                break;
            }
            char[] chars2 = decoded;
            int n = i;

            char c = chars2[n];

            int variant;
            switch (i % 5) {
                case 0:
                    variant = 36;
                    break;
                case 1:
                    variant = 18;
                    break;
                case 2:
                    variant = 94;
                    break;
                case 3:
                    variant = 22;
                    break;
                default:
                    variant = 115;
                    break;
            }

            chars2[n] = (char) (c ^ variant);
            ++i;
        }

        String str = new String(decoded).intern();
        int len2 = len;
        // The title is resolved once, at class load, so every dialog instance shares it.
        TITLE = resourceManager.getString(str);
    }

    public OptionsDialog(Dialog parent) {
        super(parent, TITLE);
    }

    public OptionsDialog(Frame parent) {
        super(parent, TITLE);
    }

    public Dimension getCustomSize() {
        return sizePanel.getPanelSize();
    }

    public void setCustomSize(Dimension size) {
        sizePanel.setPanelSize(size);
    }

    @Override
    protected JComponent createMainComponent() {
        // A new panel is built on each call and kept in sizePanel, so getCustomSize and
        // setCustomSize reach the panel the dialog actually shows.
        sizePanel = new CaptureSizePanel(350, false, false);
        return sizePanel;
    }
}
