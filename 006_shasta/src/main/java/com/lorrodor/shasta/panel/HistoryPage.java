/*
 * Defines a page whose content is an ItemListPanel wrapped in an IconTitledPanel, shown below the
 * shared GaugeBar. It keeps the base mode and size handling and updates the list's buttons after
 * each refresh. It reports a change only when the base check passes and the list has items.
 * getValue hands out the list's items as a raw Vector.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HistoryPage extends BasePage {
    public static final String PAGE_KEY;
    private ItemListPanel panel;

    private final static String[] strings;
    // decode the string table
    static {
        final String[] pieces = new String[7];
        String key = null;
        int index = 0;
        String encoded = "";
        // Same sequence as the other pages: state 6 stores PAGE_KEY's value first, then slots 0 to
        // 6 fill in order and case 5 publishes the table.
        int state = 6;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char)(chars[pos] ^ (pos % 5 == 0 ? '\020' : pos % 5 == 1 ? ('A') : pos % 5 == 2 ? ('T') : pos % 5 == 3 ? ('?') : '\f'));
            }
            String decoded = new String(chars).intern();
            switch (state) {
            case 0:
                pieces[index] = decoded;
                index = 2;
                encoded = "";
                state = 1;
                continue;
            case 1:
                pieces[index] = decoded;
                index = 3;
                encoded = "";
                state = 2;
                continue;
            case 2:
                pieces[index] = decoded;
                index = 4;
                encoded = "";
                state = 3;
                continue;
            case 3:
                pieces[index] = decoded;
                index = 5;
                encoded = "";
                state = 4;
                continue;
            case 4:
                pieces[index] = decoded;
                index = 6;
                encoded = "";
                state = 5;
                continue;
            case 5:
                pieces[index] = decoded;
                strings = pieces;
                break;
            case 6:
                key = decoded;
                encoded = "";
                state = -1;
                continue;
            default:
                pieces[index] = decoded;
                index = 1;
                encoded = "";
                state = 0;
                continue;
            }
            break;
        }
        PAGE_KEY = key;
    }

    public HistoryPage() {
        // The lookups use entries 5 (icon), 4 (name), 2 (description) and 3 (tooltip). fillHeight
        // is true, so the titled list stretches to fill the page height.
        super(PAGE_KEY,
              QResourceManager.getInstance().getImage(strings[5]),
              QResourceManager.getInstance().getString(strings[4]),
              QResourceManager.getInstance().getString(strings[2]),
              QResourceManager.getInstance().getString(strings[3]),
              false, true);
    }

    @Override
    protected JPanel createContent(TwoButtonDialog owner, int textSize) {
        // The header's icon and title come from resources under entries 1 and 0.
        final ImageIcon icon = QResourceManager.getInstance().getImage(strings[1]);
        final String title = QResourceManager.getInstance().getString(strings[0]);
        // panel is assigned only here, so refresh, isModified and getValue need createPanel to
        // have run first.
        panel = new ItemListPanel(owner, false);
        return new IconTitledPanel(title, icon, panel, true);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after BasePage has restored mode and size.
        panel.updateButtons();
    }

    @Override
    public boolean isModified() {
        // Both checks must pass: a false base result returns without asking the list, and a true
        // base result with an empty list still gives false.
        if (super.isModified() == false) return false;
        return panel.hasItems();
    }

    public Vector getValue() { return panel.getItems(); }

    @Override
    public ViewletAction getSettings() { return new HistoryEditor(this); }

    @Override
    public String toString() { return strings[6]; }
}
