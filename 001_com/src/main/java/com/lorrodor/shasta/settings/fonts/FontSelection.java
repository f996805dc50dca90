package com.lorrodor.shasta.settings.fonts;

import com.lorrodor.shasta.preferences.PreferenceStore;

import java.util.Vector;

/**
 * The user's ordered list of selected font families (the options dialog's font page,
 * ui5.FontPickerPanel), kept in the preference store.
 */
public final class FontSelection {

    /** Preference path of the selected font list. */
    private static final String SELECTED_FONTS_KEY = "fonts.selected";

    private static FontSelection instance;

    private final Vector<String> fonts = new Vector<String>();

    private FontSelection() {
        load();
    }

    public static synchronized FontSelection getInstance() {
        if (instance == null) {
            instance = new FontSelection();
        }
        return instance;
    }

    /** Reads the list from the preference store, dropping what was not stored. */
    private void load() {
        fonts.clear();
        for (Object name : PreferenceStore.getInstance().getStringList(SELECTED_FONTS_KEY)) {
            if (!fonts.contains(name)) {
                fonts.add((String) name);
            }
        }
    }

    /** @return a copy of the selected font names, in order */
    public Vector getSelectedFonts() {
        return new Vector<String>(fonts);
    }

    /** Appends a font to the selection unless it is in it already. */
    public void addFont(String name) {
        if (!fonts.contains(name)) {
            fonts.add(name);
        }
    }

    public void removeFont(String name) {
        fonts.remove(name);
    }

    /** Moves a font one place towards the start of the list. */
    public void moveUp(String name) {
        int index = fonts.indexOf(name);
        if (index > 0) {
            fonts.remove(index);
            fonts.add(index - 1, name);
        }
    }

    /** Moves a font one place towards the end of the list. */
    public void moveDown(String name) {
        int index = fonts.indexOf(name);
        if (index >= 0 && index < fonts.size() - 1) {
            fonts.remove(index);
            fonts.add(index + 1, name);
        }
    }

    /** Writes the selection to the preference store and saves it. */
    public void store() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setStringList(SELECTED_FONTS_KEY, fonts);
        store.save();
    }
}
