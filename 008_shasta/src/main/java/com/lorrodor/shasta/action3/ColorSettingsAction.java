/*
 * Keeps one shared set of default shape style values and opens the style editor when the action
 * fires. The constructor reads fill color, line width, stroke width and line color from the
 * PreferenceStore, falling back to fixed defaults. It then registers a PreferenceSaver built
 * around this instance with the store. isApplicable gates actionPerformed, which hands off to the
 * shared StyleEditorAction.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Color;
import java.awt.event.ActionEvent;

public class ColorSettingsAction extends BaseAction {
    /**
     * Created eagerly when the class loads; the constructor is private, so this field is the only
     * way to reach an instance.
     */
    public static ColorSettingsAction instance = new ColorSettingsAction();
    /**
     * Replaced once in the constructor and afterwards only handed out by getSettings, so every
     * caller sees and edits the same object.
     */
    private PortedShape settings = null;


    private ColorSettingsAction() {
        super(decode(""),
                decode(""));
        // The tooltip text is followed by a readable form of whatever keystroke getAccelerator
        // returns at this point.
        setShortDescription(QResourceManager.getInstance().getString(decode("")) + decode(
                "") + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(decode(""));
        setDisabledIconFromPath(decode(""));

        settings = new PortedShape();
        final PreferenceStore prefs = PreferenceStore.getInstance();
        // Each setting uses its stored value when present, otherwise the literal default: light
        // blue (102, 204, 255) fill, width 1.0, stroke 1, black line.
        settings.setFillColor(prefs.getColorOrDefault(decode(""),
                new Color(102, 204, 255)));
        settings.setLineWidth(prefs.getFloatOrDefault(decode(""), 1.0F));
        settings.setStrokeWidth(prefs.getIntOrDefault(decode(""), 1));
        settings.setLineColor(prefs.getColorOrDefault(decode(""),
                Color.BLACK));
        PreferenceStore.getInstance().addListener(new PreferenceSaver(this));
    }


    @Override
    public boolean isApplicable() {
        // Requires both that editing is allowed and that getCurrentSettings returns a non-null
        // page.
        return isEditingEnabled() && getCurrentSettings() != null;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        // Rechecked here so that a call arriving while the action is disabled does nothing.
        if (!isApplicable()) {
            return;
        }
        StyleEditorAction.instance.showEditor();
    }


    public PortedShape getSettings() {
        return settings;
    }


    // Strings are stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        // The key cycles with period five, so position 0 uses 62, position 6 uses 53 (6 % 5 = 1),
        // and so on; XOR with the same key twice restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled String, so equal results are the same object.
        return new String(chars).intern();
    }
}
