/*
 * Shows a collapsible component either alone, filling the panel, or inside a split pane next to a
 * content component. While collapsed is false, only the collapsible component is a child of this
 * panel. In that state the split pane already holds the content but is not added.
 * setCollapsed(true) moves the collapsible component into the pane, opposite the content, and adds
 * the pane in its place. The orientation picks the content's side. getSideSize, setSideSize and
 * enforceMinimumSize measure and move the divider in terms of the content side's width or height.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.FlatSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class SplitPanel
    extends JPanel
{
    private static final long serialVersionUID = -7241618142641379341L;
    /**
     * Names the side the content takes: LEFT, RIGHT or BOTTOM. Any other value leaves splitPane
     * null.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    private JComponent collapsibleComponent;
    private JComponent contentComponent;
    private JSplitPane splitPane;
    /**
     * True while the split pane, rather than the bare collapsible component, is this panel's
     * child.
     */
    private boolean collapsed;
    private int orientation;
    
    public SplitPanel(JComponent the_collapsible, JComponent the_content, int orientation)
    {
        super(new BorderLayout());
        this.collapsibleComponent = the_collapsible;
        this.orientation = orientation;
        // In every orientation the resize weight gives extra space to the collapsible side. Weight
        // 1.0 favours top or left and 0.0 favours right, so the content side keeps its size as the
        // panel grows.
        if (orientation == BOTTOM) {
            splitPane = new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
            splitPane.setResizeWeight(1.0D);
        } else if (orientation == LEFT) {
            splitPane = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setResizeWeight(0.0D);
        } else if (orientation == RIGHT) {
            splitPane = new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setResizeWeight(1.0D);
        }
        // The content enters the split pane here, but the pane itself is added to this panel only
        // by setCollapsed(true).
        setContentComponent(the_content);
        collapsed = false;
        add(collapsibleComponent);
    }
    
    public JComponent getCollapsibleComponent()
    {
        return collapsibleComponent;
    }
    
    public JComponent getContentComponent()
    {
        return contentComponent;
    }
    
    /**
     * Takes the content out of the split pane but keeps the field. getContentComponent still
     * returns it until setContentComponent replaces it.
     */
    public JComponent removeContentComponent()
    {
        splitPane.remove(contentComponent);
        return contentComponent;
    }
    
    public void setContentComponent(JComponent component)
    {
        contentComponent = component;
        if (orientation == BOTTOM) {
            splitPane.setBottomComponent(contentComponent);
        } else if (orientation == LEFT) {
            splitPane.setLeftComponent(contentComponent);
        } else if (orientation == RIGHT) {
            splitPane.setRightComponent(contentComponent);
        }
    }
    
    public void setCollapsed(boolean state)
    {
        // A repeated value does nothing, so a component is never added or removed twice.
        if (collapsed == state) {
            return;
        }
        collapsed = state;
        // The component must leave this panel before it goes into the pane, since it can have only
        // one parent. While guard is 0 the method returns after adding the pane.
        if (collapsed)
        {
            remove(collapsibleComponent);
            if (orientation == LEFT) {
                splitPane.setRightComponent(collapsibleComponent);
            } else if (orientation == RIGHT) {
                splitPane.setLeftComponent(collapsibleComponent);
            } else if (orientation == BOTTOM) {
                splitPane.setTopComponent(collapsibleComponent);
            }
            add(splitPane);
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        // Reverse path: take the component out of the pane, drop the pane, and put the component
        // back on its own.
        splitPane.remove(collapsibleComponent);
        remove(splitPane);
        add(collapsibleComponent);
    }
    
    public boolean isCollapsed()
    {
        return collapsed;
    }
    
    public JSplitPane getSplitPane()
    {
        return splitPane;
    }
    
    /**
     * Returns the content side's size in pixels. For example, with RIGHT, a pane width of 500, the
     * divider at 300 and a divider size of 5, the result is 500 - (300 + 5) = 195.
     */
    public int getSideSize()
    {
        if (orientation == LEFT) {
            return splitPane.getDividerLocation();
        }
        if (orientation == RIGHT) {
            return splitPane.getSize().width - (splitPane.getDividerLocation() + splitPane.getDividerSize());
        }
        if (orientation == BOTTOM) {
            return splitPane.getSize().height - (splitPane.getDividerLocation() + splitPane.getDividerSize());
        }
        // Any other orientation reports 0.
        return 0;
    }
    
    /**
     * Grows the content side only when it is smaller than the content's minimum size. For example,
     * with LEFT, a minimum width of 150 and the divider at 120, the divider moves to 150.
     */
    public void enforceMinimumSize()
    {
        Dimension minSize = contentComponent.getMinimumSize();
        if (orientation == LEFT) {
            if (minSize.width > getSideSize()) {
                setSideSize(minSize.width);
            }
        } else if (orientation == RIGHT) {
            if (minSize.width > getSideSize()) {
                setSideSize(minSize.width);
            }
        } else if (orientation == BOTTOM) {
            if (minSize.height > getSideSize()) {
                setSideSize(minSize.height);
            }
        }
    }
    
    /**
     * Inverse of getSideSize. For RIGHT with a width of 500 and a divider size of 5, a size of 195
     * becomes location 500 - 195 - 5 = 300. It relies on the pane's current size from the last
     * layout.
     */
    protected void setSideSize(int size)
    {
        if (orientation == LEFT) {
            splitPane.setDividerLocation(size);
        } else if (orientation == RIGHT) {
            size = splitPane.getSize().width - size - splitPane.getDividerSize();
            splitPane.setDividerLocation(size);
        } else if (orientation == BOTTOM) {
            size = splitPane.getSize().height - size - splitPane.getDividerSize();
            splitPane.setDividerLocation(size);
        }
    }
    
    private static final String layoutConstraint;
    
    // The layout constraint is stored masked with a repeating five-value XOR key.
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0: 
                key = 22;
                break;
            case 1: 
                key = 72;
                break;
            case 2: 
                key = 84;
                break;
            case 3: 
                key = 104;
                break;
            default: 
                key = 85;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        layoutConstraint = new String(chars).intern();
    }
}
