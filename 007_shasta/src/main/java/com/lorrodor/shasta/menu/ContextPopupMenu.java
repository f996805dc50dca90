/*
 * Base popup for every menu here: its constructor calls the overridable populate, so subclasses
 * fill themselves while being built. Before showing, updateActions walks the whole item tree
 * calling updateState on each BaseAction. computeAdjustedLocation then moves the point up or left
 * so the popup fits on the default screen.
 */
package com.lorrodor.shasta.menu;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.action.BaseAction;

public class ContextPopupMenu extends JPopupMenu {
	public static int breakFlag = 0;

	public ContextPopupMenu() {
		this(null);
	}

	public ContextPopupMenu(String label) {
		super(label);
		// Runs before subclass field initializers, so an override must not rely on subclass
		// instance fields that have initializers.
		populate();
	}

	protected void populate() {
	}

	public void refresh() {
		updateActions(this);
		revalidate();
	}

	/**
	 * Refresh all the action states recursively for
	 * the specified menu element.
	 * 
	 * @param element the menu element
	 */
	protected static void updateActions(MenuElement element) {
		final boolean testBreak = (breakFlag != 0);
		MenuElement[] subElements = element.getSubElements();
		for (int i = 0; i < subElements.length; ++i) {
			MenuElement child = subElements[i];
			// Only buttons whose Action is a BaseAction get updateState; recursion still runs for
			// every child, so items inside JMenu submenus, reached through their popup
			// sub-element, are refreshed too.
			if (child instanceof AbstractButton) {
				Action action = ((AbstractButton)child).getAction();
				if (action instanceof BaseAction) {
					BaseAction x = (BaseAction)action;
					x.updateState();
				}
			}
			updateActions(child);
			if (testBreak) {
				break;
			}
		}
	}

	public void showAt(Component invoker, Point location) {
		show(invoker, location.x, location.y);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		updateActions(this);
		Point pt = computeAdjustedLocation(this, invoker, new Point(x,y));
		super.show(invoker, pt.x, pt.y);
	}

	/**
	 * Works for any JPopupMenu; given a ContextPopupMenu, its overridden show refreshes and
	 * adjusts a second time.
	 */
	public static void showAdjusted(JPopupMenu popupMenu, Component invoker, Point location) {
		updateActions(popupMenu);
		Point pt = computeAdjustedLocation(popupMenu, invoker, location);
		popupMenu.show(invoker, pt.x, pt.y);
	}

	// Shifts the location so that the popup stays inside the default screen.
	public static Point computeAdjustedLocation(JPopupMenu popupMenu, Component invoker, Point location) {

		// Cloned because convertPointToScreen rewrites its argument in place, while the returned
		// point must stay in invoker coordinates.
		Point adjustPt = (Point)location.clone();
		SwingUtilities.convertPointToScreen(adjustPt, invoker);
		GraphicsConfiguration config = GraphicsEnvironment
			.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice()
			.getDefaultConfiguration();
		int bounds_x = (int)config.getBounds().getWidth();
		int bounds_y = (int)config.getBounds().getHeight();
		int size_x = (int)popupMenu.getPreferredSize().getWidth();
		int size_y = (int)popupMenu.getPreferredSize().getHeight();
		int x = (int)location.getX();
		int y = (int)location.getY();

		// Example: on a 1920x1080 screen, with the invoker at screen (200,100), location (50,900)
		// and a 150x200 popup, the screen point is (250,1000). The bottom overflows by 120, so y
		// becomes 780 and x stays 50. Only right and bottom overflow move the point.
		if ((adjustPt.getY()+size_y) > (double)bounds_y) {
			y = (int)(y-((adjustPt.getY()+size_y)-(double)bounds_y));
		}
		if ((adjustPt.getX()+size_x) > (double)bounds_x) {
			x = (int)(x-((adjustPt.getX()+size_x)-(double)bounds_x));
		}
		return new Point(x, y);
	}

}
