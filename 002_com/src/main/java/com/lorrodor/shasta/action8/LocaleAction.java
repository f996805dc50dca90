package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JMenuItem;

/**
 * Action for a locale item.
 */
public class LocaleAction extends BaseAction {
	
	protected Locale locale;

	/**
	 * Create without locale.
	 */
	public LocaleAction() {
		super(null, null);
	}	
	
	/**
	 * Create with the locale's display name as text.
	 */
	public LocaleAction(Locale locale) {
		super(null, null);
		
		this.locale = locale;
		this.setName(this.locale.getDisplayName());
		updateState();
	}

	// -- action	
	
	/**
	 * Implementation of action interface.
	 */
    @Override
	public void actionPerformed(ActionEvent arg) {
		logExecution();
	}

    @Override
	public void updateState() {
    	super.updateState();
	}	
    
    @Override
	public JMenuItem createMenuItem() {
    	return createCheckBoxMenuItem();
    }

}
