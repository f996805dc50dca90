/*
 * Adds a row to the table shape on the active page inside an edit bracket, then notifies listeners
 * about the table. The action is enabled only while the active page holds a table shape. Its
 * label, short description and tooltip hint come from strings built in the static initializer,
 * which also creates the single instance.
 */
package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.TableShape;

import java.awt.event.ActionEvent;

public class ResetAction extends SelectionAwareAction {

    /**
     * Holds the short description and tooltip text at index 0, the label at 1 and the tooltip hint
     * at 2.
     */
    private static String[] keys;

    static public ResetAction instance;

    static {
        // unmask the stored strings
        String[] masked = { "", "", "" };
        keys = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            // Each character is XORed with one of five keys that cycle by index modulo 5.
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            keys[n] = new String(chars).intern();
        }
        instance = new ResetAction();
    }

    private ResetAction() {
        // The description argument is null; the short description and tooltip are set just below
        // instead.
        super(keys[1], null);
        setShortDescription(keys[0]);
        setTooltipWithHint(keys[0], keys[2]);
    }

    public void actionPerformed(ActionEvent e) {

        // Null when there is no active page or the page has no table, and the action then does
        // nothing.
        TableShape table = getModel();
        if (table == null) {
            return;
        }

        Page page = ActiveViews.getActiveView();
        if (page == null) {
            return;
        }

        // The edit bracket wraps only the row creation; the notification follows after it closes.
        beginEdit();
        table.createRow();
        endEdit();

        DocumentManager.getInstance().notifyUpdated(table);

    }

    @Override
    public boolean isEnabled() {
        TableShape model = getModel();
        return model != null;
    }

}
