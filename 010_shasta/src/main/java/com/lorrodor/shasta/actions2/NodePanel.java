/*
 * A collapsible row for one Section: an icon label and a title label on top, and below them a
 * hidden one-column panel with a TitledValuePanel for each child setting. The mouse listeners on
 * the icon, the title and the panel itself each receive this panel and the browser owner.
 * setSelected swaps the border and fires a selection property change, which NodeListPanel uses to
 * keep one panel selected. setExpanded refreshes the action state of each child before showing the
 * children, and swaps the icon. NodeListPanel calls refreshChildren to detach the child panels
 * before it discards this panel.
 */
package com.lorrodor.shasta.actions2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.ui2.ComponentFactory;

class NodePanel extends JPanel
{
    private Section node;
    private JLabel iconLabel, titleLabel;
    private boolean selected, expanded;
    private JPanel childPanel;
    /**
     * Handed to each mouse listener created here.
     */
    final ProjectBrowserPanel owner;

    /**
	 * Constructor.
     */
    public NodePanel( ProjectBrowserPanel owner, Section node)
    {
        super( new GridBagLayout());
        this.owner = owner;
        setOpaque( false);
        this.node = node;
        selected = false;
        expanded = false;
        GridBagConstraints constraints = new GridBagConstraints();

        // Create the label with the icon.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // Leaves a 2-pixel gap under the header row; the insets are replaced before the child
        // panel is added.
        constraints.insets.bottom = 2;
        iconLabel = new JLabel( ProjectBrowserPanel.getSecondaryIcon());
        iconLabel.addMouseListener( new HeaderListener( this, owner));
        add( iconLabel, constraints);

        // Create the label with the title.
        ++constraints.gridx;
        // The title takes all extra width while the icon keeps its natural size.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        titleLabel = ComponentFactory.createLabel( this.node.getTitle());
        titleLabel.setFont( ProjectBrowserPanel.getTitleFont());
        titleLabel.addMouseListener( new TitleListener( this, owner));
        add( titleLabel, constraints);
        // The child panel goes on row 1 but stays in column 1, because gridx is not reset, so it
        // sits under the title rather than under the icon.
        ++constraints.gridy;

        // Create the panel to contain the child nodes.
        constraints.insets = new Insets( 0, 0, 0, 0);
        // Zero rows means any number of rows in one column, with no gaps.
        childPanel = new JPanel( new GridLayout( 0, 1, 0, 0));
        childPanel.setOpaque( false);
        // Hidden until setExpanded(true).
        childPanel.setVisible( false);
        // Every child must be an AbstractColorSetting or the cast throws ClassCastException.
        ListIterator it = this.node.getChildren().listIterator();
        while ( it.hasNext())
        {
            AbstractColorSetting item = (AbstractColorSetting) it.next();
            childPanel.add( new TitledValuePanel( item));
            // An early return here also skips adding childPanel, the ExpandListener and the
            // border.
            if (AbstractColorSetting.breakFlag != 0) {
                return;
            }
        }
        add( childPanel, constraints);

        // Register the listener and set the border.
        addMouseListener( new ExpandListener( this, owner));
        setBorder( ProjectBrowserPanel.getPanelBorder());
    }

    /**
     * Change the node selection.
     */
    public void setSelected( boolean selected)
    {
        this.selected = selected;
        if (this.selected)
        {
            setBorder( ProjectBrowserPanel.getFocusBorder());
            if (AbstractColorSetting.breakFlag != 0) {
                setBorder( ProjectBrowserPanel.getPanelBorder());
            }
        }
        else {
            setBorder( ProjectBrowserPanel.getPanelBorder());
        }
        // The old value passed is always the opposite of the new one, so the event fires even when
        // the state did not change, for example when setSelected(true) is called on a panel that
        // is already selected.
        firePropertyChange( selectedPropertyName, !this.selected, this.selected);
    }

    /**
     * Test whether the node is selected.
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Change the node expansion.
     */
    public void setExpanded( boolean expanded)
    {
        this.expanded = expanded;
        if (this.expanded)
        {
            // Refresh the state.
            Iterator it = node.getChildren().iterator();
            while (it.hasNext())
            {
                AbstractColorSetting item = (AbstractColorSetting) it.next();
                item.getOwner().updateState();
                if (AbstractColorSetting.breakFlag != 0) {
                    break;
                }
            }
            // Children are shown only if the refresh loop above ran without breakFlag being set.
            childPanel.setVisible( AbstractColorSetting.breakFlag == 0);
        }
        else {
            childPanel.setVisible( false);
        }
        if (this.expanded) {
            // The primary icon marks the expanded state and the secondary icon the collapsed
            // state, which matches the icon the constructor sets first.
            iconLabel.setIcon( ProjectBrowserPanel.getPrimaryIcon());
            if (AbstractColorSetting.breakFlag != 0) {
                iconLabel.setIcon( ProjectBrowserPanel.getSecondaryIcon());
            }
        } else {
            iconLabel.setIcon( ProjectBrowserPanel.getSecondaryIcon());
        }
    }

    /**
     * Test whether the node is expanded.
     */
    public boolean isExpanded()
    {
        return expanded;
    }

    /**
     * Return the node contents.
     */
    public Section getNode()
    {
        return node;
    }

    /**
     * Refresh children.
     */
    public void refreshChildren()
    {
        // NodeListPanel.rebuild calls this on each panel before removing it, so every
        // TitledValuePanel here gets detach called.
        for (int n = 0; n < childPanel.getComponentCount(); ++n)
        {
            TitledValuePanel panel = (TitledValuePanel) childPanel.getComponent( n);
            panel.detach();
            if (AbstractColorSetting.breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Name of the selection property.
     */
    private static final String selectedPropertyName = "";
}
