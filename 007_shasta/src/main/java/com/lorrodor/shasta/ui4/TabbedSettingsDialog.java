/*
 * Settings dialog with two tabs, a DelaySettingsPanel and a FontSelectionPanel, each built
 * TAB_WIDTH wide. Each time the dialog is shown, both panels are reloaded. accept saves the first
 * panel and applies the second before the superclass closes the dialog. Edits left unsaved are
 * therefore replaced by the stored state the next time it opens.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TabbedDialog;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog extends TabbedDialog implements ActionListener {

    public static final String generalTabTitle = QResourceManager.getInstance().
            getString("");
    public static final String advancedTabTitle = QResourceManager.getInstance().
            getString("");
    public static final String resetTabTitle = QResourceManager.getInstance().
            getString("");

    public static final int TAB_WIDTH = 480;

    private DelaySettingsPanel generalPanel;
    private FontSelectionPanel advancedPanel;


    public TabbedSettingsDialog(Frame frame, boolean modal) {
        super(frame, generalTabTitle, modal);

        // Windows gets a 500x350 dialog and other platforms 500x390. The dialog is centred only
        // after its size is set.
        if (QSystemUtilities.isWindows()) {
            setSize(new Dimension(500, 350));
            centerDialog();
            return;
        }

        setSize(new Dimension(500, 390));
        centerDialog();
    }

    @Override
    protected void populateTabs(JTabbedPane tabbedPane) {
        // The panels exist only after populateTabs runs, so refreshPanels and accept depend on the
        // superclass having called it first.
        generalPanel = new DelaySettingsPanel(TAB_WIDTH);
        generalPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
        tabbedPane.addTab(advancedTabTitle, generalPanel);

        advancedPanel = new FontSelectionPanel(TAB_WIDTH);
        advancedPanel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
        tabbedPane.addTab(resetTabTitle, advancedPanel);
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Reloading before the superclass shows the dialog means the panels open with the
            // current stored values.
            refreshPanels();
        }
        super.setVisible(b);
    }

    @Override
    public void accept() {
        generalPanel.save();
        advancedPanel.apply();
        super.accept();
    }

    public void refreshPanels() {
        generalPanel.load();
        advancedPanel.refresh();
    }
}
