/*
 * Defines a settings page built like AudioPage: an EntryListPanel inside a LabeledPanel, with its
 * name, icon and captions looked up from keys decoded at class load. Here the list panel is
 * created with false and the controller is an ImagePageController. createContent sets
 * contentPanel, and load, isValid and getItems all rely on it. Validation requires the superclass
 * checks to pass and the list to be non-empty.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.panel.LabeledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ImagePage extends SettingsPage
{
    public static final String pageName;

    private EntryListPanel contentPanel;
    private static final String[] texts;
    static
    {
        // Runs once at class load, so texts is filled before any constructor uses it.
        pageName = decode("");
        texts = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    public ImagePage()
    {
        // Slot 3 is the icon and slots 2, 5 and 4 are strings, an order that differs from
        // AudioPage's.
        super(pageName,
              QResourceManager.getInstance().getImage(texts[3]),
              QResourceManager.getInstance().getString(texts[2]),
              QResourceManager.getInstance().getString(texts[5]),
              QResourceManager.getInstance().getString(texts[4]),
              false,
              true);
    }

    @Override
    protected JPanel createContent(TwoButtonDialog2 dlg, int minHeight)
    {
        ImageIcon icon = QResourceManager.getInstance().getImage(texts[1]);
        String title = QResourceManager.getInstance().getString(texts[0]);

        // false is the one setting that differs from AudioPage's list panel.
        contentPanel = new EntryListPanel(dlg, false);

        LabeledPanel panel = new LabeledPanel(title, icon, contentPanel, true);

        return panel;
    }

    @Override
    public void load()
    {
        super.load();
        // Refreshes the list's buttons after the superclass load; throws NullPointerException if
        // createContent has not run.
        contentPanel.updateButtons();
    }

    @Override
    public boolean isValid()
    {
        // The list check runs only when the superclass checks pass.
        if (!super.isValid())
            return false;

        return contentPanel.checkNotEmpty();
    }

    public Vector getItems()
    {
        return contentPanel.getItems();
    }

    @Override
    public BaseController createController()
    {
        return new ImagePageController(this);
    }

    @Override
    public String toString()
    {
        // Returns the decoded text directly rather than a resource looked up from it.
        return texts[6];
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // i % 5 selects the key, so index 8 uses 115, the same key as index 3.
            switch (i % 5)
            {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
