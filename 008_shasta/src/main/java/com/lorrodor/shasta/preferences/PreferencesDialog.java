package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.dialogs2.TabbedDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Widget;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * The dialog used to display the sequence of setting tabs relevant to the
 * application preferences.
 */
public class PreferencesDialog extends TabbedDialog implements ActionListener {

    /** Main title. */
    public static final String title = QResourceManager.getInstance().getString(xorDecode(""));
    /** Display panel title message. */
    public static final String displayTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** File panel title message. */
    public static final String fileTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Editor panel title message. */
    public static final String editorTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Cache panel title message. */
    public static final String cacheTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Network panel title message. */
    public static final String networkTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Look panel title message. */
    public static final String lookTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Directory panel title message. */
    public static final String directoryTabTitle = QResourceManager.getInstance().getString(xorDecode(""));
    /** Memory panel title message. */
    public static final String memoryTabTitle = QResourceManager.getInstance().getString(xorDecode(""));

    /** Tab content width. */
    private static final int tabWidth = 420;
    /** Display settings tab. */
    private GeneralPreferencesPanel displayTab;
    /** Editor settings tab. */
    private ProxyPreferencesPanel editorTab;
    /** Look settings tab. */
    private LanguagePreferencesPanel lookTab;
    /** Network settings tab. */
    private CachePreferencesPanel networkTab;
    /** Directory settings tab. */
    private ConnectionPreferencesPanel directoryTab;
    /** Memory tab. */
    private MemoryPanel memoryTab;

    /**
     * Creates the dialog with the given parent frame and modality.
     */
    public PreferencesDialog(Frame parent, boolean modal) {
        super(parent, title, modal);
        if(QSystemUtilities.isWindows()) {
            int height = 400;
            setSize(new Dimension(440, height));
            if (!PreferenceStore.guard) {
                layoutDialog();
                return;
            }
        }
        setSize(new Dimension(440, 490));
        layoutDialog();
    }

    // TabbedDialog methods.

    /**
     * Creates the tab panels.
     */
    @Override
    protected void buildTabs(JTabbedPane tabs) {
        boolean guard = PreferenceStore.guard;
        displayTab = new GeneralPreferencesPanel(tabWidth);
        displayTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(displayTabTitle, displayTab);

        lookTab = new LanguagePreferencesPanel(tabWidth);
        lookTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(lookTabTitle, lookTab);

        editorTab = new ProxyPreferencesPanel(tabWidth);
        editorTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(editorTabTitle, editorTab);

        networkTab = new CachePreferencesPanel(tabWidth);
        networkTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(networkTabTitle, networkTab);

        directoryTab = new ConnectionPreferencesPanel(tabWidth);
        directoryTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(directoryTabTitle, directoryTab);

        memoryTab = new MemoryPanel(tabWidth);
        memoryTab.setBorder(new EmptyBorder(metrics.getWideInsets()));
        tabs.addTab(memoryTabTitle, memoryTab);
        if(guard) {
            ++Widget.count;
        }
    }

    /**
     * Selects the specified settings tab.
     */
    public void selectTab(String selectedPage) {
        JTabbedPane tabs = getTabs();
        tabs.setSelectedIndex(tabs.indexOfTab(selectedPage));
    }

    // Dialog methods.

    /**
     * Updates all fields before becoming visible.
     */
    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            refreshTabs();
        }
        super.setVisible(flag);
    }

    // Data management methods.

    /**
     * Reloads the values shown in all tabs.
     */
    public void refreshTabs() {
        displayTab.loadSettings();
        if (lookTab != null) {
            lookTab.loadSettings();
        }
        editorTab.loadSettings();
        networkTab.loadValues();
        directoryTab.loadSettings();
        memoryTab.refreshValues();
    }

    /**
     * Stores the settings of all tab panels.
     */
    @Override
    public void saveAll() {
        lookTab.saveSettings();
        displayTab.saveSettings();
        editorTab.saveSettings();
        networkTab.saveValues();
        directoryTab.saveSettings();
        memoryTab.save();
        super.saveAll();
    }

    private static String xorDecode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ("\u001d0Mj{".charAt((i % 5)));
        }
        return new String(chars).intern();
    }
}
