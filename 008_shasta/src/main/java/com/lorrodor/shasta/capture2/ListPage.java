/*
 * Capture page whose content is a ListPanel over a CaptureModel created in buildContent. load
 * refreshes that model, isAutoSize requires it to be complete, and getEntries passes its entries
 * to the SimpleDocumentBuilder made by createPresenter. buildContent must run before load or
 * getEntries, because model stays null until then. The page id and resource keys come from static
 * strings built by an XOR transform that cycles five keys by position.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.ui.menu.PageAction;

import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ListPage extends AbstractCapturePanel {

    /**
     * Page identifier passed first to the superclass constructor.
     */
    public static final String title6;
    private CaptureModel model;

    public ListPage() {
        super(
                title6,
                QResourceManager.getInstance().getImage(strings[1]),
                QResourceManager.getInstance().getString(strings[0]),
                QResourceManager.getInstance().getString(strings[2]),
                QResourceManager.getInstance().getString(strings[3]),
                false,
                true);

        return;
    }

    ///////////////////////////////////////////////////////////////

    @Override
    protected JPanel buildContent(TwoButtonDialog dialog, int index) {
        ImageIcon icon = QResourceManager.getInstance().getImage(strings[5]);
        String title = QResourceManager.getInstance().getString(strings[6]);
        // A new model is made on each call, replacing any earlier one, so load and getEntries
        // always use the latest.
        this.model = new CaptureModel(dialog, false);
        return new ListPanel(title, icon, this.model, true);
    }

    @Override
    public void load() {
        super.load();
        // The model is repopulated every time the page loads, after the base state is restored.
        this.model.refresh();
        return;
    }

    @Override
    public boolean isAutoSize() {

        // Auto-sizing needs both the base page's consent and a complete model.
        if ((super.isAutoSize()) ^ true) {
            return false;
        }

        return (this.model.isComplete());
    }

    ///////////////////////////////////////////////////////////////

    public Vector getEntries() {
        return (this.model.getEntries());
    }

    @Override
    public PageAction createPresenter() {
        return (new SimpleDocumentBuilder(this));
    }

    @Override
    public String toString() {
        // Fixed display text, used wherever the page appears as a string.
        return strings[4];
    }

    private static final String[] strings;

    static {
        // Unlike FilePage, there is no extra step for one-character strings; each array goes
        // straight to decodeChars.
        title6 = decodeChars("".toCharArray());

        String[] decoded = new String[7];
        String[] encoded = {"", "", "", "", "", "", ""};
        for (int index = 0; encoded.length > index; index = index + 1) {
            decoded[index] = decodeChars(encoded[index].toCharArray());
        }
        strings = decoded;
    }

    /**
     * XORs each character with one of five keys picked by position modulo 5, changes the array in
     * place, and interns the result.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        for (int position = 0; length > position; position = position + 1) {
            char current = chars[position];
            int key;
            switch (position % 5) {
                case 0: {
                    key = 89;
                }
                break;
                case 1: {
                    key = 37;
                }
                break;
                case 2: {
                    key = 105;
                }
                break;
                case 3: {
                    key = 71;
                }
                break;
                default: {
                    key = 37;
                }
            }
            chars[position] = (char) ((int) current ^ key);
        }

        return new String(chars).intern();

    }

}
