package com.lorrodor.shasta.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import com.lorrodor.shasta.style.LayoutMetrics;

/**
 * Base panel that is attached to and detached from Property items.
 */
public abstract class ItemPanel extends JPanel {
	protected static LayoutMetrics factory = LayoutMetrics.getInstance();


	/**
	 * Default constructor.
	 */
	public ItemPanel() {
		super();
	}

	/**
	 * Constructor.  Allows the use of a double buffer.
	 *
	 * @param is_double_buffered  Set to true if the panel is to be drawn to a
	 * double buffer.
	 */
	public ItemPanel(boolean is_double_buffered) {
		super(is_double_buffered);
	}

	/**
	 * Constructor.  Allows the use of a layout manager or a double buffer.
	 *
	 * @param layout  The layout manager to be used for components placed in the
	 * panel.
	 * @param is_double_buffered  Set to true if the panel is to be drawn to a
	 * double buffer.
	 */
	public ItemPanel(LayoutManager layout, boolean is_double_buffered) {
		super(layout, is_double_buffered);
	}

	/**
	 * Constructor.  Allows the use of a layout manager.
	 *
	 * @param layout  The layout manager to use for components placed in the
	 * panel.
	 */
	public ItemPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Attach to the given item.
	 *
	 * @param item  The Property to attach.
	 */
	public abstract void attachItem(Property item);

	/**
	 * Detach from the given item.
	 *
	 * @param item  The Property to detach.
	 */
	public abstract void detachItem(Property item);

}
