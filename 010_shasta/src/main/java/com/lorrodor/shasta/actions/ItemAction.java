/*
 * Gives subclasses one insert flow for a container shape on the first selected page; each subclass
 * names the shape class and its display name and builds new instances. If the page already holds a
 * ContainerShape, a modal ChoiceDialog decides whether that shape is removed, a fresh page is
 * inserted after the current one, or the page is fetched again through ViewSelectAction and
 * stripped of its first container shape. Inside one edit the item is then created or kept,
 * rate-ruled rich-text children are reset, and the item's footer fills the page's bottom slot
 * before the controller is notified and the page is selected.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action3.ViewSelectAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.RateRule;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public abstract class ItemAction extends BaseAction {
	static private final String title, hint, caption ;
	static private final String formatKey, shortName, undoName, typeName, separator, suffix ;
	static {
		QResourceManager resourcePool ;
		String rawKey ;
		
		rawKey="" ;
		typeName=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		formatKey=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		separator=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		undoName=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		shortName=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		caption=decodeString(decodeChars(rawKey)) ;
		rawKey="" ;
		suffix=decodeString(decodeChars(rawKey)) ;
		
		resourcePool=QResourceManager.getInstance() ;
		rawKey="" ;
		title=resourcePool.getString(decodeString(decodeChars(rawKey))) ;
		resourcePool=QResourceManager.getInstance() ;
		rawKey="" ;
		hint=resourcePool.getString(decodeString(decodeChars(rawKey))) ;
	}
	
	/**
	 * These are the values expected from ChoiceDialog.getChoice; any other value makes
	 * actionPerformed return without editing.
	 */
	public static final int CHOICE_NEW = 0 ;
	public static final int CHOICE_AFTER = 1 ;
	public static final int CHOICE_REPLACE = 2 ;
	/**
	 * Public and mutable; actionPerformed here and in ImportImagesAction copies it into a local at
	 * the start, so each run uses one value throughout.
	 */
	public static boolean reentrant = false ;
	
	
	/**
	 * getItemName and describe are called from this constructor, before any subclass constructor
	 * body runs, so overrides must not rely on subclass instance fields.
	 */
	protected ItemAction(String shortName) {
		super(null, shortName) ;
		setName(getItemName()) ;
		setShortDescription(describe(null)) ;
	}
	
	protected abstract Class getTargetClass() ;
	
	protected abstract String getItemName() ;
	
	
	protected abstract ContainerShape createItem(Page page) ;
		
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean shadow=reentrant ;
		logExecution() ;
		Page page = SelectionResolver.getFirstPage() ;
		if (page==null)
			return ;
		
		boolean deleteExistingItem=false ;
		boolean insertNewIndex=false ;
		boolean deleteIndex=false ;
		ContainerShape item = findItem() ;

		if (item!=null) {
			ChoiceDialog dialog = new ChoiceDialog(this, Application.getInstance().getFrame(), item) ;
			boolean result = dialog.showModal() ;
			dialog.dispose() ;
			// A cancelled dialog ends the action before any edit begins.
			if (!result) {
				updateState() ;
				return ;
			}
			int choice = dialog.getChoice() ;
			dialog = null ;
			if (choice==CHOICE_NEW) {
				deleteExistingItem=true ;
				if (shadow)
					return ;
			} else if (choice==CHOICE_AFTER) {
				insertNewIndex=true ;
				if (shadow)
					return ;
			} else if (choice==CHOICE_REPLACE) {
				deleteIndex=true ;
				if (shadow)
					return ;
			} else
				return ;
		}
		// && binds tighter than ||, so this reads (deleteExistingItem && match) ||
		// canCreateItem(); with the default canCreateItem the edit always starts.
		if (deleteExistingItem && getTargetClass().isInstance(item) || canCreateItem()) {
			beginEdit() ;
			ItemContainer parent = SelectionResolver.getActiveRoot() ;
			int index = parent.indexOf(page)+1 ;
			if (insertNewIndex || deleteIndex) {
				if (insertNewIndex) {
					page = new Page() ;
					page.attachTo(parent.getDocument()) ;
					page.applyDefaults() ;
					parent.insertChild(page, index) ;
					if (shadow) {
						ViewSelectAction.instance.actionPerformed(e) ;
						page = SelectionResolver.getFirstPage() ;
						page.removeChild(page.findChild(ContainerShape.class)) ;
					}
				} else {
					// The page is fetched again after ViewSelectAction runs, and its first
					// ContainerShape child is removed.
					ViewSelectAction.instance.actionPerformed(e) ;
					page = SelectionResolver.getFirstPage() ;
					page.removeChild(page.findChild(ContainerShape.class)) ;
				}
			}
			if (deleteExistingItem)
				page.removeChild(item) ;
			// A new item is built unless the existing item was removed and already has the target
			// class; in that case the same item reference is kept.
			if (!deleteExistingItem || !getTargetClass().isInstance(item)) {
				item = createItem(page) ;
				if (item==null) {
					updateState() ;
					return ;
				}
				item.centerInParent() ;
			}
			Iterator iterator = page.getChildren().iterator() ;
			// When the loop is cut short, the first child decides what gets notified
			boolean notifyParent = insertNewIndex ;
			boolean interrupted = false ;
			while (iterator.hasNext()) {
				Node slObject = (Node) iterator.next() ;
								
				boolean isLineObject = slObject instanceof RichTextViewlet ;
				if (shadow) {
					notifyParent = isLineObject ;
					interrupted = true ;
					break ;
				}
				// Rich-text children with a RateRule constraint get start 0 and a
				// ShiftLengthAction constraint instead.
				if (isLineObject) {
					if (slObject.getConstraint() instanceof RateRule) {
						slObject.setStart(0) ;
						slObject.setConstraint(new ShiftLengthAction()) ;
					}
				}
			}
			// The footer goes to the bottom slot and the layout resets only after the loop has
			// seen every child.
			if (!interrupted) {
				page.setBottomSlot(item.getFooter()) ;
				page.resetLayout() ;
			}
			// Unless the loop was cut short, notifyParent is true only after CHOICE_AFTER, when a
			// page was added to the parent; otherwise only the page is notified.
			if (notifyParent) {
				DocumentController.getInstance().notifyChangedWith(parent) ;
				if (shadow)
					DocumentController.getInstance().notifyChangedWith(page) ;
			} else
				DocumentController.getInstance().notifyChangedWith(page) ;
			SelectionManager.getInstance().select(this, page);
			endEdit() ;
		} else {
			updateState() ;
		}
	}
	
	/**
	 * This is a hook for subclasses: returning false lets the edit start only when an existing
	 * item of the target class was removed.
	 */
	protected boolean canCreateItem() {
		return true ;
	}
	
	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings()!=null ;
	}
	
	protected String describe(ContainerShape obj ) {
		String itemName = getItemName() ;
		QResourceManager resourcePool = QResourceManager.getInstance() ;
		// The format key is filled in with the item name; an accelerator adds the suffix and its
		// key-stroke text.
		String text = resourcePool.getFormattedString(formatKey, itemName) ;
		
		if (getAccelerator()!=null)
			return text+suffix+StringUtils2.describeKeyStroke(getAccelerator()) ;
		return text ;
	}
	
	/**
	 * Returns the first ContainerShape child of the first selected page, or null when there is no
	 * page or no such child.
	 */
	protected ContainerShape findItem() {
		Page page = SelectionResolver.getFirstPage() ;
		if (page!=null) {
			ContainerShape object = (ContainerShape) page.findChild(ContainerShape.class) ;
			if (object!=null)
				return object ;
		}
		return null ;
	}
	
	static String getTitle() { return title ; }
	
	static String getHint() { return hint ; }
	
	/**
	 * A one-character text gets an extra XOR with 0x4a before decodeString; longer text passes
	 * through unchanged.
	 */
	private static char[] decodeChars(String text) {
	char[] chars = text.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x4a;
		}
	return chars;
	}

	// Reverses the XOR masking of the string constants
	private static String decodeString(char[] chars) {
	// Index mod 5 picks the XOR value: index 1 uses 0x76 and index 9 uses 0x4a.
	int i, length;
	for (i = 0, length = chars.length; length > i; i++) {
		char c = chars[i];
		switch (i % 5) {
		case 0:
			c ^= 0x05;
			break;
		case 1:
			c ^= 0x76;
			break;
		case 2:
			c ^= 0x12;
			break;
		case 3:
			c ^= 0x52;
			break;
		default:
			c ^= 0x4a;
		}
		chars[i] = c;
		}
	return new String(chars).intern();
	}
}
