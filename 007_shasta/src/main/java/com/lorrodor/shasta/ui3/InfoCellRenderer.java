package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.Skin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * The <code>InfoCellRenderer</code> class renders named items in a list.
 * The class is derived from {@link javax.swing.DefaultListCellRenderer} to let
 * the default rendering take place, but then replaces the label with the
 * item's display name.
 */
final class InfoCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1159044162193861931L;
	final FrameRateDialog owner;
	InfoCellRenderer(FrameRateDialog owner) {
		this.owner = owner;
	}
    public Component getListCellRendererComponent(final JList list,
            final Object value,
            final int index,
            final boolean selected,
            final boolean cellHasFocus) {
		// Call the superclass to render.
		super.getListCellRendererComponent(list, value, index, selected,
				cellHasFocus);
		// The value is the NamedItem to be shown.
		final Skin info = (Skin) value;
		// Set the label to the display name.
		this.setText(info.getName2());
		return this;
	}
}
