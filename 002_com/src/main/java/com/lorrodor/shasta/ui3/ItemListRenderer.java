/*
 * Renders list cells with the default selection and focus styling but shows each element's
 * getName2() text instead of its toString().
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.cache.Skin;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ItemListRenderer extends DefaultListCellRenderer
{

	ItemListRenderer(ColumnSettingsDialog csdialog)
	{
		owner = csdialog;
	}
	
	@Override
	public Component getListCellRendererComponent(JList jlist, Object obj, int index, boolean flag, boolean flag1)
	{
		// The superclass call sets colours, font and border for the selection and focus state; the
		// text set next replaces its toString() label.
		super.getListCellRendererComponent(jlist, obj, index, flag, flag1);
		// Every list element must be a Skin; any other type throws ClassCastException here.
		Skin pairobject = (Skin) obj;
		setText(pairobject.getName2());
		return this;
	}

	final ColumnSettingsDialog owner;

}
