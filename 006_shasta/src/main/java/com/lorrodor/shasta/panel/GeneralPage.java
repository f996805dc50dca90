/*
 * Defines a general settings page that, besides the base mode and size, stores one integer edited
 * through a SpinnerPanel. refresh first lets BasePage restore mode and size, then loads the
 * integer, using 1 when nothing is stored. apply saves the base values first and then the spinner
 * count under the same key. The SpinnerPanel is created in createContent, so createPanel must run
 * before refresh, apply or getValue.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.JPanel;

public class GeneralPage extends BasePage {
    public static final String PAGE_KEY;
    private SpinnerPanel panel;

    private final static String[] strings;
    // decode the string table
    static {
        final String[] pieces = new String[7];
        String key = null;
        int index = 0;
        String encoded = "";
        // Starting in state 6 sends the first decoded value to key for PAGE_KEY. The passes that
        // follow fill slots 0 to 6 in order, and case 5 publishes the table.
        int state = 6;
        while (true) {
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char)(chars[pos] ^ (pos % 5 == 0 ? 'd' : pos % 5 == 1 ? ']' : pos % 5 == 2 ? ('\003') : pos % 5 == 3 ? ('b') : 'Z'));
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
        // Assigned after the loop, so the final field receives exactly one value.
        PAGE_KEY = key;
    }

    public GeneralPage() {
        // The resource lookups use table entries 3 (icon), 5 (name), 4 (description) and 2
        // (tooltip). Both flags are false, so the content keeps its natural height above a glue
        // row.
        super(PAGE_KEY,
              QResourceManager.getInstance().getImage(strings[3]),
              QResourceManager.getInstance().getString(strings[5]),
              QResourceManager.getInstance().getString(strings[4]),
              QResourceManager.getInstance().getString(strings[2]),
              false, false);
    }

    @Override
    public void refresh() {
        super.refresh();
        int d;
        final PreferenceStore general = PreferenceStore.getInstance();
        // The key places the title between entries 1 and 0; 1 is used when no value is stored.
        d = general.getIntOrDefault(strings[1] + this.getTitle() + strings[0], 1);
        panel.setCount(d);
    }

    @Override
    public void apply() {
        super.apply();
        final PreferenceStore general = PreferenceStore.getInstance();
        general.setInt(strings[1] + this.getTitle() + strings[0], panel.getCount());
    }

    public int getValue() { return panel.getCount(); }

    @Override
    protected JPanel createContent(TwoButtonDialog owner, int textSize) {
        panel = new SpinnerPanel(owner, textSize);
        return panel;
    }

    @Override
    public ViewletAction getSettings() { return new GeneralEditor(this); }

    /**
     * Replaces BasePage's name-plus-description text with a fixed table entry.
     */
    @Override
    public String toString() { return strings[6]; }
}
