/*
 * Defines a resizable dialog that hosts a CapturePage, with a top panel that shows a subtitle and
 * the current document's width and height. createMainComponent builds the page, creates its panel
 * 300 pixels high and loads it. The size and option accessors all reach the page afterwards, so
 * they need that method to have run first. accept saves the page only when it validates, then
 * hands off to onAccept. The title and subtitle come from QResourceManager through keys decoded at
 * class load.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledInfoPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CaptureDialog extends TwoButtonDialog2
{
    private CapturePage page;
    private static final int panelHeight = 300;

    private static final String title;
    private static final String subtitle;
    /**
     * This initializer runs before the static block, because static initializers run in textual
     * order, so the format key is ready before any instance exists.
     */
    private static final String subtitleFormat = decode(toChars(""));

    static
    {
        QResourceManager res = QResourceManager.getInstance();
        title = res.getString(decode(toChars("")));
        res = QResourceManager.getInstance();
        subtitle = res.getString(decode(toChars("")));
    }

    public CaptureDialog(Frame frameParent)
    {
        // title is static and set in the static block, so it exists before this super call needs
        // it.
        super(frameParent, title);
        setResizable(true);
    }

    public void setPanelSize(Dimension sz)
    {
        // page is assigned only in createMainComponent; until then this call and the other page
        // accessors throw NullPointerException.
        page.setSize(sz);
    }

    public Dimension getContentSize()
    {
        return page.getSize();
    }

    public void setOptionEnabled(boolean enabled)
    {
        page.getSettingsView().setSwitchable(enabled);
    }

    public boolean isOptionEnabled()
    {
        return page.getSettingsView().isSwitchable();
    }

    public CapturePage getPage()
    {
        return page;
    }

    @Override
    protected JComponent createTopComponent()
    {
        // The cast throws ClassCastException if the current document is not a PageDocument.
        PageDocument doc = (PageDocument)DocumentManager
            .getInstance().getDocument();

        QResourceManager res = QResourceManager.getInstance();
        // Width and height are boxed into an Integer array and filled into the format, for example
        // 640 and 480 as its first and second arguments.
        String subtitle2 = res.getFormattedString(subtitleFormat,
            new Integer[] {doc.getWidth(), doc.getHeight()});

        return new TitledInfoPanel(subtitle, subtitle2);
    }

    @Override
    protected JComponent createBottomComponent()
    {
        return new JSeparator();
    }

    @Override
    protected JComponent createMainComponent()
    {
        page = new CapturePage();
        // Builds the panel before load, because CapturePage.load writes into the settings panel
        // that this call creates.
        JPanel contentPanel = page.createPanel(this, panelHeight);
        page.load();
        return contentPanel;
    }

    @Override
    public void accept()
    {
        // An invalid page returns without saving and without calling onAccept.
        if (!page.isValid())
            return;

        // save runs before onAccept, so the capture settings are already stored when acceptance is
        // handled.
        page.save();
        super.onAccept();
    }

    // single-character texts carry an extra mask on their only character
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character key gets this mask. Because decode then applies its own position-0
        // key, the two XOR masks combine on that character.
        if (chars.length == 1)
            chars[0] ^= 0x1e;
        return chars;
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(char[] chars)
    {
        // Works in place on the given array; toChars hands it a fresh copy from toCharArray, so
        // the string literal is never touched.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
