package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.rules.TimeShiftPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the settings card of the page type chosen in the type combo of a
 * {@link PageSettingsDialog}, filled from the edited item.
 */
final class TypeSelectListener implements ActionListener
{
	final PageSettingsDialog owner;

	TypeSelectListener(PageSettingsDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event)
	{
		LinkType type = owner.pageTypes.get(owner.typeCombo.getSelectedItem());
		if (type != null)
		{
			TimeShiftPanel panel = (TimeShiftPanel) owner.typeCardLayout.getComponentByName(type.getDescription());
			owner.applySettings(panel);
			owner.typeCardLayout.show(owner.typePanel, type.getDescription());
		}
	}
}
