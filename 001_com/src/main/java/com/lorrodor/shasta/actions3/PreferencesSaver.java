package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class PreferencesSaver
        implements PreferenceListener {
    final SettingsAction owner;
    private static final String[] strings;

    PreferencesSaver(SettingsAction settingsAction) {
        this.owner = settingsAction;
    }

    public void onChange(PreferenceEvent preferenceEvent) {
        if (preferenceEvent.getType() == 0) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            preferenceStore.setElementText(strings[1], SettingsAction.getPanel(this.owner).getWidthSetting());
            preferenceStore.setElementText(strings[3], SettingsAction.getPanel(this.owner).getHeightSetting());
            preferenceStore.setElementText(strings[2], SettingsAction.getPanel(this.owner).getSpacingSetting());
            preferenceStore.setElementText(strings[0], SettingsAction.getPanel(this.owner).getUnitSetting());
        }
    }

    static {
        String[] stringArray = new String[4];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0002';
                    break;
                }
                case 1: {
                    key = '1';
                    break;
                }
                case 2: {
                    key = '$';
                    break;
                }
                case 3: {
                    key = 'd';
                    break;
                }
                default: {
                    key = 'g';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0002';
                    break;
                }
                case 1: {
                    key = '1';
                    break;
                }
                case 2: {
                    key = '$';
                    break;
                }
                case 3: {
                    key = 'd';
                    break;
                }
                default: {
                    key = 'g';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0002';
                    break;
                }
                case 1: {
                    key = '1';
                    break;
                }
                case 2: {
                    key = '$';
                    break;
                }
                case 3: {
                    key = 'd';
                    break;
                }
                default: {
                    key = 'g';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\u0002';
                    break;
                }
                case 1: {
                    key = '1';
                    break;
                }
                case 2: {
                    key = '$';
                    break;
                }
                case 3: {
                    key = 'd';
                    break;
                }
                default: {
                    key = 'g';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[3] = new String(chars).intern();
        strings = stringArray;
    }
}
