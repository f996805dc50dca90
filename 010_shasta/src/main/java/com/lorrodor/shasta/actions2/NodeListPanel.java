/*
 * Lists one NodePanel for each pending Section of the current profile in a single GridBag column.
 * It listens to each panel so that selecting one deselects the rest. rebuild detaches and removes
 * the old panels, adds new ones and selects the first; selectNode selects and expands the panel
 * for a given Section and collapses the others. Each loop also stops when
 * AbstractColorSetting.breakFlag is nonzero.
 */
package com.lorrodor.shasta.actions2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

class NodeListPanel extends JPanel implements PropertyChangeListener
{
    /**
     * Passed on to each NodePanel this list creates.
     */
    final ProjectBrowserPanel owner;

    /**
	 * Constructor.
     */
    public NodeListPanel( ProjectBrowserPanel owner) {
        super( new GridBagLayout());
        this.owner = owner;
        setOpaque( false);
        // Built during construction, so the list is filled as soon as the panel exists.
        rebuild();
    }

    /**
     * Rebuild the panel.
     */
    public void rebuild()
    {
        boolean interrupted = false;
        // Old panels stop notifying this listener and detach their child panels first, so
        // discarded panels no longer report selection changes here.
        for (int n = 0; n < getComponentCount(); ++n)
        {
            NodePanel panel = (NodePanel) getComponent( n);
            panel.removePropertyChangeListener( this);
            panel.refreshChildren();
            if (AbstractColorSetting.breakFlag != 0) {
                interrupted = true;
                break;
            }
        }
        // Components are removed only when every old panel was detached; an early stop keeps them
        // all.
        if (!interrupted) {
            removeAll();
        }

        // Rebuild the list.
        int count = 0;
        // All panels share column 0 and stretch horizontally; only gridy grows, by one row for
        // each added panel.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Add the panel for each node.
        Iterator it = ProfileManager.getInstance().getCurrent().getItems2().iterator();
        // The loop ends when the iterator runs out, which sets count to the component count, or
        // when breakFlag is set.
        do
        {
            if (it.hasNext())
            {
                Section node = (Section) it.next();
                // Only sections that ProfileManager reports as pending get a panel; the others are
                // skipped.
                boolean pending = ProfileManager.getInstance().isPending( node);
                if (AbstractColorSetting.breakFlag != 0)
                {
                    // On an early stop, count is 1 if the current node was pending and 0
                    // otherwise.
                    count = pending ? 1 : 0;
                    break;
                }
                if (pending)
                {
                    NodePanel panel = new NodePanel( owner, node);
                    panel.addPropertyChangeListener( this);
                    add( panel, constraints);
                    ++constraints.gridy;
                }
            }
            else
            {
                count = getComponentCount();
                break;
            }
        }
        while (AbstractColorSetting.breakFlag == 0);

        // Choose the first node.
        if (count > 0)
        {
            // setSelected fires a property change from this panel, which propertyChange here
            // handles by clearing the other panels.
            NodePanel panel = (NodePanel) getComponent( 0);
            panel.setSelected( true);
        }
    }

    /**
     * Select node.
     */
    public void selectNode( Section node)
    {
        for (int n = 0; n < getComponentCount(); ++n)
        {
            NodePanel panel = (NodePanel) getComponent( n);
            // Panels are matched by identity with the Section, not by equals.
            if (panel.getNode() == node)
            {
                panel.setSelected( true);
                panel.setExpanded( true);
                if (AbstractColorSetting.breakFlag != 0) {
                    panel.setExpanded( false);
                }
            }
            else {
                panel.setExpanded( false);
            }
            if (AbstractColorSetting.breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Process a change of notify by a selected panel.
     */
    public void propertyChange( PropertyChangeEvent e)
    {
        // Only a change to selected is handled; the deselection events fired by the loop below
        // fail this test, so they do not recurse. The identity test against Boolean.TRUE works
        // because the boolean form of firePropertyChange boxes its values with Boolean.valueOf.
        if (e.getPropertyName().equals( selectedPropertyName) && e.getNewValue() == Boolean.TRUE)
        {
            NodePanel source = (NodePanel) e.getSource();
            for (int n = 0; n < getComponentCount(); ++n)
            {
                NodePanel panel = (NodePanel) getComponent( n);
                if (panel != source) {
                    panel.setSelected( false);
                }
                if (AbstractColorSetting.breakFlag != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Name of the selection property.
     */
    private static final String selectedPropertyName = 
        "";
}
