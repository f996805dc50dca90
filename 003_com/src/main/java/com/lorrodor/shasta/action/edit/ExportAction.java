package com.lorrodor.shasta.action.edit;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.EntryList;
import com.lorrodor.shasta.diagram.Revision;
import com.lorrodor.shasta.ui3.ItemPropertiesDialog;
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
            exporter = new ItemPropertiesDialog(Application.getInstance().getFrame(), true);
    	}
    	DrawingDocument presentation = (DrawingDocument) getActiveDocument();
        exporter.setItemList(presentation.getPrintSettings());
    	exporter.open();
    }
    @Override
    public boolean isApplicable() {
        boolean halted = SlideShowAction.halted;
        DrawingDocument presentation = (DrawingDocument) getActiveDocument();
        if (presentation != null) {
        	EntryList printSettings = presentation.getPrintSettings();
        	if (printSettings != null) {
        		for (Iterator i=printSettings.entryIterator(); i.hasNext();) {
        			Revision revision = (Revision)i.next();
        			if (RecentItems.getInstance().findEntry(revision.getId()) != null) {
        				return true;
        			}
        			if (halted) break;
        		}
        	}
        }
    	return false;
    }
    private ItemPropertiesDialog exporter;
    private static final String label5 = "";
}
