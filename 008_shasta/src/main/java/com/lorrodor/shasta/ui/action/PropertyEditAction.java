/*
 * Toggles or edits the properties of the panel that EventDispatcher currently publishes.
 * getSelected turns the published value into one AbstractPanel, resolving a layout or a page down
 * to its panel children. For ImageItem and IconAnnotation, actionPerformed flips a flag in place.
 * For other panels, createDialog picks a dialog by panel type, and actionPerformed seeds it, reads
 * the user's answer and disposes it. applyResult then writes the dialog's values back between
 * beginEdit and endEdit. updateState swaps between two icon pairs depending on the kind of panel
 * selected.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.EditDialogBase;
import com.lorrodor.shasta.ui2.IconDialog;
import com.lorrodor.shasta.ui2.IconTextDialog;
import com.lorrodor.shasta.ui3.TextOptionsDialog;
import com.lorrodor.shasta.view.AbstractPanel;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.TiledIconElement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

@SuppressWarnings("unchecked")
public class PropertyEditAction extends BaseAction implements ActionTarget
{
	/**
	 * Shared instance, created at the end of the static initializer after strings62 has been
	 * filled, because field initializers and the constructor read that table.
	 */
	public static PropertyEditAction instance;
	
	/**
	 * Two icon pairs, inactive and active; each pair has a small icon and a disabled icon.
	 * updateState switches between the pairs.
	 */
	private Icon inactiveIcon
		= QResourceManager.getInstance().getImage(strings62[2]),
		
		inactiveMenuIcon
		= QResourceManager.getInstance().getImage(strings62[0]),
		
		activeIcon
		= QResourceManager.getInstance().getImage(strings62[1]),
		
		activeMenuIcon
		= QResourceManager.getInstance().getImage(strings62[4]);
		
	/**
	 * Where the last dialog was closed. The next dialog opens at this spot, and it stays null
	 * until the first dialog has been shown.
	 */
	private Point lastLocation;
	
	public PropertyEditAction()
	{
		super(strings62[3]);
		this.setSmallIcon(inactiveIcon);
		this.setDisabledIcon(inactiveMenuIcon);
	}
	
	@Override
	public void updateState()
	{
		super.updateState();
		AbstractPanel ap = getSelected(true);
		
		// Uses getSelected(true), so a layout holding several panels still reports its first
		// panel. The active icons are kept only when stateFlag is 0; otherwise the code falls
		// through and the inactive icons are set.
		if(ap != null && (ap instanceof ImageItem) || (ap instanceof IconAnnotation))
		{
			this.setSmallIcon(activeIcon);
			this.setDisabledIcon(activeMenuIcon);
			
			if(ModelBaseAction.stateFlag == 0)
				return;
		}
		
		this.setSmallIcon(inactiveIcon);
		this.setDisabledIcon(inactiveMenuIcon);
	}
	
	@Override
	public boolean isSelectedByDefault()
	{
		AbstractPanel ap = getSelected(false);
		
		if(ap != null)
		{
			if(ap instanceof ImageItem)
				return ((ImageItem)ap).isSelected();
			
			if(ap instanceof IconAnnotation)
				return ((IconAnnotation)ap).isHighlighted();
		}
		
		return false;
	}
	
	/**
	 * The published value is resolved in this order: an AbstractPanel itself; a PageLayout2's
	 * panel children; a Page's first PageLayout2 child and its panel children. For example, a
	 * layout with 3 panels yields null when ok is false, but its first panel when ok is true.
	 */
	private AbstractPanel getSelected(boolean ok)
	{
		Object selected = EventDispatcher.getInstance().getValue();
		
		if(selected != null)
		{
			if(selected instanceof AbstractPanel)
			{
				return (AbstractPanel)selected;
			}
			
			if(selected instanceof PageLayout2) 
			{
				List childs = ((PageLayout2)selected).findChildren(AbstractPanel.class);
				
				// with ok set, the first child is taken even when several exist
				if(childs.size() == 1 || (ok && !childs.isEmpty()))
				{
					return (AbstractPanel)childs.get(0);
				}
				
				if(ModelBaseAction.stateFlag == 0)
					return null;
			}
			
			if(selected instanceof Page) 
			{
				PageLayout2 layout = (PageLayout2)((Page)selected).findChild(PageLayout2.class);
				if(layout != null)
				{
					List childs = layout.findChildren(AbstractPanel.class);
					if(childs.size() == 1 || (ok && !childs.isEmpty()))
					{
						return (AbstractPanel)childs.get(0);
					}
				}
			}
		}
		
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();
		
		// Uses the strict lookup, so a layout with several panels does nothing here.
		AbstractPanel widget = getSelected(false);
		
		if(widget == null)
			return;
		
		if((widget instanceof ImageItem) || (widget instanceof IconAnnotation))
		{
			// ImageItem toggles its flagged state and IconAnnotation toggles its highlight. The
			// change is then announced and the widget is republished, so listeners see the new
			// state.
			toggle:
			{
				if(widget instanceof ImageItem)
				{
					ImageItem imgItem = (ImageItem)widget;
					imgItem.setFlagged(!imgItem.isFlagged());
					if(ModelBaseAction.stateFlag == 0)
						break toggle;
				}
				
				if(widget instanceof IconAnnotation)
				{
					IconAnnotation iconItem = (IconAnnotation)widget;
					iconItem.setHighlighted(!iconItem.isHighlighted());
				}
			}
			
			DocumentManager.getInstance().notifyUpdated(widget);
			EventDispatcher.getInstance().setValue(this, widget);
			if(ModelBaseAction.stateFlag == 0)
				return;
		}
		
		// 1) создать диалг
		EditDialogBase dlg = createDialog(widget);
		if(dlg == null)
			return;
		
		// 2) передать настройки
		dlg.setFitToPage(((PageLayout2)widget.getParent()).isFitToPage()); 
		
		List list = getSelectedItems();
		
		// Multiple is true when the enclosing layout holds more than one panel. For example, 3
		// panels give true and 1 panel gives false.
		dlg.setMultiple((list != null) && (list.size() > 1));
		
		// 3) передать в диалг текущие настроки
		if(this.lastLocation != null)
			dlg.setLocation(this.lastLocation);
		
		dlg.setHandler(this);
		
		dlg.setPanel(widget);
		
		// 4) ok-cancel
		boolean ok = dlg.isConfirmed();
		
		// The location is saved and the handler detached before dispose, so the next dialog can
		// reopen here and this dialog no longer refers to the action.
		this.lastLocation = dlg.getLocation();
		dlg.setHandler(null);
		dlg.dispose();
		
		if(!ok)
		{
			this.updateState();
			return;
		}
		
		applyResult(dlg);
	}
	
	/**
	 * Returns every AbstractPanel in the selected panel's nearest PageLayout2 ancestor. It expects
	 * getSelected(false) to be non-null.
	 */
	protected List getSelectedItems()
	{
		PageLayout2 l2 = (PageLayout2)getSelected(false).findAncestor(PageLayout2.class);
		
		return l2.findChildren(AbstractPanel.class);
	}
	
	@Override
	public void applyResult(Object panel) 
	{
		EditDialogBase dlg = (EditDialogBase)panel;
		
		AbstractPanel sel = getSelected(false);
		
		if(sel == null)
			return;
		
		beginEdit();
		
		// With one selection reported and stateFlag at 0, each panel in the same layout is handed
		// to setTarget. Otherwise only the selected panel is.
		if(dlg.getSelectionCount() == 1)
		{
			List childs = getSelectedItems();
			
			Iterator it = childs.iterator();
			while(it.hasNext())
			{
				AbstractPanel ap = (AbstractPanel)it.next();
				dlg.setTarget(ap);
				if(ModelBaseAction.stateFlag != 0)
					return;
				if(ModelBaseAction.stateFlag != 0)
					break;
			}
			
			if(ModelBaseAction.stateFlag != 0)
			{
				dlg.setTarget(sel);
			}
		}
		else
		{
			dlg.setTarget(sel);
		}
		
		// Notification and republishing happen inside the edit bracket, before endEdit.
		DocumentManager.getInstance().notifyUpdated(sel);
		EventDispatcher.getInstance().setValue(this, sel);
		
		endEdit();
		
		this.updateState();
	}

	@Override
	public boolean isApplicable()
	{
		return getSelected(false) != null;
	}
	
	/**
	 * Maps the panel type to a dialog: TextCell, IconTextRow and TiledIconElement each get their
	 * own dialog, and any other type gets null.
	 */
	protected EditDialogBase createDialog(AbstractPanel panel) 
	{	
		JFrame frame = AppConfig.getInstance().getFrame();
		
		if(panel instanceof TextCell)
			return new TextOptionsDialog(frame);
		
		if(panel instanceof IconTextRow)
			return new IconTextDialog(frame);
		
		if(panel instanceof TiledIconElement)
			return new IconDialog(frame);
		
		return null;
	}
	
	@Override
	public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
	
	// XOR-decodes the encoded string table
	private static final String[] strings62;
	static {
		// Builds each of the five entries by XORing every character with a key chosen by index
		// modulo 5; for example, index 6 takes case 1. Each entry is interned, and the instance is
		// created last.
		int n, n2;
		int n3;
		char s;
		char[] array;
		strings62 = new String[5];
		String[] array2 = strings62;
		int n4 = 0;
		char[] charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 11; 
				break;
			}
			case 2: {
				n5 = 83; 
				break;
			}
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 94; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 1;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 11; 
				break;
			}
			case 2: {
				n5 = 83; 
				break;
			}
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 94; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 2;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 11; 
				break;
			}
			case 2: {
				n5 = 83; 
				break;
			}
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 94; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 3;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 11; 
				break;
			}
			case 2: {
				n5 = 83; 
				break;
			} 
			case 3: {
				n5 = 119; 
				break;
			}
			default: {
				n5 = 94; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		n4 = 4;
		charArray = "".toCharArray();
		for (n2 = charArray.length, n = 0; n2 > n; ++n) {
			array = charArray;
			n3 = n;
			s = array[n3];
			int n5;
			switch (n % 5) {
			case 0: {
				n5 = 27; 
				break;
			}
			case 1: {
				n5 = 11; 
				break;
			}
			case 2: {
				n5 = 83; 
				break;
			}
			case 3: {
				n5 = 119;
				break;
			}
			default: {
				n5 = 94; 
				break;
			}
			}
			array[n3] = (char)(s ^ n5);
		}
		array2[n4] = new String(charArray).intern();
		PropertyEditAction.instance = new PropertyEditAction();
	}
}
