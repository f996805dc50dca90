/*
 * Defines a page that shows an ImageListPanel under a titled icon header, below the shared
 * GaugeBar. It counts as modified only when both the base check and the list check pass. Its
 * string table is built through two helpers: toChars prepares the chars, and decode applies a
 * five-position key and interns the result. The static label is resolved from resources in the
 * same pass that completes the table.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ListPage extends BasePage {
    public static final String PAGE_KEY;
    private static final String label;
    private ImageListPanel list;

    private final static String[] strings;
    // decode the string table
    static {
        final String[] pieces = new String[6];
        String key = null;
        int index = 0;
        String encoded = "";
        // State 5 runs first and stores PAGE_KEY's value. Slots 0 to 5 then fill in order, and
        // case 4 publishes the table and resolves the label.
        int state = 5;
        while (true) {
            String decoded = decode(toChars(encoded));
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
                strings = pieces;
                // label is assigned only on this final path, which is the only way out of the
                // loop, so the final field is set once.
                label = QResourceManager.getInstance()
                        .getString(decode(toChars("")));
                break;
            case 5:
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

    public ListPage() {
        // The lookups use entries 0 (icon), 3 (name), 2 (description) and 1 (tooltip). fillHeight
        // is true, so the list fills the page height.
        super(PAGE_KEY,
              QResourceManager.getInstance().getImage(strings[0]),
              QResourceManager.getInstance().getString(strings[3]),
              QResourceManager.getInstance().getString(strings[2]),
              QResourceManager.getInstance().getString(strings[1]),
              false, true);
    }

    @Override
    public boolean isModified() {
        if (super.isModified() == false) return false;
        // Both checks must pass: a false base result returns early, and otherwise the list check
        // decides.
        return list.checkNotEmpty();
    }

    public Vector getItems() { return list.getItems(); }

    @Override
    protected JPanel createContent(TwoButtonDialog owner, int textSize) {
        // list is assigned only here, so isModified and getItems need createPanel to have run
        // first.
        list = new ImageListPanel(owner, false);
        final ImageIcon icon = QResourceManager.getInstance().getImage(strings[4]);
        return new IconTitledPanel(label, icon, list);
    }

    @Override
    public ViewletAction getSettings() { return new PageListBuilder(this); }

    @Override
    public String toString() { return strings[5]; }

    /**
     * Only a one-char input has its char XORed with 0x2b before decode; empty and longer inputs
     * pass through unchanged. toCharArray returns a fresh array, so decode may change it in place.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    /**
     * The position modulo 5 picks one of five key chars for each char, and the result is interned.
     */
    private static String decode(char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            chars[pos] = (char)(chars[pos] ^ (pos % 5 == 0 ? ('.') : pos % 5 == 1 ? ('\003') : pos % 5 == 2 ? ('Y') : pos % 5 == 3 ? ('s') : '+'));
        }
        return new String(chars).intern();
    }
}
