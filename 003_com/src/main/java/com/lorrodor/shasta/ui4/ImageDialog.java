/*
 * Defines a resizable 500x325 dialog whose main component is an EntryListPanel. Its initial
 * checked state comes from a stored preference, and when that preference is missing it falls back
 * to the current document's isModified2 flag. getItems reads that panel, so it works only after
 * createMainComponent has built it.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class ImageDialog extends TwoButtonDialog2
{
    /**
     * The preference key and the title key are decoded once at class load.
     */
    private static final String preferenceKey = decode(toChars(""));
    private static final String title;
    static
    {
        title = QResourceManager.getInstance().getString(decode(toChars("")));
    }

    private EntryListPanel contentPanel;

    public ImageDialog(Frame frameParent)
    {
        super(frameParent, title, true);

        // The size is set before finishLayout, so the layout is finished at 500x325.
        setSize(new Dimension(500, 325));
        finishLayout();
        setResizable(true);
    }

    public Vector getItems()
    {
        return contentPanel.getItems();
    }

    @Override
    protected JComponent createMainComponent()
    {
        // The cast throws ClassCastException if the current document is not a DrawingDocument.
        DrawingDocument doc = (DrawingDocument)DocumentManager
            .getInstance().getDocument();

        XmlPreferences prefs = XmlPreferences.getInstance();
        // If no value is stored under the key, the document's isModified2 result decides the
        // initial state.
        boolean checked = prefs.getBooleanOrDefault(preferenceKey, doc.isModified2());

        // contentPanel is assigned only here, so getItems throws NullPointerException before this
        // runs.
        contentPanel = new EntryListPanel(this, checked);
        
        return contentPanel;
    }

    // single-character texts carry an extra mask on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only one-character keys get this extra mask before decode applies its per-position key.
        if (chars.length == 1)
            chars[0] ^= 0x2e;
        return chars;
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(char[] chars)
    {
        // Mutates the array that toChars returns, which is a copy, so the literal stays unchanged.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
