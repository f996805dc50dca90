/*
 * Resizes the document hosting the current page. It reads the current size and a bound taken from
 * the largest overlay box among the document's pages, then lets the user pick a new size and
 * display mode in a ResolutionDialog. Shrinking either side and choosing STRETCH each require
 * their own OK/cancel confirmation. An accepted change is not applied here: openResizeDialog wraps
 * it in an ArrangeTask and queues it on the Swing event thread. A title string is loaded from
 * resources during class initialization and returned by getTitle.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ResolutionDialog;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The action class that changes the size of the current document after asking the user
 * for the new size and type.
 *
 * @see com.lorrodor.shasta.ui2.ResolutionDialog
 */
public class ResizeAction extends BaseAction {

    /**
     * Index 0 is the format key of the shrink warning, 1 the key of the STRETCH warning, 2 the key
     * of both confirmation titles, and 3 goes to the superclass constructor.
     */
    private static final String[] encodedStrings = new String[] {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    static {
        instance = new ResizeAction();
        // title is static final with no initializer, so this is its single assignment, made once
        // when the class loads.
        title = QResourceManager.getInstance().getString(decode(toChars("")));
    }

    public ResizeAction() {
        super(encodedStrings[3]);
    }

    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Both the current page and its host document must exist; otherwise no dialog is shown.
        Page page = getCurrentSettings();

        if (page == null)
            return;

        Document2 doc = page.getHostPanel();

        if (doc == null)
            return;

        ResolutionDialog dialog = new ResolutionDialog(AppConfig.getInstance().getFrame());
        Dimension size = new Dimension(doc.getWidth(), doc.getHeight());
        Dimension maxSize = computeMaxSize(doc);
        // The bound is clipped to the current size on each side, so a current size of 800x600 and
        // a largest box of 1024x480 give 800x480.
        if (maxSize.width > size.width)
            maxSize.width = size.width;
        if (maxSize.height > size.height)
            maxSize.height = size.height;
        dialog.setCurrentSize(size);
        dialog.configureSpinners(maxSize, size);
        // The dialog starts on DEFAULT unless the page's overlay box uses some other mode than
        // STRETCH or TILE; those two are never preselected.
        DisplayMode type = DisplayMode.DEFAULT;
        SlideGroup sequence = page.getOverlayBox();
        if ((sequence != null) &&
                (sequence.getLayout2() != DisplayMode.STRETCH) &&
                (sequence.getLayout2() != DisplayMode.TILE))
            type = sequence.getLayout2();
        dialog.setSelectedType(type);
        if (dialog.showModal()) {
            Dimension newSize = dialog.getEnteredSize();
            DisplayMode newType = dialog.getSelectedType();
            // The size alone decides: if only the mode changed, the change is dropped.
            if (newSize.equals(size))
                return;
            String message;
            // Shrinking on either side, for example 800x600 to 800x500, asks for confirmation,
            // with the old and new width and height as format arguments 0 to 3.
            if ((newSize.width < size.width) || (newSize.height < size.height)) {
                message = QResourceManager.getInstance()
                        .getFormattedString(encodedStrings[0], new Object[] {size.width,
                                size.height,
                                newSize.width,
                                newSize.height});
                // Only CANCEL_OPTION aborts; closing the box returns CLOSED_OPTION, which lets the
                // resize continue.
                if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(),
                        message,
                        QResourceManager.getInstance().getString(encodedStrings[2]),
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                    dialog.dispose();
                    return;
                }
            }
            // This check is separate from the shrink check, so a shrinking STRETCH resize shows
            // both prompts.
            if (newType == DisplayMode.STRETCH) {
                message = QResourceManager.getInstance().getString(encodedStrings[1]);
                if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(),
                        message,
                        QResourceManager.getInstance().getString(encodedStrings[2]),
                        JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                    dialog.dispose();
                    return;
                }
            }
            dialog.dispose();
            // The resize itself runs later on the event thread, after this method has returned.
            openResizeDialog(doc, newSize, newType, true);
        }
        dialog.dispose();
    }

    public void openResizeDialog(Document2 document, Dimension newSize, DisplayMode newType, boolean flag) {
        // The task is wrapped in a DeferredStartTask and posted with invokeLater, so it starts
        // only after the current event has been fully handled.
        ArrangeTask task = new ArrangeTask(this, document, newSize, newType, true);

        SwingUtilities.invokeLater(new DeferredStartTask(this, task));
    }

    @Override
    public boolean isApplicable() {
        return getCurrentSettings() != null;
    }

    protected Dimension computeMaxSize(Document2 doc) {
        // Width and height are maximized separately over the pages' overlay boxes, so boxes of
        // 400x300 and 200x500 give 400x500. Pages without a box are skipped, and with no pages the
        // result is 0x0. If stopFlag, read once at entry, is non-zero, only the first page is
        // examined.
        int state = LoggerFactory.stopFlag;
        Dimension result = new Dimension(0, 0);
        ItemGroup templates = doc.getItems3();

        for (int count = 0; count < templates.getChildCount(); ++count) {
            Page page = templates.childAt(count);
            SlideGroup slot = page.getOverlayBox();

            if (slot != null) {
                result.width = Math.max(result.width, slot.getWidth());
                result.height = Math.max(result.height, slot.getHeight());
            }
            if (state != 0)
                break;
        }
        return result;
    }

    /**
     * @return the title string loaded once when the class is initialized.
     */
    static String getTitle() {
        return title;
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toChars(String value) {
        // Only input one character long gets the extra XOR with 0x50; decode then changes the
        // returned array in place.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Strings are stored XOR-encoded with a five-value key
    private static String decode(char[] chars) {
        // The array is changed in place; each character is XORed with a key chosen by index mod 5,
        // so index 5 uses key 85 again.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static ResizeAction instance;

    private static final String title;
}
