/*
 * Lays out a tool bar as a GridBag row or column of an optional top line, an optional icon, a
 * buttons panel, glue and a hidden overflow button. Subclasses fill the buttons panel in their
 * constructors through addButton and addSeparator, each placed at the next grid index.
 * OverflowLayoutListener, created here, keeps the popup panel, window and overflowItems list
 * through package-private accessors; all three stay null until the first overflow. The public
 * static skipFlag is shared by every instance and changes the flow here, in OverflowLayoutListener
 * and in MainCardPanel.
 */
package com.lorrodor.shasta.help;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AutoHideWindow;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * 工具条面板。<br>
 * 子类在构造时添加各自的按钮。
 */
public class ToolBarPanel extends JPanel {
    /**
     * 创建横向对齐类型。
     */
    public static final int ALIGN_HORIZONTAL = 0;
    
    /**
     * 创建纵向对齐类型。
     */
    public static final int ALIGN_VERTICAL = 1;
    
    /**
     * 创建中心对齐类型。
     */
    private static final int ALIGN_CENTER = 2;

    /** 布局方向。 */
    private int orientation;
    
    /** 面板。 */
    private JPanel buttonsPanel;
    
    /** 弹出按钮。 */
    private JButton overflowButton;
    
    /** 弹出面板。 */
    private JPanel overflowPanel;
    
    /** 弹出窗体。 */
    private AutoHideWindow overflowDialog;
    
    /** 溢出条目列表。 */
    private LinkedList overflowItems;
    
    /** 是否更新按钮状态。 */
    private boolean itemsEnabled = true;

    /**
     * 流程控制标识。
     */
    public static boolean skipFlag=false;
    
    
    /**
     * 构造一个ToolBarPanel实例。
     */
    public ToolBarPanel() {
        // Default bar: horizontal, no icon, with the top line.
        this(ALIGN_HORIZONTAL);
    }
    
    /**
     * 构造一个ToolBarPanel实例。
     */
    public ToolBarPanel(int orientation) {
        this(orientation, null);
    }
    
    /**
     * 构造一个ToolBarPanel实例。
     */
    public ToolBarPanel(int orientation, Icon icon) {
        this(orientation, icon, true);
    }
    
    /**
     * 构造一个ToolBarPanel实例。
     */
    public ToolBarPanel(int orientation, Icon icon, boolean border) {
        this.orientation = orientation;

        this.buttonsPanel = new JPanel(new GridBagLayout());
        this.buttonsPanel.setOpaque(false);

        // The icon key is set by the static block at the end of the class, which runs before any
        // constructor.
        this.overflowButton = new ToolbarButton(QResourceManager.getInstance().getImage(iconKey));
        // The listener registers itself for this panel's resize events in its own constructor, so
        // this one line wires both overflow handling and the popup button.
        this.overflowButton.addActionListener(new OverflowLayoutListener(this));
        this.overflowButton.setToolTipText(null);
        // Hidden until OverflowLayoutListener finds components that do not fit.
        this.overflowButton.setVisible(false);

        setLayout(new GridBagLayout());

        if (this.orientation == ALIGN_HORIZONTAL) {
            final GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // The top line spans three columns and fills the width; the row below then holds icon,
            // buttons, glue and overflow button from left to right.
            gridBagConstraints.gridwidth = 3;

            if (border) {
                add(new LineSeparator(0, SystemColor.controlShadow), gridBagConstraints);
                gridBagConstraints.gridy++;
            }

            if (icon != null) {
                gridBagConstraints.weightx = 0.0d;
                gridBagConstraints.fill = GridBagConstraints.NONE;
                gridBagConstraints.gridwidth = 1;
                add(new JLabel(icon), gridBagConstraints);
                gridBagConstraints.gridx++;
            }

            gridBagConstraints.weightx = 0.0d;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.gridwidth = 1;
            // The buttons panel keeps its preferred width with no weight, which is the width
            // OverflowLayoutListener compares with the available room.
            add(this.buttonsPanel, gridBagConstraints);
            gridBagConstraints.gridx++;

            gridBagConstraints.weightx = 1.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // The glue takes all extra width, pushing the overflow button to the right edge.
            add(Box.createHorizontalGlue(), gridBagConstraints);
            gridBagConstraints.gridx++;

            gridBagConstraints.weightx = 0.0d;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            // This 2-pixel inset is the 2 that OverflowLayoutListener subtracts when computing the
            // room for buttons.
            gridBagConstraints.insets.right = 2;
            add(this.overflowButton, gridBagConstraints);
        } else {
            // In the vertical layout the parts are stacked in one column; OverflowLayoutListener
            // does nothing for this orientation, so buttons stay in place.
            final GridBagConstraints gridBagConstraints = new GridBagConstraints();

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

            if (border) {
                add(new LineSeparator(0, SystemColor.controlShadow), gridBagConstraints);
                gridBagConstraints.gridy++;
            }

            add(this.buttonsPanel, gridBagConstraints);
            gridBagConstraints.gridy++;

            gridBagConstraints.weighty = 1.0d;
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            add(Box.createVerticalGlue(), gridBagConstraints);
            gridBagConstraints.gridy++;

            gridBagConstraints.weighty = 0.0d;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets.bottom = 2;
            add(this.overflowButton, gridBagConstraints);
        }
    }
    
    /**
     * 添加按钮。
     */
    public void addButton(AbstractButton btn) {
        // Buttons go through the same placement as any other component.
        addComponent(btn);
    }
    
    /**
     * 添加组件。
     */
    public void addComponent(Component c) {
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();

        if (this.orientation == ALIGN_HORIZONTAL) {
            // Using the current component count as the column appends after the last component;
            // restored overflow items rely on this, since they are removed from the end.
            gridBagConstraints.gridx = this.buttonsPanel.getComponentCount();
            gridBagConstraints.insets.top = 2;
            gridBagConstraints.insets.left = 2;
            gridBagConstraints.insets.right = 2;
            gridBagConstraints.insets.bottom = 2;
        } else {
            gridBagConstraints.gridy = this.buttonsPanel.getComponentCount();
            gridBagConstraints.insets.top = 2;
            gridBagConstraints.insets.left = 2;
            gridBagConstraints.insets.right = 2;
            gridBagConstraints.insets.bottom = 2;
        }

        this.buttonsPanel.add(c, gridBagConstraints);
    }
    
    /**
     * 添加分隔条。
     */
    public void addSeparator() {
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();

        if (this.orientation == ALIGN_HORIZONTAL) {
            gridBagConstraints.gridx = this.buttonsPanel.getComponentCount();
            gridBagConstraints.weightx = 0.0d;
            gridBagConstraints.weighty = 1.0d;
            // The separator stretches to the row height with a 1-pixel gap above and below, while
            // taking no extra width.
            gridBagConstraints.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints.insets.top = 1;
            gridBagConstraints.insets.bottom = 1;
            this.buttonsPanel.add(new JSeparator(SwingConstants.VERTICAL), gridBagConstraints);
        } else {
            // The vertical case mirrors it: full width, 1-pixel side gaps.
            gridBagConstraints.gridy = this.buttonsPanel.getComponentCount();
            gridBagConstraints.weightx = 1.0d;
            gridBagConstraints.weighty = 0.0d;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets.left = 1;
            gridBagConstraints.insets.right = 1;
            this.buttonsPanel.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
        }
    }
    
    /**
     * 更新按钮面板和弹出面板中所有按钮动作的状态。
     */
    public void showOverflowItems() {
        // When itemsEnabled is false no states are refreshed; the popup is checked for null
        // because it exists only after the first overflow.
        if (this.itemsEnabled) {
            updateActionStates(this.buttonsPanel);

            if (this.overflowPanel != null) {
                updateActionStates(this.overflowPanel);
            }
        }
    }
    
    /**
     * 是否更新按钮状态。
     */
    public boolean isItemsEnabled() {
        return this.itemsEnabled;
    }
    
    /**
     * 设置是否更新按钮状态。
     */
    public void setItemsEnabled(boolean itemsEnabled) {
        this.itemsEnabled = itemsEnabled;
    }
    
   /**
     * 递归更新所有按钮的状态。
     */
    private void updateActionStates(Container container) {
        // With skipFlag clear, each button's BaseAction state is refreshed without looking inside
        // the button, and other containers, such as popup wrappers, are searched recursively. With
        // skipFlag set, buttons are also searched and the loop stops after the first component.
        final boolean passFlag=skipFlag;
        final Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            final Component component = components[i];
            if (component instanceof AbstractButton) {
                final AbstractButton btn = (AbstractButton) component;
                if (btn.getAction() instanceof BaseAction) {
                    ((BaseAction) btn.getAction()).updateState();
                }
                if (!passFlag) {
                    continue;
                }
            }
            if (component instanceof Container) {
                updateActionStates((Container) component);
            }
            if(passFlag)
            {
                break;
            }
        }
    }

    /**
     * Package-private accessors for OverflowLayoutListener; the setters return the value just
     * stored.
     */
    AutoHideWindow getOverflowDialog() {
        return overflowDialog;
    }

    int getOrientation() {
        return orientation;
    }

    JPanel getButtonsPanel() {
        return buttonsPanel;
    }

    JButton getOverflowButton() {
        return overflowButton;
    }

    JPanel setOverflowPanel(JPanel overflowPanel) {
        return this.overflowPanel = overflowPanel;
    }

    JPanel getOverflowPanel() {
        return overflowPanel;
    }

    AutoHideWindow setOverflowDialog(AutoHideWindow overflowDialog) {
        return this.overflowDialog = overflowDialog;
    }

    LinkedList setOverflowItems(LinkedList overflowItems) {
        return this.overflowItems = overflowItems;
    }

    LinkedList getOverflowItems() {
        return overflowItems;
    }

    private final static String iconKey;
    
    static {
        // Builds the overflow button's icon key at class load: each character is XOR-ed with a
        // mask chosen by its index modulo 5 and the result is interned.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        iconKey=new String(chars).intern();
    }
}
