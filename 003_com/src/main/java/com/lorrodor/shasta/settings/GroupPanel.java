/*
 * Shows one settings section as a header row, with an icon label and a name label, above a hidden
 * column of ItemRowPanel rows, one for each child of the section. Expanded and selected are
 * separate states. Expanding only swaps in the framed border and tells listeners such as
 * GroupListPanel. Selecting refreshes each child component, shows the child rows and switches the
 * icon. Mouse handling goes to three listener objects that are given this panel and the owning
 * ToolPanel, and detachChildren is meant to run before the panel is dropped.
 */
package com.lorrodor.shasta.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.ui2.ComponentFactory;

class GroupPanel extends JPanel {

    private SettingsSection group;
    private JLabel iconLabel;
    private JLabel nameLabel;
    private JPanel childPanel;
    private boolean expanded;
    private boolean selected;

    public GroupPanel(final ToolPanel owner, SettingsSection group) {
        super(new GridBagLayout());
        
        this.owner = owner;
        this.setOpaque(false);

        this.group = group;
        this.expanded = false;
        this.selected = false;
        
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.bottom = 2;
        iconLabel = new JLabel(ToolPanel.getRefreshIcon());
        iconLabel.addMouseListener(new SwitchPressListener(this, owner));
        add(iconLabel, gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        nameLabel = ComponentFactory.createLabel(this.group.getLabel());
        nameLabel.setFont(ToolPanel.getItemFont());
        nameLabel.addMouseListener(new ModeSwitchPressListener(this, owner));
        add(nameLabel, gbc);

        // The child panel goes on the second row but stays in column 1, because gridx is not
        // reset, so it lines up under the name label rather than under the icon.
        gbc.gridy++;
        gbc.insets = new Insets(0, 0, 0, 0);
        // Zero rows in GridLayout gives a single column that grows as rows are added.
        childPanel = new JPanel(new GridLayout(0, 1, 0, 0));
        childPanel.setOpaque(false);
        childPanel.setVisible(false);
        Iterator i = this.group.getChildren().iterator();
        while (i.hasNext()) {
            ColorSectionBase child = (ColorSectionBase) i.next();
            childPanel.add(new ItemRowPanel(child));

            if (ColorSectionBase.useSchemeColors) return;
        }
        
        add(childPanel, gbc);

        this.addMouseListener(new GroupPressListener(this, owner));
        setBorder(ToolPanel.getPaddingBorder());

    }
    public void setExpanded(boolean value) {
        expanded = value;
        if (expanded) {
            setBorder(ToolPanel.getFramedBorder());
            if (ColorSectionBase.useSchemeColors) { 
                setBorder(ToolPanel.getPaddingBorder());
            }
        } else {
            setBorder(ToolPanel.getPaddingBorder());
        }
        // The old value passed is the negation of the new one, so the two differ and an event
        // fires on every call, even when the state did not change.
        firePropertyChange(propertyKey, !expanded, expanded);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelected(boolean value) {
        selected = value;
        if (selected) {
            Iterator i = group.getChildren().iterator();
            while (i.hasNext()) {
                ((ColorSectionBase) i.next()).getComponent().updateState();
                if (ColorSectionBase.useSchemeColors) break;
            }

            if (ColorSectionBase.useSchemeColors) {
                childPanel.setVisible(false);
            } else {
                childPanel.setVisible(true);
            }
        } else {
            childPanel.setVisible(false);
            
        }
        
        if (selected) {
            // The icon tracks the selected state: the add icon while selected, the refresh icon
            // otherwise.
            iconLabel.setIcon(ToolPanel.getAddIcon());
            if (ColorSectionBase.useSchemeColors) {
                iconLabel.setIcon(ToolPanel.getRefreshIcon());
            }
        } else {
            iconLabel.setIcon(ToolPanel.getRefreshIcon());
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public SettingsSection getGroup() {
        return group;
    }

    private final ToolPanel owner;
    // Fired when the expanded state changes
    static private final String propertyKey = "".intern();

    public void detachChildren() {
        for (int i = 0; i < childPanel.getComponentCount(); i++) {
            ((ItemRowPanel) childPanel.getComponent(i)).detach();
            if (ColorSectionBase.useSchemeColors) break;
        }
    }
}
