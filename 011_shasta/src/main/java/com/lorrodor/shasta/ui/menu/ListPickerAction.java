package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.database.ItemPickerDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document2.BaseItem;
import com.lorrodor.shasta.document2.BookmarksStrings;
import com.lorrodor.shasta.document2.Dropdown;
import com.lorrodor.shasta.document2.IconShape;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.Panel2;
import com.lorrodor.shasta.document2.PagesStrings;
import com.lorrodor.shasta.document2.SingleSlotShape;
import com.lorrodor.shasta.document2.TableGrid;
import com.lorrodor.shasta.document2.TableShape;
import com.lorrodor.shasta.document2.ToggleItem;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.ui2.StateButton;
import com.lorrodor.shasta.ui2.TrailingIconButton;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

//
// Menu button that shows a popup menu and an item picker for the selected panel
//
public class ListPickerAction extends BaseAction implements ActionTarget {

	//
	//  Static
	//
	
	public static ListPickerAction instance;
	
	// Strings
	private static String[] strings;
	
	static {
		String[] a = new String[2];
		a[0] = "".intern();
		a[1] = "".intern();
		strings = a;
		
		// create singleton
		instance = new ListPickerAction();
	}
	
	//
	//  Member variables 
	//
	
	private JPopupMenu popupMenu;
	private Point dialogLocation;

	private BookmarksStrings sizeModel;
	private ToggleItem patternModel;
	private IconShape nameModel;
	private Dropdown colorModel;
	private PagesStrings styleModel;

	// menu items
	private JMenuItem sizeItem;
	private JMenuItem patternItem;
	private JMenuItem nameItem;
	private JMenuItem colorItem;
	private JMenuItem styleItem;

	//
	//  Constructor 
	//
	
	public ListPickerAction() {
		super(strings[0]);
		
		// set button and menu icons
		setRolloverIcon(BookmarksStrings.ICON);
		setSmallIcon(BookmarksStrings.ICON);
		
		// create models
		sizeModel = new BookmarksStrings();
		patternModel = new ToggleItem();
		nameModel = new IconShape();
		colorModel = new Dropdown();
		styleModel = new PagesStrings();
	}
	
	//
	//  Action Listener 
	//
	
	public void actionPerformed(ActionEvent event) {
		int flag = LoggerFactory.stopFlag;
		
		// get model
		Panel2 model = currentModel();
		if (model == null) return;

		// if event source is button popup menu
		if (event.getSource() instanceof StateButton) {
			StateButton source = (StateButton)event.getSource();
			
			// create popup menu if needed
			if (popupMenu == null) popupMenu = buildPopupMenu();
			
			// hide menu items if unsupported type
			sizeItem.setVisible(! (model instanceof TableGrid));
			patternItem.setVisible(! (model instanceof SingleSlotShape));
			nameItem.setVisible(! (model instanceof SingleSlotShape));
			colorItem.setVisible(! (model instanceof TableGrid));
			styleItem.setVisible(! (model instanceof TableGrid));
			
			// get popup menu location
			Dimension size = source.getSize();
	
			// show popup menu
			popupMenu.show(source, 0, size.height);						
			if (flag == 0) return;
		}			
		
		// if event source is menu items
		if (event.getSource() instanceof JMenuItem) {

			// show size list
			if (event.getSource() == sizeItem) {
				chooseItem(model, sizeModel);
				if (flag == 0) return;
			}
			
			// show color list
			if (event.getSource() == colorItem) {
				chooseItem(model, colorModel);
				if (flag == 0) return;
			}
			
			// show name list
			if (event.getSource() == nameItem) {
				chooseItem(model, nameModel);
				if (flag == 0) return;
			}
			
			// show pattern list
			if (event.getSource() == patternItem) {
				chooseItem(model, patternModel);
				if (flag == 0) return;
			}						
			
			// show style list
			if (event.getSource() == styleItem) {
				chooseItem(model, styleModel);
			}			
		}			
	}
	
	//
	//  Execute action 
	//
	
	protected void applyChange(Panel2 model, BaseItem selectedItem) {
		int flag = LoggerFactory.stopFlag;
	
		// get owning page
		Page scene = (Page)model.getParent();
		
		// start transaction
		beginEdit();

		// models with a single slot get a copy of the item
		if (model instanceof SingleSlotShape) {
			BaseItem child = (BaseItem)selectedItem.clone();
			((SingleSlotShape)model).setChild(child);
			if (flag == 0) {
				DocumentManager.getInstance().notifyUpdated(model);
				ValueStore.getInstance().replaceValue(this, scene);
				endEdit();
				return;
			}
		}
		
		// reset all the cells with the chosen template
		if (model instanceof TableShape) {
			((TableShape)model).applyTemplate(selectedItem);
			if (flag == 0) {
				DocumentManager.getInstance().notifyUpdated(model);
				ValueStore.getInstance().replaceValue(this, scene);
				endEdit();
				return;
			}
		}
		
		// set template on grid
		if (model instanceof TableGrid) {
			((TableGrid)model).setTemplate(selectedItem);
		}
		
		// update document
		DocumentManager.getInstance().notifyUpdated(model);
		ValueStore.getInstance().replaceValue(this, scene);
		endEdit();
	}
	
	protected void chooseItem(Panel2 model, BaseItem baseItem) {
		
		// get source list matching the item type
		LinkedList sourceList = null;
		
		if (baseItem instanceof BookmarksStrings) {
			sourceList = (LinkedList) ResourceCache.getInstance().getSheets();
		}
		
		else if (baseItem instanceof IconShape) {
			sourceList = (LinkedList) ResourceCache.getInstance().getTextures();
		}
				
		else if (baseItem instanceof ToggleItem) {
			sourceList = (LinkedList) ResourceCache.getInstance().getMaps();
		}
		
		else if (baseItem instanceof Dropdown) {
			sourceList = (LinkedList) ResourceCache.getInstance().getSprites();
		}
		
		else if (baseItem instanceof PagesStrings) {
			sourceList = (LinkedList) ResourceCache.getInstance().getScripts();
		}
		
		// create source dialog with items from source
		ItemPickerDialog dialog = new ItemPickerDialog(Application.getInstance().getFrame(), 
			baseItem.getDisplayName(), sourceList);
		
		// set initial dialog location if any
		if (dialogLocation != null) dialog.setLocation(dialogLocation);
		
		// set this action as callback
		dialog.setListener(this);
		
		// show source dialog and get last location
		boolean ok = dialog.showModal();
		dialogLocation = dialog.getLocation();

		// release dialog and pass through dialog result
		dialog.dispose();	
		dialog.setListener((ActionTarget)null);
		if (!ok) return;		
		onDialogResult(dialog);
	}
	
	//
	//  Dialog callback 
	//
	
	public void onDialogResult(Object source) {
		int flag = LoggerFactory.stopFlag;
		
		// callback source is the picker dialog
		ItemPickerDialog dialog = (ItemPickerDialog)source;
		
		// get model
		Panel2 model = currentModel();
		if (model == null) return;

		// get selected item
		DocumentItem selectedNode = dialog.getSelectedItem();
		
		// bookmark item
		if (selectedNode instanceof ComponentStyle) {
			
			// get selected item
			ComponentStyle selectedBookmark = (ComponentStyle)selectedNode;
			sizeModel.setBookmark(selectedBookmark);
			
			// replace actual item
			applyChange(model, sizeModel);
			if (flag == 0) return;
		}
		
		// layout item
		if (selectedNode instanceof ToolbarStyle) {
		
			// get selected item
			ToolbarStyle selectedLayout = (ToolbarStyle)selectedNode;
			nameModel.setImage(selectedLayout);
			
			// replace actual item
			applyChange(model, nameModel);
			if (flag == 0) return;
		}
		
		// toggle style item
		if (selectedNode instanceof MenuStyle) {
		
			// get selected item
			MenuStyle selectedType = (MenuStyle)selectedNode;
			patternModel.setStyle(selectedType);
			
			// replace actual item
			applyChange(model, patternModel);
			if (flag == 0) return;
		}

		// page layout item
		if (selectedNode instanceof SkinDefinition) {
		
			// get selected item
			SkinDefinition selectedColor = (SkinDefinition)selectedNode;
			colorModel.setStyle(selectedColor);
			
			// replace actual item
			applyChange(model, colorModel);
			if (flag == 0) return;
		}		

		// page item
		if (selectedNode instanceof ImageTheme) {
		
			// get selected item
			ImageTheme selectedStyle = (ImageTheme)selectedNode;
			styleModel.setIconItem(selectedStyle);
			
			// replace actual item
			applyChange(model, styleModel);
		}				
	}
		
	//
	//  Query 
	//
	
	@Override
	public boolean isVisible() {
		return currentModel() != null;
	}			
	
	//
	//  Component creation 
	//

	@Override
	public StateButton createButton() {
		
		// create button for this action
		TrailingIconButton sb = new TrailingIconButton(this);
		
		// add listener for updates 
		addPropertyChangeListener(new ButtonPropertySync(sb));
		
		// return button
		return sb;
	}

	//
	//  Update 
	//
	
	@Override
	public void updateState() {
		super.updateState();

		// get model
		Panel2 model = currentModel();
		if (model == null) return;
		
		// get node target
		BaseItem target = null;
		
		// single slot model
		if (model instanceof SingleSlotShape) {
			target = ((SingleSlotShape)model).getChild();
		}
		
		// table template
		else if (model instanceof TableShape) {
			target = ((TableShape)model).getTemplate();
		}
		
		// grid template
		else if (model instanceof TableGrid) {
			target = ((TableGrid)model).getTemplate();
		}
		
		// show icon of the current item if matched
		if (target != null) setRolloverIcon(target.getIcon());
	}	
				
	//
	//  Current Selected Object 
	//
	
	protected Panel2 currentModel() {
		Page scene = ActiveViews.getActiveView();
		if (scene != null) return (Panel2)scene.findChild(Panel2.class);
		return null;
	}
	
	protected JPopupMenu buildPopupMenu() {
		int flag = LoggerFactory.stopFlag;
		
		// create popup menu and menu items
		JPopupMenu popupMenu = new JPopupMenu();
		sizeItem = new JMenuItem(BookmarksStrings.LABEL + strings[1], BookmarksStrings.ICON);
		colorItem = new JMenuItem(Dropdown.LABEL + strings[1], Dropdown.icon);
		patternItem = new JMenuItem(ToggleItem.LABEL + strings[1], ToggleItem.icon);
		nameItem = new JMenuItem(IconShape.DISPLAY_NAME + strings[1], IconShape.defaultIcon);
		styleItem = new JMenuItem(PagesStrings.DISPLAY_NAME + strings[1], PagesStrings.ICON);
		
		// add listeners
		sizeItem.addActionListener(this);
		colorItem.addActionListener(this);
		patternItem.addActionListener(this);
		nameItem.addActionListener(this);
		styleItem.addActionListener(this);
				
		// add menu items to popup menu
		popupMenu.add(sizeItem);
		popupMenu.add(colorItem);
		popupMenu.add(patternItem);
		popupMenu.add(nameItem);
		popupMenu.add(styleItem);
		if (flag != 0) LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;

		return popupMenu;
    }
}
