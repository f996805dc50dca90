/*
 * Defines a settings page holding an ImageListPanel inside a LabeledPanel. The panel's title and
 * the page's name, icon and captions are resolved from keys decoded in the static block.
 * createContent sets pagePanel, and isValid and getItems rely on it. The page validates only when
 * the superclass checks pass and the list has rows. Unlike the entry-list pages it does not
 * override load, and createController hands the page to a CaptureDocumentBuilder.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.panel.LabeledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class SourcePage extends SettingsPage
{
    public static final String pageName;

    private ImageListPanel pagePanel;
    private static final String title;
    private static final String[] texts;
    static
    {
        // Every key goes through toChars, so one-character keys get an extra mask before decoding.
        pageName = decode(toChars(""));
        texts = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
        };
        // title is looked up after texts is filled and is shared by every instance.
        QResourceManager resources = QResourceManager.getInstance();
        title = resources.getString(decode(toChars("")));
    }

    public SourcePage()
    {
        // Slot 1 is the icon and slots 4, 2 and 3 are strings. Slot 5 is saved for the panel icon
        // and slot 0 for toString.
        super(pageName,
              QResourceManager.getInstance().getImage(texts[1]),
              QResourceManager.getInstance().getString(texts[4]),
              QResourceManager.getInstance().getString(texts[2]),
              QResourceManager.getInstance().getString(texts[3]),
              false,
              true);
    }

    @Override
    public boolean isValid()
    {
        if (!super.isValid())
            return false;
        // checkHasRows runs only when the superclass checks pass; pagePanel must already exist.
        return pagePanel.checkHasRows();
    }

    public Vector getItems()
    {
        return pagePanel.getItems();
    }

    @Override
    protected JPanel createContent(TwoButtonDialog2 dlg, int minHeight)
    {
        // pagePanel is assigned only here, so isValid and getItems throw NullPointerException
        // before createContent runs.
        pagePanel = new ImageListPanel(dlg, false);
        ImageIcon icon = QResourceManager.getInstance()
            .getImage(texts[5]);
        // Uses the three-argument LabeledPanel, without the extra true that AudioPage and
        // ImagePage pass.
        LabeledPanel panel = new LabeledPanel(title, icon, pagePanel);

        return panel;
    }

    @Override
    public BaseController createController()
    {
        return new CaptureDocumentBuilder(this);
    }

    @Override
    public String toString()
    {
        return texts[0];
    }

    // single-character texts carry an extra mask on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // A one-character key is XORed here and then again by decode's position-0 key, so both
        // masks apply to it.
        if (chars.length == 1)
            chars[0] ^= 0x6d;
        return chars;
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(char[] chars)
    {
        // Works in place on the array from toChars, which is a fresh copy of the literal.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
