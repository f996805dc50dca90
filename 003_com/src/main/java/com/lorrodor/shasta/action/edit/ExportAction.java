/*
 * Opens a modal dialog listing the active document's scripts, and enables itself only when some
 * script's name has an entry in RecentItems. The dialog is built on first use and kept in a field,
 * so later runs reuse it and only refresh its model.
 */
package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RecentList;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.dialog4.ItemSelectionDialog;
import com.lorrodor.shasta.ui6.RecentItems;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ExportAction extends BaseAction {
    public static ExportAction INSTANCE = new ExportAction();
    public ExportAction() {
        super(label5);
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        if (!isEnabled()) return;
    	if (exporter == null) {
            exporter = new ItemSelectionDialog(Application.getInstance().getFrame(), true);
    	}
    	// The model is reset on every run so the dialog shows the scripts of whichever document is
    	// active now.
    	PageDocument presentation = (PageDocument) getActiveDocument();
        exporter.setModel(presentation.getScripts());
    	exporter.showModal();
    }
    @Override
    public boolean isApplicable() {
        boolean halted = SlideShowAction.halted;
        PageDocument presentation = (PageDocument) getActiveDocument();
        if (presentation != null) {
        	RecentList printSettings = presentation.getScripts();
        	if (printSettings != null) {
        		// Returns at the first script found in RecentItems; a missing document, a null
        		// script list or no match yields false.
        		for (Iterator i=printSettings.iterator(); i.hasNext();) {
        			ItemInfo revision = (ItemInfo)i.next();
        			if (RecentItems.getInstance().findEntry(revision.getName()) != null) {
        				return true;
        			}
        			if (halted) break;
        		}
        	}
        }
    	return false;
    }
    private ItemSelectionDialog exporter;
    private static final String label5 = "";
}
