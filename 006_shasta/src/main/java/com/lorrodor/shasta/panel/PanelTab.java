/*
 * Contract for a settings tab: it supplies display text and an icon, builds its panel for a dialog
 * and mode, and refreshes, applies or reports changes.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface PanelTab
{
	public String getTitle();

	public Icon getIcon();

	public String getName();

	public String getDescription();

	public String getTooltip();

	public JPanel createPanel(TwoButtonDialog dialog, int mode);

	public void refresh();

	public boolean isModified();

	public void apply();

	@Override
	public String toString();

	public ViewletAction getSettings();
}
