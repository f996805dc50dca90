/*
 * Options tab that adds a SpinnerPanel count below the shared capture-size controls and stores
 * that count next to the base settings. Its title is TAB_ID, and its icon, description, subtitle
 * and tooltip are resource lookups keyed by entries of the static table. Both strings and TAB_ID
 * are set in the static initializer, so they are ready before the constructor's super call reads
 * them. createHandler pairs the tab with a BlankDocumentBuilder.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.JPanel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.Preferences;

public class ScaleOptionsPanel extends AbstractOptionsPanel {
    public static final String TAB_ID;
    /**
     * Set by buildContent during createPanel, so loadSettings, saveSettings and getSliderValue
     * need createPanel to have run first.
     */
    private SpinnerPanel sliderPanel;

    public ScaleOptionsPanel() {
        // Both compact and stretch are false, so the size panel is built non-compact and the
        // content is held at the top by glue.
        super(TAB_ID, QResourceManager.getInstance().getImage(strings[2]),
                QResourceManager.getInstance().getString(strings[1]), QResourceManager.getInstance().getString(strings[3]),
                QResourceManager.getInstance().getString(strings[0]), false, false);
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // super runs first so the size panel is set too; the count key is strings[5] + title +
        // strings[4], and the count defaults to 1 when nothing is stored.
        sliderPanel.setCount(Preferences.getInstance().getInt(strings[5] + getTitle() + strings[4], 1));
    }

    @Override
    public void saveSettings() {
        super.saveSettings();
        // Writes under the same key that loadSettings reads.
        Preferences.getInstance().setInt(strings[5] + getTitle() + strings[4], sliderPanel.getCount());
    }

    public int getSliderValue() {
        return sliderPanel.getCount();
    }

    @Override
    protected JPanel buildContent(TwoButtonDialog2 dialog3, int width) {
        sliderPanel = new SpinnerPanel(dialog3, width);
        return sliderPanel;
    }

    @Override
    public DocumentBuilder createHandler() {
        return new BlankDocumentBuilder(this);
    }

    @Override
    public String toString() {
        // Returns a fixed table entry instead of the base description-plus-subtitle text.
        return strings[6];
    }

    private static final String[] strings;

    // Decodes the tab id first, then the string table.
    static {
        // The state starts at 6, so the first string becomes tabId. The state then goes to -1,
        // which fills slot 0, and states 0 to 5 fill slots 1 to 6. The array is published at state
        // 5.
        String[] stringParts = new String[7];
        String[] partsRef = stringParts;
        int index = 0;
        String encoded = "";
        String tabId = null;
        int e = 6;
        while (true) {
            int a = e;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int i = 0;
            char[] decoded = chars;
            while (true) {
                len = len;
                if (len <= i) {
                    break;
                }
                char[] chars2 = decoded;

                int n = i;
                char c = chars2[n];

                int variant;
                // For example, position 3 uses 3 % 5 = 3 and so key 83.
                switch (i % 5) {
                    case 0:
                        variant = 33;
                        break;
                    case 1:
                        variant = 90;
                        break;
                    case 2:
                        variant = 12;
                        break;
                    case 3:
                        variant = 83;
                        break;
                    default:
                        variant = 34;
                        break;
                }

                chars2[n] = (char) (c ^ variant);
                ++i;
            }
            String str = new String(decoded).intern();
            int len2 = len;

            switch (a) {
                case 0:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 2;
                    encoded = "";
                    e = 1;
                    continue;
                case 1:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 3;
                    encoded = "";
                    e = 2;
                    continue;
                case 2:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 4;
                    encoded = "";
                    e = 3;
                    continue;
                case 3:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 5;
                    encoded = "";
                    e = 4;
                    continue;
                case 4:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 6;
                    encoded = "";
                    e = 5;
                    continue;
                case 5:
                    partsRef[index] = str;
                    strings = stringParts;
                    break;
                case 6:
                    tabId = str;
                    encoded = "";
                    e = -1;
                    continue;
                default:
                    partsRef[index] = str;
                    partsRef = stringParts;
                    index = 1;
                    encoded = "";
                    e = 0;
                    continue;
            }
            break;
        }
        // Assigned after the loop, so the final field is set exactly once.
        TAB_ID = tabId;
    }
}
