/*
 * Defines a dialog around an ImageListPanel that is built in the constructor, so the panel exists
 * as soon as the dialog does. accept passes control to onAccept only when the panel reports rows,
 * and getItems and setPanelSize forward to the panel.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class SourceDialog extends TwoButtonDialog2
{
    private ImageListPanel contentPanel;
    private static final String title;
    static
    {
        // The title key is decoded and resolved once at class load, before the constructor passes
        // the title to super.
        title = QResourceManager.getInstance().getString(decode(""));
    }

    public SourceDialog(Frame frameParent, boolean modalFlag)
    {
        super(frameParent, title, modalFlag, false);
        // contentPanel is built before layoutComponents and finishLayout, so createMainComponent
        // has a panel to return from this point on.
        contentPanel = new ImageListPanel(this, true);

        layoutComponents();
        // The size is set after layoutComponents and before finishLayout.
        setSize(new Dimension(500, 325));
        finishLayout();
    }

    @Override
    protected JComponent createMainComponent()
    {
        return contentPanel;
    }

    public void setPanelSize(Dimension sz)
    {
        contentPanel.setListSize(sz);
    }

    public Vector getItems()
    {
        return contentPanel.getItems();
    }

    @Override
    public void accept()
    {
        // With no rows, accept returns without calling onAccept.
        if (!contentPanel.checkHasRows())
            return;
        super.onAccept();
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // i % 5 picks the key, so index 9 uses 108, the same key as index 4.
            switch (i % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
