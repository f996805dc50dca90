/*
 * Lets the user add a ToolGroup element through the ElementAction flow, and configures each new
 * element with a ComponentFactory. isCreateAllowed builds that factory into the settings field in
 * one of two ways. For one application label outside the enterprise edition it uses fixed values;
 * otherwise it loads stored preferences and lets the user edit them in a modal FilterDialog.
 * createElement then asks the same factory for the panel, so it depends on an earlier
 * isCreateAllowed call having filled settings. The static block fills the two preference keys and
 * the string table before it creates the shared instance, because the constructor reads that
 * table.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.ui3.ComponentFactory;
import com.lorrodor.shasta.ui3.FilterDialog;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.ViewletKind;
import com.lorrodor.shasta.view.Window2;

public class ColorTool extends ElementAction {
    public static ColorTool instance;

    public ColorTool() {
        super(strings[2]);

        setSmallIconFromPath(strings[3]);
        setDisabledIconFromPath(strings[1]);
    }

    @Override
    protected Class getElementClass() {
        return ToolGroup.class;
    }

    @Override
    protected String getElementName() {
        return ToolGroup.defaultTitle;
    }

    @Override
    protected boolean isCreateAllowed() {
        Document2 project = getActiveSession().getHostPanel();
        settings = new ComponentFactory();
        settings.setName("");

        // For a matching application label outside the enterprise edition, the dialog is skipped
        // and the factory gets a false flag and the fixed type typeM.
        if (Application.getInstance().getLabel().equals(strings[0]) && Application.getInstance().getEdition() != Edition.ENTERPRISE) {
            settings.setFlag(false);
            settings.setType(ViewletKind.typeM);
            // When skipChecks is set, control falls through: the preference values below overwrite
            // the fixed flag and type, and the dialog is still shown.
            if (!skipChecks) {
                return true;
            }
        }
        // The stored flag is read with the host panel's locked state passed as the fallback
        // argument, and the type is looked up from its stored key.
        settings.setFlag(PreferenceStore.getInstance().getBooleanOrDefault(colorPrefKey, project.isLocked()));
        settings.setType(ViewletKind.forKey(PreferenceStore.getInstance().getString(fontPrefKey)));

        FilterDialog dialog = new FilterDialog(Application.getInstance().getFrame());
        dialog.populate(settings);

        boolean accepted = dialog.showModal();
        dialog.dispose();

        // On cancel nothing is saved and settings keeps the prefilled values; returning false
        // stops the creation.
        if (!accepted) {
            return false;
        } else {
            settings = dialog.getValue();
        }
        // Saving happens only after acceptance, so the next dialog opens with these choices.
        savePreferences(settings);

        return true;
    }

    /**
     * Shared between isCreateAllowed and createElement, and replaced on every isCreateAllowed
     * call, so it always holds the most recent choice.
     */
    private ComponentFactory settings;

    @Override
    protected Window2 createElement(Page prototype) {
        return settings.createPanel(prototype);
    }

    /**
     * Writes under the same two keys that isCreateAllowed reads, so storing the type's key lets
     * forKey restore the same type next time.
     */
    private void savePreferences(ComponentFactory action) {
        PreferenceStore preferences = PreferenceStore.getInstance();
        preferences.setBoolean(colorPrefKey, action.isFlag());
        preferences.setString(fontPrefKey, action.getType().getKey());
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    static private final String colorPrefKey;
    static private final String fontPrefKey;
    static private final String[] strings;
    // Decodes the two preference keys and the string table, then creates the shared instance.
    static {
        // seed picks where each pass goes: 3 and 4 fill the color and font keys, then -1, 0, 1 and
        // 2 fill slots 0 to 3, so the loop runs six passes and leaves at seed 2.
        int seed = 3, mask, position = 0;
        String[] results = new String[4];
        String literal = "";
        String colorKey = null;
        String fontKey = null;

        decode:
        while (true) {
            char[] characters = literal.toCharArray();
            int length = characters.length;

            // Each character is XORed with a mask that cycles every five positions; for example,
            // index 7 uses 7 % 5 = 2, which is mask 42.
            for (int i = 0; length > i; i++) {
                switch(i % 5) {
                    case 0:
                        mask = 109; //m
                        break;
                    case 1:
                        mask = 70; //F
                        break;
                    case 2:
                        mask = 42; //*
                        break;
                    case 3:
                        mask = 126; //~
                        break;
                    case 4:
                    default:
                        mask = 7;
                        break;
                }
                characters[i] = (char)(characters[i] ^ mask);
            }

            // Interning makes equal results share one String instance.
            literal = new String(characters).intern();

            switch(seed) {
                case 0:
                    results[position] = literal;
                    position = 2;
                    literal = "";
                    seed = 1;
                    break;
                case 1:
                    results[position] = literal;
                    position = 3;
                    literal = "";
                    seed = 2;
                    break;
                case 2:
                    results[position] = literal;
                    break decode;
                case 3:
                    colorKey = literal;
                    literal = "";
                    seed = 4;
                    break;
                case 4:
                    fontKey = literal;
                    literal = "";
                    seed = -1;
                    break;
                case -1:
                default:
                    results[position] = literal;
                    position = 1;
                    literal = "";
                    seed = 0;
                    break;
            }
        }

        colorPrefKey = colorKey;
        fontPrefKey = fontKey;
        strings = results;
        // Created last because the constructor reads strings, which must already be assigned.
        instance = new ColorTool();
    }
}
