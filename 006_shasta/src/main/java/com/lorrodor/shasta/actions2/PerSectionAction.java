package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.app.SelectionManager;

public abstract class PerSectionAction extends CommandAction
{
    protected PerSectionAction(final String name, final String description) {
        super(name, description);
    }
    
    protected abstract void applyToSection(final Node p0);
    
    @Override
    public void actionPerformed(final ActionEvent evt) {
        this.logDebug();
        if (!this.isAvailable()) {
            return;
        }
        final Page model = this.getWorkspace();
        if (model == null) {
            return;
        }
        final LinkedList selection = SelectionManager.getInstance().getItems();
        for (final Node o : (LinkedList<Node>) selection) {
            if (o instanceof Page) {
                return;
            }
            if ((LoggerFactory.stopFlag != 0)) {
                break;
            }
        }
        this.startWorker();
        for (final Node node : (LinkedList<Node>) selection) {
            this.applyToSection(node);
            if ((LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        SelectionManager.getInstance().notifyChange(this);
        DocumentManager.getInstance().notifyUpdated(model);
        this.stopWorker();
    }
    
    @Override
    public boolean isAvailable() {
        return this.hasContext() && this.getWorkspace() != null && !SelectionManager.getInstance().isEmpty();
    }
}
