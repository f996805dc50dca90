package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.dialog2.TabbedDialog;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Dialog used to show the user's preferences.
 */
public class PreferencesDialog extends TabbedDialog implements ActionListener {
    /**  The dialog title. */
    public static final String dialogTitle;
    /** The general tab title. */
    public static final String generalTabTitle;
    /** A tab title. */
    public static final String loggingTabTitle;
    /** The proxy tab title. */
    public static final String secondTabTitle;
    /** A tab title. */
    public static final String thirdTabTitle;
    /** The cache settings tab title. */
    public static final String fourthTabTitle;
    /** The language tab title. */
    public static final String fifthTabTitle;
    /** The cache preferences tab title. */
    public static final String sixthTabTitle;
    /** The memory tab title. */
    public static final String seventhTabTitle;
    /** The panel width. */
    private static final int panelWidth = 420;
    /** The General panel. */
    private GeneralPreferencesPanel firstPanel;
    /** The proxy panel. */
    private ProxySettingsPanel secondPanel;
    /** The language panel. */
    private LanguagePanel thirdPanel;
    /** The cache panel. */
    private CacheSettingsPanel fourthPanel;
    /** The cache preferences panel. */
    private CachePreferencesPanel fifthPanel;
    /** The memory panel. */
    private MemoryPanel sixthPanel;

    static {
        QResourceManager qrm = QResourceManager.getInstance();
        dialogTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        generalTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        loggingTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        secondTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        thirdTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        fourthTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        fifthTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        sixthTabTitle = qrm.getString(decode(""));
        qrm = QResourceManager.getInstance();
        seventhTabTitle = qrm.getString(decode(""));
    }

    /**
     * XOR decoder for the resource keys.
     *
     * @param encoded
     *                The encoded key.
     * @return The decoded, interned key.
     */
    private static String decode(String encoded) {
        char[] tmpCharArray = encoded.toCharArray();
        for (int i = 0; tmpCharArray.length > i; i++) {
            int counter;
            switch (i % 5) {
                case 0:
                    counter = 20; break;
                case 1:
                    counter = 16; break;
                case 2:
                    counter = 11; break;
                case 3:
                    counter = 77; break;
                default:
                    counter = 124; break;
            }
            tmpCharArray[i] = (char) (tmpCharArray[i] ^ counter);
        }
        return new String(tmpCharArray).intern();
    }


    /**
     * Constructor.
     *
     * @param parent
     *                Parent Frame.
     * @param modality
     *                Indicates the modality type of this dialog.
     */
    public PreferencesDialog(Frame parent, boolean modality) {
        super(parent, dialogTitle, modality);
        if (QSystemUtilities.isWindows()) {
            setSize(new Dimension(440, 400));
            if (!PreferenceStore.checkFlag) {
                initDialog();
                return;
            }
        }
        setSize(new Dimension(440, 490));
        initDialog();
    }

    /**
     * Add the different tabs to the tabbed pane.
     *
     * @param tabpane
     *                The tabbed pane
     */
    @Override
    protected void addTabs(JTabbedPane tabpane) {
        boolean on = PreferenceStore.checkFlag;

        firstPanel = new GeneralPreferencesPanel(panelWidth);
        firstPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(generalTabTitle, firstPanel);

        thirdPanel = new LanguagePanel(panelWidth);
        thirdPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(fifthTabTitle, thirdPanel);

        secondPanel = new ProxySettingsPanel(panelWidth);
        secondPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(secondTabTitle, secondPanel);

        fourthPanel = new CacheSettingsPanel(panelWidth);
        fourthPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(fourthTabTitle, fourthPanel);

        fifthPanel = new CachePreferencesPanel(panelWidth);
        fifthPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(sixthTabTitle, fifthPanel);

        sixthPanel = new MemoryPanel(panelWidth);
        sixthPanel.setBorder(new EmptyBorder(Theme.getPanelInsets()));
        tabpane.addTab(seventhTabTitle, sixthPanel);

        if (on) {
            Node.checkCounter++;
        }
    }

    /**
     * Selects the tab with the given title.
     *
     * @param tabName
     *                The title of the tab to select.
     */
    public void selectTab(String tabName) {
        JTabbedPane tabbedPane = getTabs();
        tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(tabName));
    }

    /**
     * Method to set the visibility.
     *
     * @param status
     *                Will make the dialog visible if true.
     */
    @Override
    public void setVisible(boolean status) {
        if (status) {
            // put the preferences values in the panels
            firstPanel.loadValues();
            if (thirdPanel != null) {
                thirdPanel.loadSettings();
            }
            secondPanel.loadSettings();
            fourthPanel.loadSettings();
            fifthPanel.loadSettings();
            sixthPanel.updateValues();
        }
        super.setVisible(status);
    }

    /**
     * Saves the values of all panels and closes the dialog.
     */
    @Override
    public void onClose() {
        thirdPanel.saveSettings();
        firstPanel.saveValues();
        secondPanel.saveSettings();
        fourthPanel.saveSettings();
        fifthPanel.saveSettings();
        sixthPanel.release();

        super.onClose();
    }
}
