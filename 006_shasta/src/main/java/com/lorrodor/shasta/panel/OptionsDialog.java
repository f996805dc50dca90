/*
 * Shows an options dialog with an initial size of 500 by 325 whose content is an OptionsPanel. The
 * panel's checked state comes from PreferenceStore.getBoolean for the preference key, with the
 * current document's fit-to-page flag as the default argument. getValues returns whatever the
 * panel collects.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.Document;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class OptionsDialog extends TwoButtonDialog
{
    /**
     * Built in createContent, and getValues needs it to exist.
     */
    private OptionsPanel panel;

    private static final String preferenceKey = OptionsDialog.decode(OptionsDialog.toChars(""));
    /**
     * Resolved during class initialization after preferenceKey, because static fields initialize
     * in textual order.
     */
    private static final String title = QResourceManager.getInstance().getString(OptionsDialog.decode(OptionsDialog.toChars("")));


    public OptionsDialog(Frame owner)
    {
        super(owner, title, true);
        setSize(new Dimension(500, 325));
        initialize();

        setResizable(true);
    } // end of OptionsDialog(...)


    public Vector getValues()
    {
        return panel.getValues();
    }


    @Override
    protected JComponent createContent()
    {
        // The current document must be a Document, or the cast fails.
        Document doc = (Document) DocumentManager.getInstance().getDocument();

        // The document is consulted every time the content is built, so the default follows
        // whichever document is current then.
        boolean checked = PreferenceStore.getInstance().getBoolean(preferenceKey, doc.isFitToPage());
        panel = new OptionsPanel(this, checked);
        return panel;
    }

    /**
     * Masks a one-character input with the same value decode uses at index 4, and returns any
     * other input's characters unchanged.
     */
    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x6A);
        return chars;
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(char[] chars)
    {
        final int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            // The mask cycles through five values by index, so index 5 uses the same value as
            // index 0.
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x0A;
                    break;
                case 1:
                    chars[i] ^= 0x1E;
                    break;
                case 2:
                    chars[i] ^= 0x48;
                    break;
                case 3:
                    chars[i] ^= 0x66;
                    break;
                case 4:
                    chars[i] ^= 0x6A;
                    break;
            }
        }
        return new String(chars).intern();
    }
} // end of class OptionsDialog
