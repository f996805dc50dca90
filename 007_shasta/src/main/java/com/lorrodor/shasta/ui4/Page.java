/*
 * Contract for one page: its title, icon, description and id, panel creation, activation hooks,
 * enabled state and parent Callback.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface Page
{
	public String getTitle();
	
	public Icon getIcon();
	
	public String getDescription();
	
	public String getId();
	
	/**
	 * Receives the dialog and the page's sequence number.
	 */
	public JPanel createPanel(TwoButtonDialog2 wizDialog, int sequenceNo);
	
	public void activate();
	
	public boolean isEnabled();
	
	public void deactivate();
	
	public String toString();
	
	public Callback getParent();
}
