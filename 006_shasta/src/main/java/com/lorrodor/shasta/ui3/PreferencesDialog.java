/*
 * Edits the start, middle and end decor settings of a ShapeElement2 in a three-tab dialog.
 * createContent builds one SettingsPanel per tab. loadSettings copies the element's decors into
 * the pages, and applySettings writes the pages back. All titles are looked up from the resource
 * manager once, in the static initializer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.model.ShapeElement2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * PreferencesDialog defines a dialog for editing the preferences.
 */

public class PreferencesDialog extends ThreeButtonDialog {

    private JTabbedPane tabbedPane;

    /**
     * These pages exist only after createContent has run; loadSettings and applySettings
     * dereference them, so the content must be built first.
     */
    private SettingsPanel firstPage;
    private SettingsPanel secondPage;
    private SettingsPanel thirdPage;

    /**
     * These final statics have no initializer; the static block below assigns each one exactly
     * once when the class is initialized.
     */
    private static final String title;
    private static final String firstTabTitle;
    private static final String firstPanelTitle;
    private static final String secondTabTitle;
    private static final String secondPanelTitle;
    private static final String thirdTabTitle;
    private static final String thirdPanelTitle;

    /**
     * Constructs the preferences dialog relative to a dialog.
     * @param parent Dialog
     */
    public PreferencesDialog(Dialog parent) {
        // The title has already been set by the static initializer, which finishes before any
        // constructor can run.
        super(parent, title);
    }

    /**
     * Constructs the preferences dialog relative to a frame.
     * @param parent Frame
     */
    public PreferencesDialog(Frame parent) {
        super(parent, title);
    }

    /**
     * Applies the settings from the preferences dialog to a skin element.
     * @param element the element
     */
    public void applySettings(ShapeElement2 element) {
        // The pairing is first page with start decor, second with middle, third with end.
        // loadSettings uses the same pairing, so a load followed by an apply returns each decor
        // through the same page.
        firstPage.applyTo(element.getStartDecor());
        secondPage.applyTo(element.getMidDecor());
        thirdPage.applyTo(element.getEndDecor());
    }

    /**
     * Loads the settings from the preferences dialog from a skin element.
     * @param element the element
     */
    public void loadSettings(ShapeElement2 element) {
        firstPage.loadFrom(element.getStartDecor());
        secondPage.loadFrom(element.getMidDecor());
        thirdPage.loadFrom(element.getEndDecor());
    }

    @Override
    protected Insets getContentInsets() {
        // Replaces the content margins with LayoutSpacing's dialog insets.
        return LayoutSpacing.getDialogInsets();
    }

    protected int getSpacing() {
        return LayoutSpacing.getSpacing();
    }

    @Override
    protected JComponent createContent() {
        firstPage = new SettingsPanel(firstPanelTitle);
        secondPage = new SettingsPanel(secondPanelTitle);
        thirdPage = new SettingsPanel(thirdPanelTitle);

        // A single EmptyBorder built from the panel insets gives all three pages the same padding.
        EmptyBorder emptyBorder = new EmptyBorder(LayoutSpacing.getPanelInsets());

        firstPage.setBorder(emptyBorder);
        secondPage.setBorder(emptyBorder);
        thirdPage.setBorder(emptyBorder);

        tabbedPane = new JTabbedPane();
        // The order of these adds sets the tab order the user sees: start, middle, end.
        tabbedPane.add(firstTabTitle, firstPage);
        tabbedPane.add(secondTabTitle, secondPage);
        tabbedPane.add(thirdTabTitle, thirdPage);

        return tabbedPane;

    }

    static {
        // Runs once when the class is initialized. If any lookup here throws, the JVM raises
        // ExceptionInInitializerError and later uses of the class fail with NoClassDefFoundError.
        QResourceManager resourceManager = QResourceManager.getInstance();

        title = resourceManager.getString(decode(""));
        firstTabTitle = resourceManager.getString(decode(""));
        firstPanelTitle = resourceManager.getString(decode(""));
        secondTabTitle = resourceManager.getString(decode(""));
        secondPanelTitle = resourceManager.getString(decode(""));
        thirdTabTitle = resourceManager.getString(decode(""));
        thirdPanelTitle = resourceManager.getString(decode(""));
    }

    /**
     * Decodes a masked string.
     */
    private static String decode(String s) {
        // Each character is XORed with one of five keys picked by its index modulo 5. Because XOR
        // reverses itself, a masked resource key comes back plain, and the result is then
        // interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
