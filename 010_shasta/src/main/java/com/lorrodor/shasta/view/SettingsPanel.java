package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

public class SettingsPanel extends SectionPanel {

    private ItemListPanel settings;

    private static final String title =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String description =
            QResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static final String placement = decodeString(toXorChars(""));

    public SettingsPanel() {
        super(title, description, false);

        settings = new ItemListPanel(true);

        getBody().add(settings, placement);
    }

    public ProfileItem getSettings() {
        return settings.getSelectedItem();
    }

    public void setSettings(ProfileItem item) {
        settings.setSelectedItem(item);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 'Y';
        return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; ++index) {
            buffer[index] ^= (index % 5 == 0 ? '\u0008' : index % 5 == 1 ? 'G' : index % 5 == 2 ? '\u001B' : index % 5 == 3 ? '(' : 'Y');
        }
        return new String(buffer).intern();
    }
}
