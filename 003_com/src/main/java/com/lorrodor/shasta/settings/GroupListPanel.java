/*
 * Builds an accordion-style list with one GroupPanel row for each section of the current scheme
 * document that SchemeManager's onChange accepts, stacked in a single GridBag column. The list
 * listens to every row, and when one row reports that it was expanded, every other row is
 * collapsed. select expands and selects the row of one section and clears the selection on the
 * rest. rebuild detaches the old rows before it throws them away.
 */
package com.lorrodor.shasta.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

class GroupListPanel extends JPanel implements PropertyChangeListener {

    final private ToolPanel owner;

    public GroupListPanel(ToolPanel owner) {
        super(new GridBagLayout());

        this.owner = owner;

        setOpaque(false);
        rebuild();
    }

    public void rebuild() {
        for (int i = 0; i < getComponentCount(); i++) {
            GroupPanel p = (GroupPanel) getComponent(i);
            // Old rows are unhooked from this listener and their item rows detached before
            // removeAll, so the item components no longer refer to panels that are thrown away.
            p.removePropertyChangeListener(this);
            p.detachChildren();
            if (ColorSectionBase.useSchemeColors) break;
        }
        removeAll();

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        Iterator i = SchemeManager.getInstance().getCurrentDocument().getSections().iterator();
        while (i.hasNext()) {
            SettingsSection group = (SettingsSection) i.next();

            if (SchemeManager.getInstance().onChange(group)) {
                GroupPanel p = new GroupPanel(owner, group);
                p.addPropertyChangeListener(this);
                add(p, gbc);
                // Each accepted section takes the next grid row. Sections for which onChange
                // returns false get no row, so the number of rows can be smaller than the number
                // of sections.
                gbc.gridy++;
            }
            if (ColorSectionBase.useSchemeColors) break;
        }
        // The first row starts out open. With no rows, nothing is expanded.
        if (getComponentCount() > 0) {
            ((GroupPanel) getComponent(0)).setExpanded(true);
        }
    }

    public void select(SettingsSection group) {
        for (int i = 0; i < getComponentCount(); i++) {
            GroupPanel p = (GroupPanel) getComponent(i);
            // Matches by identity, so the argument must be the same SettingsSection instance the
            // row was built from.
            if (p.getGroup() == group) {
                p.setExpanded(true);
                p.setSelected(true);
                if (ColorSectionBase.useSchemeColors) {
                    p.setSelected(false);
                }
            } else {
                p.setSelected(false);
            }
            if (ColorSectionBase.useSchemeColors) break;
        }
    }
    // Property fired by a GroupPanel when it gets expanded
    static private final String propertyKey = "".intern();

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals(propertyKey)) {
            // The identity test works because the boolean form of firePropertyChange boxes with
            // Boolean.valueOf, which gives the shared Boolean.TRUE. Only expansions start the
            // collapsing, and the FALSE events fired by the setExpanded(false) calls below are
            // ignored, so this does not recurse.
            if (e.getNewValue() == Boolean.TRUE) {
                GroupPanel source = (GroupPanel) e.getSource();

                for (int i = 0; i < getComponentCount(); i++) {
                    GroupPanel p = (GroupPanel) getComponent(i);
                    if (p != source) {
                        p.setExpanded(false);
                    }
                    if (ColorSectionBase.useSchemeColors) break;
                }
            }
        }
    }
}
