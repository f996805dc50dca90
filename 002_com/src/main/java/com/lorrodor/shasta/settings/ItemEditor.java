package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.Document2;

/**
 * Interface for settings panels. All settings are
 * mapped from the document to the controls during load. All settings are
 * mapped from the controls back to the document during saves.
 *
 */

public interface ItemEditor
	{
	/**
	 * Called when the panel is made visible.
	 *
	 * @param project Project being edited
	 */

	public void onShow ( Document2 project );

	/**
	 * This method maps settings from the project to controls on the panel.
	 *
	 * @param project Project being edited
	 */

	public void loadFrom ( Document2 project );

	/**
	 * This method maps settings from the panel to a project.
	 *
	 * @param project Project being edited
	 */

	public void saveTo ( Document2 project );

	/**
	 * Verifies the settings of a project.
	 *
	 * @param project Project being edited
	 * @return true if the project is valid, false if not
	 */

	public boolean isValid ( Document2 project );

	/**
	 * Called when the panel is hidden.
	 *
	 * @param project Project being edited
	 */

	public void onHide ( Document2 project );
	}
