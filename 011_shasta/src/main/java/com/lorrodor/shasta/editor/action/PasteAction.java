package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.ChildHolder;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.view.ListTransferable;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.document2.Window2;
import com.lorrodor.shasta.editor.UndoGroup;
import com.lorrodor.shasta.elements.ConfigItem;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.elements.ReferenceIndex;
import com.lorrodor.shasta.resource.ResourceManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Pastes application-internal data.
 * 
 */
public class PasteAction extends ClipboardAction {
    /** String constants. */
    private static String[] strings = {
        decodeString( stringToChars( "")),
        decodeString( stringToChars( "")),
        decodeString( stringToChars( "")),
        decodeString( stringToChars( "")),
        decodeString( stringToChars( ""))
    };

    /** The logger. */
    private static final Logger log = LogManager.getLogger( decodeString( stringToChars( "")));

    /** The instance. */
    public static PasteAction instance = new PasteAction();
    
    /** The title of the confirmation dialog. */
    private static final String title = ResourceManager.getInstance().getString(
        decodeString( stringToChars( "")));

    /** The message of the confirmation dialog. */
    private static final String message = ResourceManager.getInstance().getString(
        decodeString( stringToChars( "")));
    
    /**
     * Constructor.
     */
    private PasteAction() {
        super(strings[0], strings[3]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void actionPerformed(ActionEvent e) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        Transferable contents = getClipboard().getContents(this);
        Page targetPage = ActiveViews.getActiveView();

        if( targetPage == null){
            return;
        }
        if( ( ! (contents == null)) && (contents.isDataFlavorSupported(ListTransferable.LIST_FLAVOR))){
            try{
                LinkedList items0 = (LinkedList)contents.getTransferData(ListTransferable.LIST_FLAVOR);
                if( allArePages(items0)){
                    PageContainer pages = targetPage.getPageContainer();
                    int i = pages.indexOfChild(targetPage);
                    items0 = copyItems(items0);
                    insertItems(pages, i + 1, items0);
                    if( ! flag){
                        return;
                    }
                }
                if( noneArePages(items0)){
                    com.lorrodor.shasta.document2.Element2 element2 = targetPage;
                    if( containsSection(items0) && (targetPage.findChild(Window2.class) != null)){
                        if( JOptionPane.showConfirmDialog( Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION){
                            return;
                        }
                        // paste onto a new page inserted after the target page
                        PageDocument document = targetPage.getDocument();
                        PageContainer container = document.getPages();
                        Page page = new Page();
                        page.setDocument((DocumentItem)document);
                        page.reset();
                        container.addChild(container.indexOfChild(targetPage) + 1, page);
                        targetPage = page;
                        element2 = container;
                    }
                    LinkedList items1 = copyItems(items0);
                    attachItems(targetPage, items1);
                    DocumentManager.getInstance().notifyUpdated(element2);
                    ValueStore.getInstance().replaceAllValues(this, items1);
                    if( ! flag){
                        return;
                    }
                }
                Toolkit.getDefaultToolkit().beep();
                return;
            } catch(Exception ex){
                Toolkit.getDefaultToolkit().beep();
                log.error( strings[4] + ex);
                return;
            }
        }
    }
    /**
     * Inserts a list of pages at the given position in the container.
     * @param container The container to receive the pages
     * @param baseIdx The index at which to add the pages
     * @param items The pages to insert */
    public void insertItems(PageContainer container, int baseIdx, LinkedList items) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        UndoGroup undoGroup = new UndoGroup( this);
        undoGroup.add(container);
        prepareTransfer(items, container.getDocument(), false, (Page)null);
        Iterator iter = items.iterator();
        while ( iter.hasNext()) {
            Page page = (Page)iter.next();
            container.addChild(baseIdx++, page);
            undoGroup.add( page);
            if( flag){
                return;
            }
        }
        DocumentManager.getInstance().notifyUpdated(container);
        ValueStore.getInstance().replaceAllValues(this, items);
        undoGroup.end();
    }

    /**
     * Adds the given elements to a page.
     * @param targetPage The page receiving the elements
     * @param items The elements to add */
    public void attachItems(Page targetPage, LinkedList items) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        prepareTransfer(items, targetPage.getDocument(), true, targetPage);
        Iterator iter = items.iterator();
        while ( iter.hasNext()) {
            Element2 element = (Element2)iter.next();
            targetPage.addChild(element);
            if( flag){
                break;
            }
        }
    }

    /**
     * Assigns the items and all their descendants to the document and remaps
     * their internal id references; optionally moves them so that they don't
     * share their bounds with existing elements of the target page.
     * @param items Collection of objects to transfer
     * @param document The document receiving the objects
     * @param adjustOffsets Whether to move the objects on the target page
     * @param targetPage Target parent of the items
     */
    protected void prepareTransfer( LinkedList items, PageDocument document, boolean adjustOffsets, Page targetPage) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        LinkedList<com.lorrodor.shasta.document2.Element2> allItems = new LinkedList<com.lorrodor.shasta.document2.Element2>();
        collectAll(items, allItems);
        HashMap<Integer,com.lorrodor.shasta.document2.Element2> mapping = new HashMap<Integer,com.lorrodor.shasta.document2.Element2>();
        Iterator<com.lorrodor.shasta.document2.Element2> iter = allItems.iterator();
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            mapping.put( new Integer( element.getId()), element);
            if( flag){
                break;
            }
        }
        if( ! flag){
            iter = allItems.iterator();
        }
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            element.setDocument((DocumentItem)document);
            if( flag){
                break;
            }
        }
        if( ! flag){
            iter = allItems.iterator();
        }
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            remapIds( element, mapping);
            if (adjustOffsets) {
                placeNonOverlapping( element, targetPage);
            }
            if( flag){
                break;
            }
        }
    }

    /**
     * Adds the children to the master set of items, recursively.
     * @param items The set of items to reparent
     * @param allItems Comprehensive result
     */
    protected void collectAll(Collection<com.lorrodor.shasta.document2.Element2> items, Collection<com.lorrodor.shasta.document2.Element2> allItems) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        Iterator<com.lorrodor.shasta.document2.Element2> iterator = items.iterator();
        while ( iterator.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iterator.next();
            if (!allItems.contains( element)) {
                allItems.add( element);
            }
            collectAll(element.getChildren(), allItems);
            if( flag){
                break;
            }
        }
    }

    /**
     * Replaces internal references of the given element using the given id map.
     * @param theElement The element to examine
     * @param mapping The id mapping
     */
    protected void remapIds( com.lorrodor.shasta.document2.Element2 theElement, HashMap<Integer,com.lorrodor.shasta.document2.Element2> mapping) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        Collection holders = theElement.getHolders();
        if( holders != null){
            Iterator holderIter = holders.iterator();
            while ( holderIter.hasNext()) {
                Iterator iter = ((ChildHolder)holderIter.next()).getItems().iterator();
                while ( iter.hasNext()) {
                    ConfigItem item = (ConfigItem)iter.next();
                    boolean b0 = item instanceof IndexedItem;
                    if( flag){
                        break;
                    }
                    if( b0){
                        IndexedItem indexData = (IndexedItem)item;
                        int oldIndex = indexData.getIndex();
                        Element2 newElement = mapping.get(new Integer( oldIndex));
                        if( newElement != null){
                            indexData.setIndex( newElement.getId());
                        }
                    }
                    else if( item instanceof ReferenceIndex){
                        ReferenceIndex refIndexData = (ReferenceIndex)item;
                        int oldIndex = refIndexData.getIndex();
                        Object reference = mapping.get(new Integer(oldIndex));
                        if( reference != null){
                            refIndexData.setIndex( oldIndex);
                        }
                    }
                }
                if( flag){
                    return;
                }
            }
        }
    }

    /**
     * Shifts pasted objects as needed to avoid sharing bounds with existing items.
     * @param element The new item
     * @param targetPage The page being pasted onto
     */
    protected void placeNonOverlapping( com.lorrodor.shasta.document2.Element2 element, Page targetPage) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        com.lorrodor.shasta.document2.Element2 newElement = findOverlapping( targetPage, element.getBounds());

        while( newElement != null){
            element.setX( element.getX() + 20);
            element.setY( element.getY() + 20);

            Rectangle newBounds = element.getBounds();
            if( newBounds.x + newBounds.width > targetPage.getWidth()){
                element.setX( 0);
            }
            if( newBounds.y + newBounds.height > targetPage.getHeight()){
                element.setY( 0);
            }
            newElement = findOverlapping( targetPage, element.getBounds());
            if( flag){
                break;
            }
        }
    }
    /**
     * Finds a descendant of the parent whose bounds equal the given region.
     * @param parent The owner of the children
     * @param region The region of interest
     * @return Element2, or null if there is none
     */
    protected com.lorrodor.shasta.document2.Element2 findOverlapping( com.lorrodor.shasta.document2.Element2 parent, Rectangle region) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        for (com.lorrodor.shasta.document2.Element2 element : (java.util.List<com.lorrodor.shasta.document2.Element2>) parent.getChildren()) {
            if( element.getBounds().equals( region)){
                return element;
            }
            com.lorrodor.shasta.document2.Element2 found = findOverlapping( element, region);
            if( found != null){
                return found;
            }
            if( flag){
                break;
            }
        }
        return null;
    }

    /**
     * Determines if all elements in the given collection are instances of Page.
     * @param items Collection of com.lorrodor.shasta.document2.Element2
     * @return boolean
     */
    protected boolean allArePages(Collection<com.lorrodor.shasta.document2.Element2> items) {
		boolean returnValue;
		boolean flag = (LoggerFactory.stopFlag != 0);
        Iterator<com.lorrodor.shasta.document2.Element2> iter = items.iterator();
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            returnValue = element instanceof Page;
            if( flag){
                return returnValue;
            }
            if( ! returnValue){
                return false;
            }
        }
        returnValue = true;
        return returnValue;
    }

    /**
     * Determines if none of the elements in the given collection are instances of Page.
     * @param items Collection of com.lorrodor.shasta.document2.Element2
     * @return boolean
     */
    protected boolean noneArePages(Collection<com.lorrodor.shasta.document2.Element2> items) {
		boolean returnValue;
		boolean flag = (LoggerFactory.stopFlag != 0);
        Iterator<com.lorrodor.shasta.document2.Element2> iter = items.iterator();
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            returnValue = element instanceof Page;
            if( flag){
                return returnValue;
            }
            if( returnValue){
                return false;
            }
        }
        returnValue = true;
        return returnValue;
    }

    /**
     * Determines if the given collection contains an instance of Window2.
     * @param items Collection of com.lorrodor.shasta.document2.Element2
     * @return boolean
     */
    protected boolean containsSection(Collection<com.lorrodor.shasta.document2.Element2> items) {
		boolean returnValue;
		boolean flag = (LoggerFactory.stopFlag != 0);
        Iterator<com.lorrodor.shasta.document2.Element2> iter = items.iterator();
        while ( iter.hasNext()) {
            com.lorrodor.shasta.document2.Element2 element = iter.next();
            returnValue = element instanceof Window2;
            if( flag){
                return returnValue;
            }
            if( returnValue){
                return true;
            }
        }
        returnValue = false;
        return returnValue;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isApplicable() {
        Transferable contents = getClipboard().getContents(this);
        return (contents != null) ? true : false;
    }
	/**
	 * Converts a string to a character array, flipping the first character of very short strings.
	 * @param text The text to convert
	 * @return char[]
	 */
	private static char[] stringToChars( String text){
		char[] buf = text.toCharArray();
		if( buf.length == 1){
			buf[0] ^= 0xf;
		}
		return buf;
	}
	
	/**
	 * Decodes a string scrambled by <code>stringToChars</code>.
	 * @param chars The text to decode
	 * @return String
	 */
	private static String decodeString( char[] chars){
		for( int i=0, len = chars.length; i<len; i++){
			int key;
			switch( i % 5){
				case 0:
					key = 91;
					break;
				case 1:
					key = 26;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 15;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String( chars).intern();
	}


}
