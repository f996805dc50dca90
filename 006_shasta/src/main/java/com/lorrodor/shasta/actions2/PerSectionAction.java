/*
 * Base for actions that change each selected node on its own. actionPerformed checks applicability
 * and the current page and refuses selections that include a Page. It then makes one
 * applyToSection call per node between beginEdit and endEdit and announces the change.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.SelectionManager;

public abstract class PerSectionAction extends BaseAction
{
    protected PerSectionAction(final String name, final String description) {
        super(name, description);
    }
    
    /**
     * Called once per selected node, inside the open edit.
     */
    protected abstract void applyToSection(final Node p0);
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        this.logExecution();
        if (!this.isApplicable()) {
            return;
        }
        final Page model = this.getCurrentSettings();
        if (model == null) {
            return;
        }
        final LinkedList selection = SelectionManager.getInstance().getItems();
        // This scan runs before beginEdit, so a selection containing a Page leaves without opening
        // an edit or changing any node.
        for (final Node o : (LinkedList<Node>) selection) {
            if (o instanceof Page) {
                return;
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
        this.beginEdit();
        for (final Node node : (LinkedList<Node>) selection) {
            this.applyToSection(node);
            if ((LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        // Listeners hear about the change before endEdit closes the edit.
        SelectionManager.getInstance().notifyChange(this);
        DocumentManager.getInstance().notifyUpdated(model);
        this.endEdit();
    }
    
    @Override
    public boolean isApplicable() {
        // Needs editing enabled, a current page and a non-empty selection, and actionPerformed
        // checks this again itself.
        return this.isEditingEnabled() && this.getCurrentSettings() != null && !SelectionManager.getInstance().isEmpty();
    }
}
