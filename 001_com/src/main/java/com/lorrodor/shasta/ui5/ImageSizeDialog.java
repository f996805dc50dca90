/*
 * Shows a two-button dialog whose header reports the current document's width and height and whose
 * body is a CaptureSettingsPage. The page is created in createContent, so the accessors that read
 * or change its size and the visibility of its size holder need that to have run first. Approving
 * saves the page's preferences and closes the dialog only when the page reports its size as
 * locked; otherwise approve returns with nothing saved and the dialog stays open.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class ImageSizeDialog extends DoubleButtonDialog {

    /**
     * Each constant is a resource key or pattern produced by running a literal through xorChars
     * and then decodeString when the class loads.
     */
    private static final String title = QResourceManager.getInstance().getString(decodeString(xorChars("")));

    private static final String message = QResourceManager.getInstance().getString(
            decodeString(xorChars("")));

    private static final String sizePattern = decodeString(xorChars(""));

    private static final int panelWidth = 300;

    /**
     * Null until createContent runs; every accessor below and approve dereference it.
     */
    private CaptureSettingsPage content;

    public ImageSizeDialog(Frame parent) {
        super(parent, title);
    }

    public void setPanelSize(Dimension size) {
        content.setSize(size);
    }

    public Dimension getPanelSize() {
        return content.getSize();
    }

    public void setPanelVisible(boolean visible) {
        // Visibility applies only to the page's size holder, not to the whole page.
        content.getSizeHolder().setVisible(visible);
    }

    public boolean isPanelVisible() {
        return content.getSizeHolder().isVisible();
    }

    public CaptureSettingsPage getPanel() {
        return content;
    }

    @Override
    protected JComponent createHeader() {
        Document2 doc = (Document2) DocumentManager.getInstance().getDocument();
        // The current document is cast to Document2, and its width and height fill the first and
        // second slots of sizePattern.
        Integer[] args = new Integer[] { Integer.valueOf(doc.getWidth()), Integer.valueOf(doc.getHeight()) };
        QResourceManager res = QResourceManager.getInstance();
        String sizeMessage = res.getFormattedString(sizePattern, args);
        JComponent infoComponent = new HeaderPanel(message, sizeMessage);
        return (infoComponent);
    }

    @Override
    protected JComponent createFooter() {
        return (new JSeparator());
    }

    @Override
    protected JComponent createContent() {
        content = new CaptureSettingsPage();
        // The panel is built 300 pixels wide, and preferences are loaded only after it exists.
        JPanel optionsPanel = content.createPanel(this, panelWidth);
        content.loadPreferences();

        return (optionsPanel);
    }

    @Override
    public void approve() {
        // With the size unlocked the click is ignored, so no preferences are written.
        if (!content.isSizeLocked())
            return;

        content.savePreferences();
        super.approve();
    }

    private static char[] xorChars(String temp) {
        // A one-character input has its character XORed with a fixed value, while longer input
        // passes through unchanged; the result always then goes through decodeString.
        char chars[] = temp.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x64;
        return chars;
    }

    // Applies the repeating five-value XOR mask to the characters.
    private static String decodeString(char chars[]) {
        char[] temp = chars;
        for (int i = 0, length = temp.length; i < length; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = (1936 - 1891);
                break;
            case 1:
                a = (1924 - 1910);
                break;
            case 2:
                a = (1939 - 1870);
                break;
            case 3:
                a = (1936 - 1868);
                break;
            default:
                a = (1938 - 1838);
                break;
            }
            temp[i] = (char) (temp[i] ^ a);
        }
        return (new String(temp).intern());
    }
}
