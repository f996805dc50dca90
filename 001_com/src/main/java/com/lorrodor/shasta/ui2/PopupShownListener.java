/*
 * Reloads a ComboContext's fonts each time the listened-to component becomes visible, but only
 * when the context has not finished loading or when its showing-all flag differs from the boolean
 * stored in PreferenceStore under a key built at class load.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.preferences.PreferenceStore;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * When the component is shown, reloads the owner's fonts if loading is not
 * done or the stored preference differs from the owner's current state.
 */
class PopupShownListener extends ComponentAdapter {

    final ComboContext owner;

    PopupShownListener(ComboContext owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        // The preference is not read when loading is unfinished, because the || short-circuits.
        // For example, loading done, showing-all true and a stored false gives a reload, while
        // true and true skips it.
        if (! ComboContext.isLoadingDone(owner)
                || ComboContext.isShowingAll(owner) != PreferenceStore.getInstance().getBooleanOrDefault(prefKey, false)) {
            ComboContext.reloadFonts(owner);
        }
    }

    private static final String prefKey;

    static {
        // The key is XOR-decoded once from a character array, with five keys that cycle by index
        // modulo 5.
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (((int) chars[i]) ^ 81); break;
                case 1: chars[i] = (char) (((int) chars[i]) ^ 24); break;
                case 2: chars[i] = (char) (((int) chars[i]) ^ 87); break;
                case 3: chars[i] = (char) (((int) chars[i]) ^ 112); break;
                default: chars[i] = (char) (((int) chars[i]) ^ 56); break;
            }
        }
        prefKey = new String(chars).intern();
    }
}
