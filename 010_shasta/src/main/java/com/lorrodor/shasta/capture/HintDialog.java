/*
 * Hint dialog with a message, an image and a don't-show-again checkbox. showIfNeeded checks a
 * boolean preference and returns early if it is already set; otherwise it builds the dialog,
 * centers and shows it, and reads the checkbox after setVisible returns. It then records the
 * choice in the preference and disposes the dialog. The preference key, the resource keys and the
 * title and label are decoded and resolved in the static block before any dialog exists.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.ButtonDialog;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

///////////////////////////////////////////////////////////////////////////////

public class HintDialog extends ButtonDialog
{
    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private static final String title;

    /**
     * Localized label of the don't-show-again checkbox, resolved once for all instances.
     */
    private static final String checkBoxLabel;

    /**
     * Used as a raw Preferences key, not looked up through the resource manager.
     */
    private static final String preferenceKey;

    /**
     * Width passed to the HTML pane so that the message text wraps at this size.
     */
    private static final int WIDTH = 250;

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private JCheckBox dontShowAgainBox;

    // Resource keys of the image and of the message text
    private static final String[] texts;

    /**
     * The keys are decoded first, and then the title and checkbox label are resolved through the
     * resource manager.
     */
    static
    {
        // Defaults to false when read, so the hint is shown until the user opts out.
        preferenceKey = decodeString(decodeChars(""));

        // Index 0 holds the image resource key and index 1 the message resource key, as
        // createContent uses them.
        texts = new String[2];
        texts[0] = decodeString(decodeChars(""));
        texts[1] = decodeString(decodeChars(""));

        title = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        checkBoxLabel = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public static void showIfNeeded(final Frame parent)
    {
        // If the user asked not to see this hint again, get out of here
        if (Preferences.getInstance().getBoolean(preferenceKey, false))
        {
            // No dialog is created once the preference is set.
            return;
        }

        // OK, create a hint dialog
        final HintDialog dialog = new HintDialog(parent);
        // Keeps the hint above other always-on-top windows, such as the capture control dialog.
        dialog.setAlwaysOnTop(true);

        // To make things nice, put the dialog in the center of the screen
        WindowUtils.centerOnScreen(dialog);
        // The checkbox is read only after this call returns.
        dialog.setVisible(true);

        // If we're asked not to hint again about hints, storing this fact
        // in the preferences makes it go away next time as well
        if (dialog.dontShowAgainBox.isSelected())
        {
            // This only ever sets the preference to true; nothing in this class sets it back to
            // false.
            Preferences.getInstance().setBoolean(preferenceKey, true);
        }

        // And dump it again
        dialog.dispose();
    }

    // ------------------------------------------------------------------------
    // GUI creation
    // ------------------------------------------------------------------------

    private HintDialog(final Frame parent)
    {
        // The third argument passed to ButtonDialog is true.
        super(parent, title, true);
    }

    // ------------------------------------------------------------------------
    // GUI creation
    // ------------------------------------------------------------------------

    @Override
    protected JComponent createContent()
    {
        // Builds a single-column GridBag layout whose three rows hold the message, the image and
        // the checkbox.
        final QResourceManager manager = QResourceManager.getInstance();
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();

        // First row and first column - Message text
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(ComponentFactory.createHtmlPane(manager.getString(texts[1]),
                WIDTH), c);

        // Second row - The image
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        // The theme's section spacing height separates the image from the text; because the
        // constraints object is reused, this top inset also applies to the checkbox row.
        c.insets.top = com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getSectionSpacing().height;
        c.anchor = GridBagConstraints.CENTER;
        final ImageIcon icon = manager.getImage(texts[0]);
        panel.add(new JLabel(icon), c);

        // Third row and first column - Don't show dialog again
        c.gridy++;
        // fill NONE and weightx 0 carry over from the image row, so the checkbox keeps its
        // preferred size and is moved back to the left.
        c.anchor = GridBagConstraints.WEST;
        dontShowAgainBox = new JCheckBox(checkBoxLabel);
        panel.add(dontShowAgainBox, c);

        return panel;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        // A one-character string gets an extra XOR with 4 before decodeString XORs index 0 with
        // 97, so the net key for that character is 4 ^ 97 = 101.
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 4);
            return chars;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // Each character is XORed with a key chosen by its index modulo 5; the array is changed in
        // place.
        for (int i = 0, m = chars.length; i < m; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] = (char) (chars[i] ^ 97);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 24);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 124);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 76);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 4);
                break;
            }
        }
        // The result is interned, so repeated decodes of equal keys return the same String
        // instance.
        return new String(chars).intern();
    }
}
