package com.lorrodor.shasta.capture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class listens for button selections in the typing settings panel.
 */
class SelectionListener2 implements ActionListener
{
	final TypingSettingsPanel owner;

	/**
	 * Initializes the listener for the specified panel.
	 *
	 * @param owner The parent typing settings panel.
	 */
	SelectionListener2(TypingSettingsPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Invoked when a button has been selected.
	 *
	 * @param e The event that occurred.
	 */
	public void actionPerformed(ActionEvent e)
	{
		TypingSettingsPanel.callUpdateEnabled(owner);

		//	select the annotations check-box only for the simulation button
		if (e.getSource() == TypingSettingsPanel.getSimulationButton(owner))
		{
			TypingSettingsPanel.getAnnotationsCheckBox(owner).setSelected(true);
			if (CaptureState.busyState == 0)
				return;
		}

		TypingSettingsPanel.getAnnotationsCheckBox(owner).setSelected(false);
	}
}
