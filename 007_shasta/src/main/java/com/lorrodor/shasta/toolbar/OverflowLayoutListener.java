package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.ui2.AutoHideWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

/**
 * Moves the buttons that do not fit a horizontal {@link BaseToolBar} into a popup
 * window, and back when the tool bar grows; the tool bar's hide button opens that
 * window (as 002 help.OverflowLayoutListener does for help.ToolBarPanel).
 */
class OverflowLayoutListener extends ComponentAdapter implements ActionListener {

    final BaseToolBar toolBar;

    /** Width of the button area at the last layout. */
    int lastWidth;

    OverflowLayoutListener(BaseToolBar toolBar) {
        this.toolBar = toolBar;
        this.lastWidth = -1;
        this.toolBar.addComponentListener(this);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (toolBar.handler != null && toolBar.handler.isShowing()) {
            toolBar.handler.hide();
        }
        if (toolBar.orientation != BaseToolBar.HORIZONTAL) {
            return;
        }

        final int buttonsWidth = toolBar.buttonPanel.getPreferredSize().width;
        final int currentWidth = toolBar.getSize().width
                - (toolBar.buttonPanel.getX() + toolBar.hideButton.getPreferredSize().width + 2);
        if (lastWidth == currentWidth) {
            return;
        }
        lastWidth = currentWidth;

        if (buttonsWidth > lastWidth) {
            if (toolBar.handler == null) {
                toolBar.extraPanel = new JPanel();
                toolBar.extraPanel.setLayout(new BoxLayout(toolBar.extraPanel, BoxLayout.Y_AXIS));
                toolBar.extraPanel.setBorder(new CompoundBorder(
                        BorderFactory.createBevelBorder(BevelBorder.RAISED),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2)));
                toolBar.handler = new AutoHideWindow(SwingUtilities.getWindowAncestor(toolBar));
                toolBar.handler.getContentPane().add(toolBar.extraPanel);
                toolBar.items = new LinkedList();
            }
            final int delta = buttonsWidth - lastWidth;
            int offset = 0;
            while (offset < delta && toolBar.buttonPanel.getComponentCount() > 0) {
                final int index = toolBar.buttonPanel.getComponentCount() - 1;
                final Component c = toolBar.buttonPanel.getComponent(index);
                toolBar.buttonPanel.remove(index);
                toolBar.items.add(c);
                if (c instanceof JSeparator) {
                    toolBar.extraPanel.add(new JSeparator(JSeparator.HORIZONTAL), 0);
                } else if (!(c instanceof Box.Filler)) {
                    toolBar.extraPanel.add(c, 0);
                    if (c instanceof AbstractButton) {
                        ((AbstractButton) c).addActionListener(this);
                    }
                }
                offset += c.getPreferredSize().width;
            }
        }

        if (buttonsWidth < lastWidth && toolBar.items != null) {
            final int delta = lastWidth - buttonsWidth;
            int offset = 0;
            while (offset < delta && !toolBar.items.isEmpty()) {
                final Component c = (Component) toolBar.items.getLast();
                final int width = c.getPreferredSize().width;
                if (offset + width > delta) {
                    break;
                }
                toolBar.items.removeLast();
                if (!(c instanceof Box.Filler) && toolBar.extraPanel.getComponentCount() > 0) {
                    toolBar.extraPanel.remove(0);
                }
                if (c instanceof AbstractButton) {
                    ((AbstractButton) c).removeActionListener(this);
                }
                toolBar.addComponent(c);
                offset += width;
            }
        }

        toolBar.hideButton.setVisible(toolBar.extraPanel != null
                && toolBar.extraPanel.getComponentCount() != 0);
        toolBar.revalidate();
    }

    /**
     * The hide button opens the popup window below itself; a button in the window
     * closes it.
     */
    public void actionPerformed(ActionEvent e) {
        if (toolBar.handler == null) {
            return;
        }
        if (e.getSource() != toolBar.hideButton) {
            if (toolBar.handler.isShowing()) {
                toolBar.handler.hide();
            }
            return;
        }
        toolBar.handler.pack();
        final Dimension buttonSize = toolBar.hideButton.getSize();
        final Dimension windowSize = toolBar.handler.getPreferredSize();
        final Point location = new Point(buttonSize.width - windowSize.width, buttonSize.height);
        SwingUtilities.convertPointToScreen(location, toolBar.hideButton);
        toolBar.handler.setLocation(location);
        toolBar.handler.show();
    }
}
