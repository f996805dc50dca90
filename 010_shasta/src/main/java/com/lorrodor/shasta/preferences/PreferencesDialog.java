/*
 * Shows the preferences window as a tabbed dialog built on BaseDialog2. Tab titles are looked up
 * once in the static block through QResourceManager, using keys produced by cvt. addTabs creates
 * six settings panels of one shared width. setVisible(true) has each panel load its current values
 * before the dialog appears. save has each panel store its values before handing over to the base
 * class, and the constructor picks the window height by platform before calling initComponents.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.dialog3.BaseDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class PreferencesDialog extends BaseDialog2 implements ActionListener {

    public static final String dialogTitle,
            firstTabTitle,
            secondTabTitle,
            thirdTabTitle,
            fourthTabTitle,
            fifthTabTitle,
            sixthTabTitle,
            seventhTabTitle,
            eighthTabTitle;

    static {

        // These are resolved once when the class loads and reused by every dialog instance.
        dialogTitle = QResourceManager.getInstance().getString(cvt(""));

        firstTabTitle = QResourceManager.getInstance().getString(cvt(""));

        secondTabTitle = QResourceManager.getInstance().getString(cvt(""));

        thirdTabTitle = QResourceManager.getInstance().getString(cvt(""));

        fourthTabTitle = QResourceManager.getInstance().getString(cvt(""));

        fifthTabTitle = QResourceManager.getInstance().getString(cvt(""));

        sixthTabTitle = QResourceManager.getInstance().getString(cvt(""));

        seventhTabTitle = QResourceManager.getInstance().getString(cvt(""));

        eighthTabTitle = QResourceManager.getInstance().getString(cvt(""));

    }

    /**
     * Passed to every panel constructor so the tabs lay out to the same width.
     */
    private static final int TAB_WIDTH = 420;
    private GeneralSettingsPanel firstPanel;
    private LocalePanel secondPanel;
    private ProxyPanel thirdPanel;
    private CachePreferencesPanel fourthPanel;
    private SecurityPreferencesPanel fifthPanel;
    private MemoryPanel sixthPanel;

    public PreferencesDialog(Frame parent, boolean modal) {

        super(parent, dialogTitle, modal);

        // Windows gets a 400-pixel-high window, other platforms 490.
        if (QSystemUtilities.isWindows()) {

            setSize(new Dimension(440, 400));

        } else {

            setSize(new Dimension(440, 490));

        }

        initComponents();
    }

    @Override
    protected void addTabs(JTabbedPane tabbedPane) {

        firstPanel = new GeneralSettingsPanel(TAB_WIDTH);
        firstPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        // Titles do not follow field order: the locale panel uses sixthTabTitle, the cache panel
        // fifthTabTitle, the security panel seventhTabTitle and the memory panel eighthTabTitle,
        // and selectTab must be given these same strings.
        tabbedPane.addTab(firstTabTitle, firstPanel);

        secondPanel = new LocalePanel(TAB_WIDTH);
        secondPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        tabbedPane.addTab(sixthTabTitle, secondPanel);

        thirdPanel = new ProxyPanel(TAB_WIDTH);
        thirdPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        tabbedPane.addTab(thirdTabTitle, thirdPanel);

        fourthPanel = new CachePreferencesPanel(TAB_WIDTH);
        fourthPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        tabbedPane.addTab(fifthTabTitle, fourthPanel);

        fifthPanel = new SecurityPreferencesPanel(TAB_WIDTH);
        fifthPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        tabbedPane.addTab(seventhTabTitle, fifthPanel);

        sixthPanel = new MemoryPanel(TAB_WIDTH);
        sixthPanel.setBorder(new EmptyBorder(ComponentSizes.getPanelInsets()));
        tabbedPane.addTab(eighthTabTitle, sixthPanel);

    }

    /**
     * indexOfTab returns -1 for an unknown title, and setSelectedIndex(-1) leaves no tab selected
     * rather than throwing.
     */
    public void selectTab(String title) {
        JTabbedPane tabbedPane = getTabbedPane();
        tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(title));
    }

    @Override
    public void setVisible(boolean visible) {

        // Values are loaded on every show, before super.setVisible, so the panels display current
        // settings when they appear; hiding skips this step.
        if (visible) {
            firstPanel.loadSettings();
            // The locale panel is the only one guarded against being null here.
            if (secondPanel != null) {
                secondPanel.loadSettings();
            }
            thirdPanel.loadSettings();
            fourthPanel.loadSettings();
            fifthPanel.loadSettings();
            // The memory panel refreshes through updateValues rather than loadSettings.
            sixthPanel.updateValues();

        }

        super.setVisible(visible);

    }

    @Override
    public void save() {

        // The locale panel saves ahead of the general panel, and the memory panel gets onHidden
        // instead of a save call. super.save runs only after every panel has stored its values.
        secondPanel.saveSettings();
        firstPanel.saveSettings();
        thirdPanel.saveSettings();
        fourthPanel.saveSettings();
        fifthPanel.saveSettings();
        sixthPanel.onHidden();

        super.save();

    }

    // Decodes an encoded resource key.
    private static String cvt(String encoded) {
        // Each character is XORed with one of five keys picked by its index modulo 5; the interned
        // result is the key handed to QResourceManager.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
