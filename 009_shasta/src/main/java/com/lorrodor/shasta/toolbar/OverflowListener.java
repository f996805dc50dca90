package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.widgets.PopupWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * OverflowListener moves toolbar components into and out of the overflow
 * popup when the toolbar is resized, and shows the popup when the
 * overflow button is pressed.
 *<br><br>
 */
class OverflowListener implements ActionListener, ComponentListener {
	/**
	 * The toolBar recieving the actions and movements
	 */
	final ToolBar toolBar;
	/**
	 * Creates a new toolbar overflow listener for the specified toolbar.
	 *
	 *@param toolBar the toolbar to listen to.
	 */
	public OverflowListener(ToolBar toolBar) {
		this.toolBar = toolBar;
		toolBar.addComponentListener(this);
	}
	public void componentHidden(ComponentEvent e) { }
	public void componentMoved(ComponentEvent e) { }
	public void componentShown(ComponentEvent e) { }
	public void componentResized(ComponentEvent e) {

		// hide popup if showing
		if (ToolBar.getPopup(toolBar) != null && ToolBar.getPopup(toolBar).isShowing())
						ToolBar.getPopup(toolBar).hide();

		if (ToolBar.getOrientation(toolBar) == ToolBar.HORIZONTAL) {
			// calculate pref width
			int prefWidth = ToolBar.getButtonPanel(toolBar).getPreferredSize().width;

			// calculate available width
			int availWidth = toolBar.getSize().width -
						(ToolBar.getButtonPanel(toolBar).getX() +
						ToolBar.getOverflowButton(toolBar).getPreferredSize().width + 2);

			if (prefWidth > availWidth) {
				if (ToolBar.getPopup(toolBar) == null) {
					ToolBar.setOverflowPanel(toolBar, 
						new JPanel());
					ToolBar.getOverflowPanel(toolBar).setLayout(
						new BoxLayout(
						ToolBar.getOverflowPanel(toolBar), BoxLayout.Y_AXIS));
					CompoundBorder border = new CompoundBorder(
						BorderFactory.createBevelBorder(BevelBorder.RAISED),
						BorderFactory.createEmptyBorder(2, 2, 2, 2));
					ToolBar.getOverflowPanel(toolBar).setBorder(border);
					ToolBar.setPopup(toolBar, 
						new PopupWindow(
						SwingUtilities.getWindowAncestor(toolBar)));
					ToolBar.getPopup(toolBar).getContentPane().add(
						ToolBar.getOverflowPanel(toolBar));
					ToolBar.setHiddenComponents(toolBar, new LinkedList());
				}
				// move some components to overflow panel
				int required = prefWidth - availWidth;
				int sumSize = 0;
				while ((sumSize < required) &&
					(ToolBar.getButtonPanel(toolBar).getComponentCount() != 0)) {
					// get last component size
					Component c = ToolBar.getButtonPanel(toolBar).getComponent(
						ToolBar.getButtonPanel(toolBar).getComponentCount() - 1);
					/// remove last component from the button panel
					ToolBar.getButtonPanel(toolBar).remove(
						ToolBar.getButtonPanel(toolBar).getComponentCount() - 1);
					// remember the moved component
					ToolBar.getHiddenComponents(toolBar).add(c);

					if (c instanceof JSeparator) {
						ToolBar.getOverflowPanel(toolBar).add(
							new JSeparator(JSeparator.HORIZONTAL), 0);
					}
					else if (!(c instanceof Box.Filler)) {
						ToolBar.getOverflowPanel(toolBar).add(
							new OverflowItem(toolBar, c), 0);
					}
					sumSize += c.getPreferredSize().width;
				}
			}
			else if (prefWidth < availWidth) {
				if (ToolBar.getHiddenComponents(toolBar) == null)
					// nothing to do
					return;
				// expand button panel if something in the overflow panel
				// and enough room:
				int free = availWidth - prefWidth;
				int added = 0;
				while (added < free && (!ToolBar.getHiddenComponents(toolBar).isEmpty())) {
					// get next component to insert
					Component  c = (Component)ToolBar.getHiddenComponents(this.toolBar).getLast();

					int requiredSize = c.getPreferredSize().width;
					if ((added + requiredSize) > free)
						// no more!
						break;

					// remove from overflow components
					ToolBar.getHiddenComponents(this.toolBar).removeLast();
					if (!(c instanceof Box.Filler)) {
						// remove from overflow panel
						if (ToolBar.getOverflowPanel(toolBar).getComponentCount() > 0) {
							Component overflowComponent =
									ToolBar.getOverflowPanel(toolBar).getComponent(0);
							if (overflowComponent instanceof OverflowItem)
								((OverflowItem)overflowComponent).restore();
							ToolBar.getOverflowPanel(toolBar).remove(0);
						}
					}
					//add to button panel
					toolBar.addComponent(c);
					added += requiredSize;
				}
			}
			// show/hide overflow button
			ToolBar.getOverflowButton(toolBar).setVisible(
				((ToolBar.getOverflowPanel(toolBar) != null) &&
					(ToolBar.getOverflowPanel(toolBar).getComponentCount() != 0)));
			toolBar.revalidate();
		}
	}
	public void actionPerformed(ActionEvent e) {
		if ((e.getSource() == ToolBar.getOverflowButton(toolBar)) && (ToolBar.getPopup(toolBar) != null)) {
			// recalculate overflow panel
			ToolBar.getPopup(toolBar).pack();
			ToolBar.getPopup(toolBar).pack();
			Dimension popupSize = ToolBar.getOverflowButton(toolBar).getSize();
			// move popup left to the bottom of the button
			Dimension size = ToolBar.getPopup(toolBar).getPreferredSize();
			// create a point on the bottom right of the button
			Point pt = new Point(popupSize.width - size.width, popupSize.height);
			// convert to screen coordinates
			SwingUtilities.convertPointToScreen(pt, ToolBar.getOverflowButton(toolBar));
			// now position popup below the button
			ToolBar.getPopup(toolBar).setLocation(pt);
			ToolBar.getPopup(toolBar).show();
		}
	}
}
