/*
 * List renderer for capture modes: after the default renderer applies selection and focus styling,
 * it shows CaptureModePanel's smart icon and description for SMART and the manual ones for any
 * other value.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureSettings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ModeCellRenderer
	extends DefaultListCellRenderer
{

	private ModeCellRenderer() {
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list,
											Object value,
											int index,
											boolean isSelected,
											boolean cellHasFocus)
	{
		super.getListCellRendererComponent(
			list, value, index, isSelected, cellHasFocus);
		// Set icon and text.
		QCaptureSettings.Mode mode = (QCaptureSettings.Mode) value;
		// Any value that is not SMART, including null, falls into the manual branch.
		if(mode == QCaptureSettings.Mode.SMART) {
			setIcon(CaptureModePanel.getSmartIcon());
			setText(CaptureModePanel.getSmartDescription());
		}
		else {
			setIcon(CaptureModePanel.getManualIcon());
			setText(CaptureModePanel.getManualDescription());
		}
		return this;
	}

	/**
	 * The ClearActionListener argument is ignored; this constructor only delegates to the private
	 * one.
	 */
	ModeCellRenderer(ClearActionListener unused) {
		this();
	}
}
