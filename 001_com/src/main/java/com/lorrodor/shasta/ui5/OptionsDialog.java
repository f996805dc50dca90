/*
 * Shows a tabbed options dialog with a timeout settings tab and a font picker tab, and its title
 * and tab names are looked up from resources at class load. The panels are created in
 * populateTabs, reloaded each time the dialog is shown and written back on approve. populateTabs
 * must therefore have run before setVisible(true), refreshPanels or approve, or those calls meet
 * null panels.
 */
package com.lorrodor.shasta.ui5;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialog.TabbedDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public final class OptionsDialog extends TabbedDialog
        implements ActionListener {
    /**
     * The title and both tab names come from resource lookups whose keys fromScrambledChars
     * produces.
     */
    public static final String title;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(fromScrambledChars("".toCharArray()));
    }

    public static final String generalTabTitle;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        generalTabTitle = resourceManager.getString(fromScrambledChars("".toCharArray()));
    }

    public static final String advancedTabTitle;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        advancedTabTitle = resourceManager.getString(fromScrambledChars("".toCharArray()));
    }


    /**
     * Both tab panels receive this width through their constructors.
     */
    public static final int tabWidth = 480;


    public OptionsDialog(Frame parent, boolean modal) {
        super(parent, title, modal);

        // On Windows the dialog is 500 by 350; on other systems it is 40 pixels taller, at 500 by
        // 390.
        if (QSystemUtilities.isWindowsSystem()) {
            setSize(new Dimension(500, 350));
            if (!(LoggerFactory.stopFlag != 0)) {
                centerOnScreen();
                return;
            }
        }
        setSize(new Dimension(500, 390));
        centerOnScreen();
    }

    private TimeoutSettingsPanel generalPanel;

    private FontPickerPanel advancedPanel;

    @Override
    protected void populateTabs(JTabbedPane pane) {
        generalPanel = new TimeoutSettingsPanel(tabWidth);
        generalPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
        pane.addTab(generalTabTitle, generalPanel);

        advancedPanel = new FontPickerPanel(tabWidth);
        advancedPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
        pane.addTab(advancedTabTitle, advancedPanel);
    }

    @Override
    public void setVisible(boolean visible) {
        // The panels are reloaded before each showing, so every opening starts from the stored
        // values. Hiding the dialog does not reload them.
        if (visible) {
            refreshPanels();
        }
        super.setVisible(visible);
    }

    // action handlers

    @Override
    public void approve() {
        // Both panels store their values before the base approve runs.
        generalPanel.saveValues();
        advancedPanel.commit();
        super.approve();
    }

    public void refreshPanels() {
        generalPanel.loadValues();
        advancedPanel.reloadTables();
    }

    /**
     * XORs every character in place with a key of five values cycled by index modulo 5, then
     * interns the result. The array passed in is changed.
     */
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (new int[]{22, 10, 24, 32, 23})[i % 5]);
        }
        return new String(chars).intern();
    }
}
