package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A settings page of the capture dialog: registered with the project manager,
 * listed by PageChooserDialog and shown as a card of it.
 */
public interface ConfigurablePanel {

	public String getName();

	public Icon getIcon();

	public String getLabel();

	public String getTooltip();

	public JPanel createPanel(DoubleButtonDialog dialog, int columns);

	public void loadPreferences();

	public boolean isSizeLocked();

	public void savePreferences();

	public CaptureTask createController();
}
