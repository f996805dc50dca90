/*
 * Settings page that adds a number spinner below the shared mode and size selector. It stores the
 * spinner's value in preferences under a key built from the page name, and it returns a
 * BlankDocumentBuilder bound to itself as its model. Its icon and header texts come from the
 * resource manager, using keys from the local string table.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.JPanel;

/**
 * Settings page that also stores a number chosen in a {@link SpinnerPanel}.
 */
public class GeneralPage extends SettingsPage {

    public static final String name2 = decode("");
    private SpinnerPanel panel;

    public GeneralPage() {
        super(name2, QResourceManager.getInstance().getImage(strings[4]), QResourceManager.getInstance().getString(strings[3]), QResourceManager.getInstance().getString(strings[5]), QResourceManager.getInstance().getString(strings[6]), false, false);
    }

    public void load() {
        super.load();
        XmlPreferences preferences = XmlPreferences.getInstance();
        // The key is a table prefix, then the page name, then a table suffix; when no entry exists
        // the spinner gets 1.
        int count = preferences.getIntOrDefault(strings[1]+getName()+strings[0], 1);
        panel.setValue(count);
    }

    public void save() {
        super.save();
        XmlPreferences preferences = XmlPreferences.getInstance();
        // Written under the same key that load reads, so the saved count comes back on the next
        // load.
        preferences.setInt(strings[1]+getName()+strings[0], panel.getValue());
    }

    public int getSelection() {
        return panel.getValue();
    }

    protected JPanel createContent(TwoButtonDialog2 baseDialog, int parentWidth) {
        // Kept in the field read by load, save and getSelection, so those methods need createPanel
        // to have run and called this first.
        panel = new SpinnerPanel(baseDialog, parentWidth);
        return panel;
    }

    public BaseController createModel() {
        return new BlankDocumentBuilder(this);
    }

    public String toString() {
        return strings[2];
    }

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-masked and unmasked here.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
