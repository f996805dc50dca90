package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A page of a page-chooser dialog: its list entry (name, icon, texts) and the
 * panel it builds (as 006 panel.PanelTab, 009 picker.PanelItem and
 * 011 listing.SettingsPageItem for their dialogs).
 */
public interface EntryInfo {

    public String getName();

    public Icon getIcon();

    public String getDescription();

    public String getLongDescription();

    public String getHelpText();

    public JPanel createPanel(TwoButtonDialog2 baseDialog, int parentWidth);

    public String toString();
}
