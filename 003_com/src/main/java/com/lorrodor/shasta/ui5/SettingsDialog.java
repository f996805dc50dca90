/*
 * A settings editor that shows ten option pages in a card navigation panel and edits a private
 * copy of a PageDocument. setSettings copies the caller's document and loads every page from that
 * copy. The footer buttons validate the pages and let each page write into the copy. The result
 * then goes either back into the original (accept) or into the document manager's current document
 * (apply). Every page must be a SettingsPage, because each loop over the pages casts them.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.ui6.CardNavigationPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SettingsDialog extends StandardDialog implements ActionListener {

    public SettingsDialog(Frame owner, boolean modal) {
        super(owner, dialogTitle, modal);
    }

    /**
     * Must run after createMainComponent has built tabs. It keeps the caller's document for accept
     * to overwrite and clears currentTab. It calls onOpen and then onLoad on every page with the
     * copy, and finally selects the first page's label.
     */
    public void setSettings(PageDocument settings) {
        originalSettings = settings;
        workingSettings = settings.copy();
        currentTab = null;
        for (int index = 0; index < tabs.getPageCount(); index++) {
            SettingsPage page = (SettingsPage) tabs.getPageComponent(index);
            page.onOpen(workingSettings);
            page.onLoad(workingSettings);
        }

        tabs.selectLabel(appearanceTab);
    }

    /**
     * createButtonRow fills the array in label order, so buttons[0..2] match buttonLabels[0..2]:
     * apply, OK, then the third button. OK is the root pane's default button, so Enter triggers
     * it.
     */
    protected JComponent createFooterComponent() {
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel panel = ComponentFactory.createButtonRow(
                new String[]{buttonLabels[0], buttonLabels[1], buttonLabels[2]}, this, buttons);
        applyButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        defaultsButton = (JButton) buttons[2];
        getRootPane().setDefaultButton(okButton);
        return panel;
    }

    /**
     * All ten pages get the same 400 px width. The card panel's scroll pane is fixed at 145 px
     * wide for both its minimum and preferred size, with a nominal 100 px height.
     */
    protected JComponent createMainComponent() {
        tabs = new ReplacingSelectionHandler(this);
        tabs.addPage(appearanceIcon, appearanceTab, new ItemFormPanel(TAB_WIDTH));
        tabs.addPage(editorIcon, editorTab, new ViewModePanel(TAB_WIDTH));
        tabs.addPage(colorsIcon, colorsTab, new TranslationOptionsPanel(TAB_WIDTH));
        tabs.addPage(fontsIcon, fontsTab, new TimingPanel(TAB_WIDTH));
        tabs.addPage(keysIcon, keysTab, new ToggleablePanel(TAB_WIDTH));
        tabs.addPage(toolsIcon, toolsTab, new GeneralOptionsPanel(TAB_WIDTH));
        tabs.addPage(printIcon, printTab, new LocaleController(TAB_WIDTH));
        tabs.addPage(spellIcon, spellTab, new ImageOptionsPanel(TAB_WIDTH));
        tabs.addPage(filesIcon, filesTab, new ImageSelectionPanel(TAB_WIDTH));
        tabs.addPage(advancedIcon, advancedTab, new GlobalFlags(TAB_WIDTH));

        JScrollPane sp = tabs.getScrollPane();
        sp.setMinimumSize(new Dimension(PANE_WIDTH, 100));
        sp.setPreferredSize(new Dimension(PANE_WIDTH, 100));

        return tabs;
    }

    /**
     * Returns null when nothing is selected (index -1) or when the selected component is not a
     * SettingsPage.
     */
    private SettingsPage getCurrentTab() {
        int index = tabs.getSelectedIndex();
        if (index != -1) {
            Component pane = tabs.getPageComponent(index);
            if (pane != null && pane instanceof SettingsPage) {
                return (SettingsPage) pane;
            }
        }
        return null;
    }

    private void showInvalidInput() {
        Dialogs.showError(invalidInputMessage, this);
    }

    /**
     * Validation must pass first. applyAll then lets every page finish writing into the working
     * copy. Next, the copy goes into the document given to setSettings, and only after that does
     * the dialog close.
     */
    public void accept() {
        if (!validateAll()) {
            return;
        }
        applyAll();
        originalSettings.copyFrom(workingSettings);
        super.accept();
    }

    /**
     * The selected page first saves its widgets into the working copy, so its checks see unsaved
     * edits. Then every page is checked in order. The first page that fails is selected, an error
     * is shown, and the method returns false.
     */
    private boolean validateAll() {
        boolean valid;
        SettingsPage tab = getCurrentTab();
        if (tab != null) {
            tab.onSave(workingSettings);
            if (!tab.onValidate(workingSettings)) {
                showInvalidInput();
                return false;
            }
        }

        for (int index = 0; index < tabs.getPageCount(); index++) {
            valid = ((SettingsPage) tabs.getPageComponent(index)).onValidate(workingSettings);
            if (!valid) {
                tabs.selectIndex(index);
                showInvalidInput();
                return false;
            }
        }
        valid = true;
        return valid;
    }

    /**
     * Repeats validateAll's save-and-validate steps and returns early on the same failures. Only
     * when every page passes does it call onClose on each page with the working copy.
     */
    private void applyAll() {
        boolean valid;
        SettingsPage tab = getCurrentTab();
        if (tab != null) {
            tab.onSave(workingSettings);
            if (!tab.onValidate(workingSettings)) {
                showInvalidInput();
                return;
            }
        }

        for (int index = 0; index < tabs.getPageCount(); index++) {
            valid = ((SettingsPage) tabs.getPageComponent(index)).onValidate(workingSettings);
            if (!valid) {
                tabs.selectIndex(index);
                showInvalidInput();
                return;
            }
        }
        for (int index = 0; index < tabs.getPageCount(); index++) {
            ((SettingsPage) tabs.getPageComponent(index)).onClose(workingSettings);
        }
    }

    /**
     * Validates and applies the same way accept does. The result goes to the document manager's
     * current document, which is also marked loaded. The dialog stays open, and the document
     * passed to setSettings is left unchanged. With no current document, nothing is copied.
     */
    private void applyActive() {
        if (!validateAll()) {
            return;
        }
        applyAll();
        PageDocument activeDocument = DocumentManager.getInstance().getDocument();
        if (activeDocument != null) {
            activeDocument.copyFrom(workingSettings);
            activeDocument.setLoaded(true);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Dispatches on the event source: the apply button applies to the current document, OK
        // calls accept, and the third footer button calls cancel().
        Object o = e.getSource();
        if (o == applyButton) {
            applyActive();
        } else if (o == cancelButton) {
            // nothing to do for this button
        } else if (o == defaultsButton) {
            cancel();
        } else if (o == okButton) {
            accept();
        }
    }

    /**
     * Package-level accessors. setCurrentTabOf returns the tab it stores. activeTabOf goes through
     * getCurrentTab rather than reading the field.
     */
    static SettingsPage currentTabOf(SettingsDialog dialog) {
        return dialog.currentTab;
    }

    static SettingsPage setCurrentTabOf(SettingsDialog dialog, SettingsPage tab) {
        return dialog.currentTab = tab;
    }

    static SettingsPage activeTabOf(SettingsDialog dialog) {
        return dialog.getCurrentTab();
    }

    static PageDocument settingsOf(SettingsDialog dialog) {
        return dialog.workingSettings;
    }

    private CardNavigationPanel tabs;
    private PageDocument originalSettings;
    private PageDocument workingSettings;
    private SettingsPage currentTab;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton okButton;
    private JButton defaultsButton;

    /**
     * These labels, the icons and the message are resolved once, in textual order, when the class
     * is initialized. Each comes from the resource manager using a key built by decode and
     * toChars.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String appearanceTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String editorTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String colorsTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String fontsTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String keysTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String toolsTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String printTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String spellTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String filesTab = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String advancedTab = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final Icon appearanceIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon editorIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon colorsIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon fontsIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon keysIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon toolsIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon printIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon spellIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon filesIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
    private static final Icon advancedIcon = QResourceManager.getInstance().getImage(decode(toChars("")));

    private static final String invalidInputMessage = QResourceManager.getInstance().getString(decode(toChars("")));

    /**
     * TAB_WIDTH is passed to every page constructor. PANE_WIDTH sizes the card panel's scroll
     * pane.
     */
    private static final int TAB_WIDTH = 400;
    private static final int PANE_WIDTH = 145;

    private static final String[] buttonLabels = new String[3];

    // Decodes the XOR-masked resource keys for the three dialog buttons.
    static {
        String[] collectedStrings = buttonLabels;
        int stringIndex = 0;
        int phase = -1;
        String src = "";
        // Three passes, with phase -1, 0 and 1, store indexes 0, 1 and 2 in turn. The continue in
        // phase 0 skips the shared tail, which would otherwise reset the index to 1.
        decoding:
        while (true) {
            String string = decode(toChars(src));
            switch (phase) {
                case 0:
                    collectedStrings[stringIndex] = string;
                    stringIndex = 2;
                    src = "";
                    phase = 1;
                    continue;
                case 1:
                    collectedStrings[stringIndex] = string;
                    break decoding;
            }
            collectedStrings[stringIndex] = string;
            collectedStrings = buttonLabels;
            stringIndex = 1;
            src = "";
            phase = 0;
        }
    }

    /**
     * A one-character string gets XOR 91 here and then 37 from decode, a net 91 ^ 37 = 126. Other
     * strings pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 91);
        }
        return chars;
    }

    /**
     * XORs each character in place with the value for its index mod 5, so index 8 gets 90. Because
     * XOR undoes itself, running the same cycle twice restores the input.
     */
    private static String decode(char[] chars) {
        int XOR_COUNT = 5;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char xorVal = 0;
            switch (i % XOR_COUNT) {
                case 0:
                    xorVal = 37;
                    break;
                case 1:
                    xorVal = 18;
                    break;
                case 2:
                    xorVal = 22;
                    break;
                case 3:
                    xorVal = 90;
                    break;
                default:
                    xorVal = 91;
            }
            chars[i] = (char) (chars[i] ^ xorVal);
        }
        String result = new String(chars);
        return result.intern();
    }
}
