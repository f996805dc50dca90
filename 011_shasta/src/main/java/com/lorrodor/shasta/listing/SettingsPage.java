/*
 * Settings page whose card is a RecordTablePanel wrapped in a LabeledRowPanel with a header text
 * and icon. The constructor hands BasePanel the page name, an icon, three resource strings and two
 * flags. All keys are XOR-decoded at class load. The table exists only after buildPanel has run,
 * so onShow and getPageItems depend on it.
 */
package com.lorrodor.shasta.listing;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.resource.ResourceManager;

public class SettingsPage extends BasePanel {

    public static final String pageName = decodeString("".toCharArray());
    /**
     * All six keys are used: 2 to 5 by the constructor, 0 and 1 for the panel header.
     */
    private static String[] lookupKeys = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
    };

    private RecordTablePanel pageList;

    public SettingsPage() {
        super(
                pageName,
                ResourceManager.getInstance().loadIcon(lookupKeys[3]),
                ResourceManager.getInstance().getString(lookupKeys[5]),
                ResourceManager.getInstance().getString(lookupKeys[4]),
                ResourceManager.getInstance().getString(lookupKeys[2]),
                false,
                true
        );
    }

    @Override
    protected JPanel buildPanel(PageChooserDialog pageChooser, int i) {
        ImageIcon headerIcon = ResourceManager.getInstance().loadIcon(lookupKeys[1]);
        String header = ResourceManager.getInstance().getString(lookupKeys[0]);
        pageList = new RecordTablePanel(pageChooser, true);
        LabeledRowPanel panel = new LabeledRowPanel(header, headerIcon, pageList, true);
        return panel;
    }

    @Override
    public void onShow(PageChooserDialog pageChooser) {
        super.onShow(pageChooser);
        // Button states are refreshed every time this page is shown, after BasePanel's own onShow.
        pageList.refreshButtons();
    }

    @Override
    public void onSelect(PageChooserDialog pageChooser) {
        super.onSelect(pageChooser);
    }

    public Vector getPageItems() {
        return pageList.getItems();
    }

    /**
     * XORs each character in place with a key character chosen by index mod 5, then interns the
     * result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? '$' : i % 5 == 1 ? '\t' : i % 5 == 2 ? ' ' : i % 5 == 3 ? 'O' : ')';
        }
        return new String(chars).intern();
    }
}
