package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.action3.resize.ResizeProjectAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.panel.CaptureController;
import com.lorrodor.shasta.panel.CaptureListener;
import com.lorrodor.shasta.panel.CaptureViewlet;
import com.lorrodor.shasta.panel.PageSetupDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.SizeSettingsDialog2;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletRegistry;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The <code>ResizeAction</code> displays a page setup dialog and, once the
 * capture result arrives, imports its pages into the current document,
 * resolving any difference in page size.
 */
public class ResizeAction extends BaseAction
		implements CaptureListener {

	private static final String[] strings = new String[] {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
	};
	
	public static ResizeAction instance = new ResizeAction();
	
	private static Logger logger = LoggerFactory.getLogger(decode(prepare("")));
	
	public ResizeAction() {
		super(strings[2], null);
		setShortDescription(QResourceManager.getInstance().getString(strings[1]));
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[3]);
	}

	@Override
	public void actionPerformed(ActionEvent argEvent) {
		logExecution();
		
		if (!isApplicable()) {   
			return;						
		}

		Document2 project = (Document2)DocumentManager.getInstance().getDocument();
		if (project == null) {
			return;
		}
		
		// find the capture viewlet
		List list0 = ViewletRegistry.getInstance().getNodes();
		CaptureViewlet viewlet = null;
		
		Iterator iter = list0.iterator();
		while (iter.hasNext()) {
			Object obj1 = iter.next();
			if (obj1 instanceof CaptureViewlet) {
				viewlet = (CaptureViewlet)obj1;
				break;
			}
		}
		
		if (viewlet == null) {
			return;
		}

		// ask user for page setup, default to current size
		PageSetupDialog dialog = new PageSetupDialog(Application.getInstance().getFrame());
		Dimension currentSize = new Dimension(project.getWidth(), project.getHeight());		
		dialog.setPageSize(currentSize);
		dialog.setOptionEnabled(true);
		if (dialog.showModal()) {
			CaptureController controller = (CaptureController)dialog.getSettings().getOptionsPanel();
			controller.setListener(this);
		}
		
		dialog.dispose();
		dialog = null;
	}
	
	@Override
	public boolean isApplicable()		{
		return isEditingEnabled() ? true : false;
	}
		
	/* CaptureListener methods */
	
	/**
	 * Executes the resize action after the snapshot has been captured.
	 * @param argProject Document containing the snapshot
	 */
	@Override
	public void onCaptureResult(Document2 argProject) {
		boolean skipChecks = ElementAction.skipChecks;
		
		// get the current document from the document manager
		final Document2 docProject = (Document2)DocumentManager.getInstance().getDocument();

		// retrieve current size from document and captured document
		Dimension argSize = new Dimension(argProject.getWidth(), argProject.getHeight());
		Dimension docSize = new Dimension(docProject.getWidth(), docProject.getHeight());

		// if snapshot is same size as document, just import pages, else ask
		// user to specify action for handling the size difference, then import pages
		if ((argSize.width != docSize.width) || (argSize.height != docSize.height)) {

			boolean attemptRemove = false;
			boolean attemptImport = false;
			Dimension memorySize = null;
			
			// If both width and height of this snapshot are smaller than document size, just
			// enable removal of objects outside page.  If this snapshot is larger in both
			// height and width than the page size, then only enable importing of objects from
			// the snapshot back in to the page setup.
			if ((argSize.width < docSize.width) && (argSize.height < docSize.height)) {
				attemptRemove = true;
				if (skipChecks) {
					if (attemptRemove) {
						attemptImport = true;
						memorySize = new Dimension();
						memorySize.width = Math.max(docSize.width, argSize.width);
						memorySize.height = Math.max(docSize.height, argSize.height);
					}
				}
			} else if ((argSize.width > docSize.width) && (argSize.height > docSize.height)) {
				attemptImport = true;
				if (skipChecks) {
					if (attemptImport) {
						attemptRemove = true;
						memorySize = new Dimension();
						memorySize.width = Math.max(docSize.width, argSize.width);
						memorySize.height = Math.max(docSize.height, argSize.height);
					}
				}
			} else {
				attemptRemove = true;
				attemptImport = true;
				memorySize = new Dimension();
				memorySize.width = Math.max(docSize.width, argSize.width);
				memorySize.height = Math.max(docSize.height, argSize.height);
			} 
			
			// ask user for instructions on handling size difference
			SizeSettingsDialog2 dialog = new SizeSettingsDialog2(
					Application.getInstance().getFrame(), 
					attemptImport, 
					attemptRemove, 
					docSize,
					argSize,
					memorySize);
						
			if (!dialog.showModal()) {
				// user canceled, nothing is imported
				dialog.dispose();
				return;
			}

			// user clicked OK, add pages from snapshot to current document
			if (attemptRemove && attemptImport) {
				ResizeProjectAction.instance.resize(
						argProject, 
						memorySize, 
						dialog.getSecondChoice(), 
						false);
				
				ResizeProjectAction.instance.resize(
						docProject, 
						memorySize, 
						dialog.getFirstChoice(), 
						true);

			}
			if (skipChecks || !(attemptRemove && attemptImport)) {
				if (attemptRemove) {
					ResizeProjectAction.instance.resize(argProject, 
							docSize, 
							dialog.getSecondChoice(), 
							false);
				} 
				if (attemptImport)  {  // import new pages from snapshot
					ResizeProjectAction.instance.resize(docProject, 
							argSize, 
							dialog.getFirstChoice(), 
							true);
				}
			}
			dialog.dispose();
			dialog = null;
		}
		
		// import pages from snapshot document to current document
		ItemGroup pageSet = argProject.getItems3();  // document model containing pages to import
		ItemGroup docPageSet = docProject.getItems3();  // current document
		
		// keep track of actions in persistent list action
		ListUndoableEdit action = new ListUndoableEdit(this);
		action.begin(docPageSet);
		
		// calculate insertion point in page setup 
		int insertionPoint = -1;
		
		// get the selected page, set insertion point to append snapshot pages to end of document
		Page selectedPage = AppContext.getCurrentPage();
		if (selectedPage == null) {
			insertionPoint = docPageSet.getChildCount();
			if (skipChecks) {
				insertionPoint = 
					(docPageSet.indexOfChild(selectedPage)+1);
			}
		} else {  // selectedPage != null, not in root
			// insertion point is relative to other pages
			insertionPoint = docPageSet.indexOfChild(selectedPage)+1;
		}
		int count = pageSet.getChildCount();  // number of pages added to page set
		
        // get list of pages to add
		List pageList = new LinkedList();
		addPages: {
			for (int i = 0; i < pageSet.getChildCount(); i += 1) {
				pageList.add((Page)pageSet.getChildAt( i ));		
				if (skipChecks) {
					break addPages;
				}
			}

			// import the pages into the current document
			docProject.insertItems(pageList, insertionPoint);
		}

		// feed action with new children
		Page first2 = null;
		findFirst: {
			for (
					int i = insertionPoint; 
					i < (insertionPoint + count); 
					i += 1) {
				Page child = docPageSet.childAt(i);
				if (skipChecks) {
					first2 = child;
					break findFirst;
				}
				action.addChange(child);
			}
			first2 = (Page)docPageSet.getChildAt(insertionPoint);
		}
		
		// set dirty bit in project
		docProject.setDirty(true);
		// notify all doc listeners
		DocumentManager.getInstance().notifyUpdated(docPageSet);
		// notify event dispatcher
		EventDispatcher.getInstance().setValue(this, first2);
		// install the event
		action.commit();	
		
		if (LoggerFactory.stopFlag != 0) {
			ElementAction.skipChecks = !skipChecks;
		}
	}

	/**
	 * Prepares an encoded string constant for decoding.
	 */
	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string constant.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 10;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
