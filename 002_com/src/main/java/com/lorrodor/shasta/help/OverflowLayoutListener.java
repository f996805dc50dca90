/*
 * Moves buttons of a horizontal ToolBarPanel into a popup window when the bar is too narrow, and
 * back when room returns. Each resize compares the buttons panel's preferred width with the room
 * left beside the icon and overflow button, then shifts components from the right end of the
 * buttons panel into the popup, or returns them in reverse order. The popup panel, window and item
 * list live in the tool bar and are created here on first overflow. The same instance listens to
 * the overflow button and opens the popup under it.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.ui2.AutoHideWindow;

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
 * ToolBarPanel组件监听器。
 * 
 * @see com.lorrodor.shasta.help.ToolBarPanel
 */
class OverflowLayoutListener implements ActionListener, ComponentListener {
    /**
     * ToolBarPanel引用。
     * Reference to ToolBarPanel
     */
    final ToolBarPanel toolBar;
    
    /**
     * 保存最后一次布局数据。
     * Save Data for last layout
     */
    int lastOverflowWidth;
    
    /**
     * 构造一个OverflowLayoutListener实例。
     * Creates a new instance of this class
     */
    public OverflowLayoutListener(ToolBarPanel toolBar) {
        this.toolBar = toolBar;
        // -1 marks that no layout has run yet, so the first resize normally passes the
        // unchanged-width check.
        this.lastOverflowWidth = -1;
        // Registers for resize events on the bar; ToolBarPanel attaches this same object to the
        // overflow button as an action listener.
        this.toolBar.addComponentListener(this);
    }
    
    //------------------------------------------------------------------------
    // ComponentListener Methods
    //--
    
    /**
     * 隐藏组件时进行调用。
     * Action to be performed on component hidden
     */
    @Override
    public void componentHidden(ComponentEvent e) {
        
    }
    
    /**
     * 移动组件时进行调用。
     * Action to be performed on component moved
     */
    @Override
    public void componentMoved(ComponentEvent e) {
    
    }
    
    /**
     * 显示组件时进行调用。
     * Action to be performed on component shown
     */
    @Override
    public void componentShown(ComponentEvent e) {
        
    }
    
    /**
     * 改变组件大小时进行调用。
     * Action to be performed on component resized
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // Read once so a change to ToolBarPanel.skipFlag during the loops does not alter this
        // pass; when set, both loops stop before moving anything.
        boolean passFlag=ToolBarPanel.skipFlag;
        if (this.toolBar.getOverflowDialog() != null &&
                this.toolBar.getOverflowDialog().isShowing()) {
            // An open popup is closed on any resize because its contents may change below.
            this.toolBar.getOverflowDialog().hide();
        }

        if (this.toolBar.getOrientation() == ToolBarPanel.ALIGN_HORIZONTAL) {
            final int buttonPanelWidth = this.toolBar.getButtonsPanel().getPreferredSize().width;
            // Room for buttons is the bar width minus the buttons panel's x, the overflow button's
            // width and the 2-pixel right inset it gets in ToolBarPanel; e.g. width 400, x 30 and
            // button 20 give 348.
            final int currentWidth = this.toolBar.getSize().width -
                    (this.toolBar.getButtonsPanel().getX() + this.toolBar.getOverflowButton().getPreferredSize().width + 2);

            // Repeated events with the same room do nothing, which also skips revalidate.
            if (this.lastOverflowWidth == currentWidth) {
                return;
            }

            this.lastOverflowWidth = currentWidth;

            if (buttonPanelWidth > this.lastOverflowWidth) {
                if (this.toolBar.getOverflowDialog() == null) {
                    
                    // Popup parts are built once, on the first overflow, and reused: a vertical
                    // box panel with a raised bevel and 2-pixel padding inside an AutoHideWindow
                    // built with the bar's window ancestor.
                    this.toolBar.setOverflowPanel(new JPanel());
                    this.toolBar.getOverflowPanel().setLayout(new BoxLayout(
                            this.toolBar.getOverflowPanel(), BoxLayout.Y_AXIS));
                    final CompoundBorder borders = new CompoundBorder(
                            BorderFactory.createBevelBorder(BevelBorder.RAISED),
                            BorderFactory.createEmptyBorder(2, 2, 2, 2));
                    this.toolBar.getOverflowPanel().setBorder(borders);
                    this.toolBar.setOverflowDialog(new AutoHideWindow(
                            SwingUtilities.getWindowAncestor(this.toolBar)));
                    this.toolBar.getOverflowDialog().getContentPane().add(this.toolBar.getOverflowPanel());
                    this.toolBar.setOverflowItems(new LinkedList());
                }

                final int delta = buttonPanelWidth - this.lastOverflowWidth;

                int offset = 0;

                // Removes the last component of the buttons panel until the widths removed cover
                // the excess; e.g. excess 40 with trailing widths 24, 2 and 24 moves three
                // components.
                while (offset < delta) {
                    final int index = this.toolBar.getButtonsPanel().getComponentCount();
                    if (passFlag) {
                        break;
                    }

                    if (index == 0 && !passFlag) {
                        break;
                    }

                    final Component c = this.toolBar.getButtonsPanel().getComponent(index - 1);
                    this.toolBar.getButtonsPanel().remove(index - 1);

                    this.toolBar.getOverflowItems().add(c);

                    if (c instanceof JSeparator) {
                        // Entries go in at index 0, so the popup lists moved items top to bottom
                        // in their original left-to-right order.
                        this.toolBar.getOverflowPanel().add(new JSeparator(JSeparator.HORIZONTAL), 0);
                    }

                    // Separators get only a plain separator in the overflow panel
                    if ((!(c instanceof JSeparator) || passFlag) && !(c instanceof Box.Filler)) {
                        // A Box.Filler gets no popup entry at all, which the restore loop mirrors
                        // by not removing an entry for it.
                        this.toolBar.getOverflowPanel().add(new PopupItemPanel(this.toolBar, c), 0);
                    }

                    offset += c.getPreferredSize().width;
                    if(passFlag)
                    {
                        break;
                    }
                }
            }

            if (buttonPanelWidth < this.lastOverflowWidth) {
                if (this.toolBar.getOverflowItems() == null) {
                    return;
                }

                // Components come back only while each fits entirely in the gained room; one wider
                // than what remains stays in the popup.
                final int delta = this.lastOverflowWidth - buttonPanelWidth;

                int offset = 0;
                while (offset < delta) {
                    if (passFlag) {
                        break;
                    }

                    if (this.toolBar.getOverflowItems().isEmpty() && !passFlag) {
                        break;
                    }

                    // The last list element is the most recently moved one, and its popup entry is
                    // the one at index 0.
                    Component c = (Component) this.toolBar.getOverflowItems().getLast();
                    int iw=c.getPreferredSize().width;
                    if ((offset + iw > delta)&& (!passFlag)) {
                        break;
                    }

                    this.toolBar.getOverflowItems().removeLast();

                    if (!(c instanceof Box.Filler)) {
                        if (this.toolBar.getOverflowPanel().getComponentCount() > 0) {
                            final Component popupItem = this.toolBar.getOverflowPanel().getComponent(0);

                            if (popupItem instanceof PopupItemPanel) {
                                ((PopupItemPanel) popupItem).removeListener();
                            }

                            this.toolBar.getOverflowPanel().remove(0);
                        }
                    }

                    // addComponent appends at the next grid column, restoring the component in its
                    // original slot because removals came from the end.
                    this.toolBar.addComponent(c);

                    offset += iw;
                }
            }

            this.toolBar.getOverflowButton().setVisible((this.toolBar.getOverflowPanel() != null) &&
                    (this.toolBar.getOverflowPanel().getComponentCount() != 0));

            this.toolBar.revalidate();
        }
    }
    
    //------------------------------------------------------------------------
    // ActionListener Methods
    //--

    /**
     * 执行事件动作。
     * Action to be performed on an event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.toolBar.getOverflowButton()) {
            if (this.toolBar.getOverflowDialog()==null) {
                return;
            }

            this.toolBar.getOverflowDialog().pack();
            this.toolBar.getOverflowDialog().pack();

            final Dimension d1 = this.toolBar.getOverflowButton().getSize();
            final Dimension d2 = this.toolBar.getOverflowDialog().getPreferredSize();
            // Places the popup's right edge at the button's right edge, directly below it; e.g. a
            // 20×20 button and a popup 150 wide give (-130, 20) before conversion to screen
            // coordinates.
            final Point loc = new Point(d1.width - d2.width, d1.height);
            SwingUtilities.convertPointToScreen(loc, this.toolBar.getOverflowButton());
            this.toolBar.getOverflowDialog().setLocation(loc);
            this.toolBar.getOverflowDialog().show();
        }
    }
}
