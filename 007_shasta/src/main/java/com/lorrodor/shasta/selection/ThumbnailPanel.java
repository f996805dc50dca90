/*
 * Builds the page-thumbnail sidebar as a toolbar, a separator line and a scrolling BackupLocator
 * grid, stacked in a single GridBagLayout column. It keeps the grid in step with the open document
 * through save events, mirrors the global selection into the thumbnail selection and back, follows
 * zoom changes, and turns drops of index arrays into pasted nodes. The current GroupItem is set
 * when a document opens or is created and cleared on close; update and drop handling read it. Most
 * handlers end by refreshing the toolbar so its buttons track the new state.
 */
package com.lorrodor.shasta.selection;

import com.lorrodor.shasta.thumbnails.BackupLocator;
import com.lorrodor.shasta.app.AppStateEvent;
import com.lorrodor.shasta.app.AppStateListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.archive2.SaveEventListener;
import com.lorrodor.shasta.actions.InsertAction;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.selection.actions.FirstToolbarAction;
import com.lorrodor.shasta.selection.actions.FourthToolbarAction;
import com.lorrodor.shasta.selection.actions.SecondToolbarAction;
import com.lorrodor.shasta.selection.actions.ThirdToolbarAction;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.dock.PageEvent;
import com.lorrodor.shasta.dock.PageListener;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

@SuppressWarnings ("AccessStaticViaInstance")
public class ThumbnailPanel
    extends
        JPanel
    implements
        ZoomListener,
        SelectionListener,
        AppStateListener,
        SaveEventListener,
        DropTargetListener,
        PageListener
{
    private static final UiMetrics resources = UiMetrics.getInstance();
    
	// Gaps in pixels between thumbnails, handed to the BackupLocator grid.
	private static final int HGAP = 10;
    private static final int VGAP = 10;
    
    // controls components
	private BaseToolBar toolbar;
    // Root group of the open document; null before any OPENED or CREATED event and after CLOSED.
    private GroupItem document;
    private BackupLocator thumbnails; // current document
    
    public ThumbnailPanel() {
        super();
        
        setLayout(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        // Single column: each add moves gridy down one row. Only the scroll pane gets vertical
        // weight, so it takes all extra height while the toolbar and separator keep their natural
        // height.
        cs.gridx = 0; cs.gridy = 0;
        cs.weightx = 1;
        cs.fill = GridBagConstraints.HORIZONTAL;
        
        // add toolbar
        add(createToolbar(), cs);

        // add line separator between toolbar and list
        cs.gridy++;
        add(new LineSeparator(
            0,
            SystemColor.controlShadow), cs);
        
        // add thumbnail panel
        thumbnails = new BackupLocator(HGAP, VGAP);
        thumbnails.addListener(this);
        // The starting scale comes from the current zoom, so thumbnails match before any ZoomEvent
        // arrives.
        thumbnails.setScale(ZoomManager.getInstance().getZoom());
        // setup the drop target
        new AutoScrollDropTarget(thumbnails, DnDConstants.ACTION_COPY_OR_MOVE, this);

        // add thumbnail list
        JScrollPane scrollPane = new ThumbnailScrollPane(this, thumbnails);
        scrollPane.setAutoscrolls(true);
        // Each scroll unit moves a quarter cell; for example, a 150-px-tall cell scrolls 37 px per
        // unit.
        scrollPane.getVerticalScrollBar()
            .setUnitIncrement(PageWidget.getIconSize().height / 4);
        scrollPane.getHorizontalScrollBar()
            .setUnitIncrement(PageWidget.getIconSize().width / 4);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cs.gridy++;
        cs.weightx = 1.0;
        cs.weighty = 1.0;
        cs.fill = GridBagConstraints.BOTH;
        add(scrollPane, cs);

        // setup events
        ZoomManager.getInstance().addZoomListener(this);
        SelectionManager.getInstance().addListener(this);
        AppController.getInstance().addListener(this);    
        addAncestorListener(new AncestorRegistrar(this));
    }

	private Component createToolbar() {
        // Four action buttons in two pairs split by a separator; the single refresh makes the
        // buttons reflect the state at creation time.
        toolbar = new BaseToolBar(JToolBar.HORIZONTAL, null, false);
        toolbar.addButton(FirstToolbarAction.instance.getAction());
        toolbar.addButton(SecondToolbarAction.instance.getAction());
        toolbar.addSeparator();
        toolbar.addButton(ThirdToolbarAction.instance.getAction());
        toolbar.addButton(FourthToolbarAction.instance.getAction());
        toolbar.refresh();
        
        return toolbar;
    }

    public void zoomChanged(ZoomEvent e)
    {
    	// ZOOM rescales the thumbnails; REFRESH only invalidates and repaints, leaving the scale
    	// unchanged.
    	if(e.getType() == EventType.ZOOM) {
			float zoom = ZoomManager.getInstance().getZoom();
			thumbnails.setScale(zoom);
			toolbar.refresh();
			return;
    	}
    	if(e.getType() == EventType.REFRESH) {
    		invalidate();
    		repaint();
    	}
    }

	public void onSave(SaveEvent e)
	{
		if(e.getState() == com.lorrodor.shasta.archive2.EventType.OPENED || e.getState() == com.lorrodor.shasta.archive2.EventType.CREATED) {
			// Opening or creating a document loads the grid from the top-level group's children;
			// the cast requires the document to be a BasePage.
			document = ((BasePage)e.getDocument()).getElements();
			thumbnails.setItems(document.getChildren());
			validate();
			toolbar.refresh();
			return;
		}

		if(e.getState() == com.lorrodor.shasta.archive2.EventType.CLOSED) {
			document = null;
			// Closing empties the grid; the raw List cast selects the List overload of setItems
			// for the null argument.
			thumbnails.setItems((List)null);
			validate();
			toolbar.refresh();
			return;
		}
		
		if(e.getState() == com.lorrodor.shasta.archive2.EventType.UPDATED) {
			Object data = e.getData();
			if(data != null) {
				// A changed group reloads every thumbnail from the document root, while a changed
				// node only re-renders the thumbnail of the page that contains it.
				if(data instanceof GroupItem) {
					thumbnails.setItems(document.getChildren());
					validate();
					repaint();
					toolbar.refresh();
					return;
				}
				else if(data instanceof ViewNode) {
					PageView pageView = (PageView)((ViewNode)data).findAncestor(PageView.class);
					if(pageView != null)
						pageView.refreshThumbnail();
					invalidate();
					repaint();
				}
			}
		}
		
		// Reached for updates that carry no data or other data types, and after a node update.
		toolbar.refresh();
	}
	
	public void pageChanged(AppStateEvent e)
	{
		// Events this panel caused itself are skipped, so its own selectAll call is not echoed
		// back into the grid; only action 0 is handled.
		if(e.getSource() != this && e.getAction() == 0) {
			
        	// get the selected item
    		LinkedList selection = SelectionManager.getInstance().getItems();
    		if(selection.size() > 0) {
            	// if the item belongs to a page, then select its widget
        		Object item1 = selection.getFirst();
    			if(item1 instanceof ViewNode) {
                	// get the page that owns the item
                	PageView pageView = (PageView)((ViewNode)item1).findAncestor(PageView.class);
                	if(pageView != null) {
						// get the thumbnail matching the page
						int index = thumbnails.indexOf(pageView);
						if(index != -1) {
							// set the selected page
							thumbnails.selectIndex(index);
							thumbnails.scrollToItem(index);
						}
                	}
    			}
    			// From the second element on, selected items that are pages themselves are
    			// deselected in the grid.
    			if(selection.size() > 1) {
    				Iterator iterator = selection.listIterator(1);
    				while(iterator.hasNext()) {
    					Object item2 = iterator.next();
    					if(item2 instanceof PageView) {
    						int index = thumbnails.indexOf((PageView)item2);
    						thumbnails.setSelected(index, false);
    					}
    				}
    			}
    		}
		}
		// Runs for every event, including the ones skipped above.
		toolbar.refresh();
	}

	public void pageChanged(SelectionEvent e)
	{
		// Kind 1 is a selection on the grid. A secondary click opens the shared popup at the point
		// converted into this panel's coordinates; otherwise the chosen pages become the global
		// selection, with this panel as the source.
		if(e.getKind() == 1) {
			if(e.isSecondary()) {
				Point point = SwingUtilities.convertPoint(
						e.getSourceView(), e.getLocation(), this);
				PopupManager.getInstance().showPopup(this, point);
				return;
			}
			// get the selected thumbnails
	    	LinkedList items = e.getItems();
	    	SelectionManager.getInstance().selectAll(this, items);
		}
		
		// Kinds 2 and 3 both pass the single page to the AppController's listeners.
		if(e.getKind() == 3) {
			// notify document listeners about the page
			PageView page = e.getItem();
			AppController.getInstance().notifyListeners(page);
		}
		
		if(e.getKind() == 2) {
			// notify document listeners about the page
			PageView page = e.getItem();
			AppController.getInstance().notifyListeners(page);
		}
	}

	public void dragEnter(DropTargetDragEvent e) {
		// Drag enter, drag over and action changes all reject anything that offers neither move
		// nor copy; dragExit needs no cleanup.
		if(!canAcceptDrag(e)) {
			e.rejectDrag();
		}
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
		if(!canAcceptDrag(e)) {
			e.rejectDrag();
		}
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		if(!canAcceptDrag(e)) {
			e.rejectDrag();
		}
	}

	public void drop(DropTargetDropEvent e)
	{
    	if(!canAcceptDrop(e)) {
    		e.rejectDrop();
    		return;
    	}
    	
    	// Get the transfer which can provide the dropped item data
		Transferable transferable = e.getTransferable();
    	try {
    		if(transferable.isDataFlavorSupported(IntArrayTransferable.dataFlavor)) {
    			
            	// get the node indexes corresponding to items to drag or copy
            	int[] indexes = (int[])transferable.getTransferData(IntArrayTransferable.dataFlavor);
            	// A missing or empty index list returns early, as does a drop point outside any
            	// thumbnail.
            	if(indexes == null || indexes.length == 0) {
            		return;
            	}
    			
                // get index where items will be dropped
                int targetIndex = thumbnails.indexAt(e.getLocation());
                if(targetIndex == -1) {
                	return;
                }

				// get items to drop
				Vector items = new Vector(indexes.length);
				for(int i = 0; i < indexes.length; i++) {
					items.add(thumbnails.getItem(indexes[i]));
				}
				// a move pastes the items at the target
                if((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0)
                	InsertAction.instance.pasteNodes(document, targetIndex, items);
                
                else if((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                }
                
                e.dropComplete(true);
            }
    		else
				e.rejectDrop();
	    	}
	    	catch(Exception exception) {
	    		// Any failure while reading the transfer or pasting is reported here rather than
	    		// rethrown.
	    		ExceptionReporter.getInstance().report(exception);
	    	}
	}

	public boolean canAcceptDrag(DropTargetDragEvent e) {
		// Accepts when the action bits include move or copy, so ACTION_COPY_OR_MOVE passes and
		// ACTION_LINK alone is rejected.
		int action = e.getDropAction();
		if((action & DnDConstants.ACTION_MOVE) != 0 ||
		   (action & DnDConstants.ACTION_COPY) != 0)
			return true;
		
		return false;
	}

	public boolean canAcceptDrop(DropTargetDropEvent e) {
		// Applies the same move-or-copy test at drop time, because the user can change the action
		// during the drag.
		int action = e.getDropAction();
		if((action & DnDConstants.ACTION_MOVE) != 0 ||
		   (action & DnDConstants.ACTION_COPY) != 0)
			return true;
		
		return false;
	}

	public void pageChanged(PageEvent e)
	{
    	// Kind 2 schedules a RefreshTask on the event queue instead of acting inside the page
    	// notification.
    	if(e.getKind() == 2) {
    		SwingUtilities.invokeLater(new RefreshTask(this));
    	}
	}

	public void refreshSelection() {
		// Scrolls to the first selected thumbnail only; with no selection, the view stays where it
		// is.
		int[] indexes = thumbnails.getSelectedIndices();
		if(indexes != null && indexes.length > 0) {
			this.thumbnails.scrollToItem(indexes[0]);
		}
	}
}
