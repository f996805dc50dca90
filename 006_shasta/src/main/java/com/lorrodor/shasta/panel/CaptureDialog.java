/*
 * Shows one CapturePage inside a two-button dialog: the header reports the current document's
 * width and height through a formatted resource string, the page's panel is the content, and a
 * separator is the footer. The size and auto-switch accessors delegate to the page, so they work
 * only after createContent has built it. Approving applies the page's changes and then runs the
 * superclass approval, but only when the page reports modifications.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.LabeledPanel2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * <code>CaptureDialog</code> wraps a single <code>CapturePage</code> in
 * a dialog.
 *
 */
public class CaptureDialog extends TwoButtonDialog
{
    /**
     * Title and caption are looked up in the resource manager once, in the static block, so every
     * dialog shares the same text.
     */
    private static final String title;
    private static final String caption;
    private static final String messageFormat = CaptureDialog.decode(CaptureDialog.toChars(""));
    /**
     * Height passed to CapturePage.createPanel when the content is built.
     */
    private static final int panelHeight = 300;

    /**
     * Assigned in createContent rather than in the constructor, so every accessor below needs the
     * content to have been built first.
     */
    private CapturePage capturePage;

    static
    {
        title = QResourceManager.getInstance().getString(CaptureDialog.decode(CaptureDialog.toChars("")));
        caption = QResourceManager.getInstance().getString(CaptureDialog.decode(CaptureDialog.toChars("")));
    }


    public CaptureDialog (Frame owner)
    {
        super(owner, title);
    } // end of CaptureDialog(...)


    /**
     * Forwards to CapturePage.setSize, which limits each side to the screen size before the pane
     * takes it.
     */
    public void setPanelSize(Dimension dim)
    {
        capturePage.setSize(dim);
    }

    /**
     * The result is the page's selected size limited to the screen, as computed in
     * CapturePage.getSize.
     */
    public Dimension getPanelSize()
    {
        return capturePage.getSize();
    }

    /**
     * Auto-switch is stored as the option state of the page's pane, and isAutoSwitch reads the
     * same flag back.
     */
    public void setAutoSwitch(boolean autoSwitch)
    {
        capturePage.getPane().setOptionSelected(autoSwitch);
    }

    public boolean isAutoSwitch()
    {
        return capturePage.getPane().isOptionSelected();
    }

    public CapturePage getCapturePage()
    {
        return capturePage;
    }

    @Override
    protected JComponent createHeader()
    {
        // The current document must be a Document2, or the cast fails.
        Document2 document = (Document2) DocumentManager.getInstance().getDocument();
        // Width and height are boxed into an Integer array that fills the format's placeholders in
        // that order, for example 800 and 600 for an 800 by 600 document.
        String message = QResourceManager.getInstance().getFormattedString(messageFormat,
                new Integer [] { Integer.valueOf(document.getWidth()), Integer.valueOf(document.getHeight()) });
        return new LabeledPanel2(caption, message);
    }

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }

    @Override
    protected JComponent createContent()
    {
        capturePage = new CapturePage();
        // Builds the page panel with this dialog as its owner, then refresh loads the current
        // capture settings into it before it is shown.
        JPanel panel = capturePage.createPanel(this, panelHeight);
        capturePage.refresh();
        return panel;
    }

    @Override
    public void approve()
    {
        // An unmodified page applies nothing and skips super.approve.
        if (!capturePage.isModified())
        {
            return;
        }
        // The page's settings are stored before the superclass approval runs.
        capturePage.apply();
        super.approve();
    }

    /**
     * Masks a one-character input with the same value decode uses at index 4, and returns any
     * other input's characters unchanged.
     */
    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 0x06);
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
                    chars[i] ^= 0x69;
                    break;
                case 1:
                    chars[i] ^= 0x5B;
                    break;
                case 2:
                    chars[i] ^= 0x1D;
                    break;
                case 3:
                    chars[i] ^= 0x55;
                    break;
                case 4:
                    chars[i] ^= 0x06;
                    break;
            }
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

} // end of class CaptureDialog
