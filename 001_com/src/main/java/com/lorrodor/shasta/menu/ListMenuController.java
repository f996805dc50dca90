/*
 * Lets the user choose a resource that becomes the template viewlet of the document group above
 * the current page, from five kinds: ListNode, TextStripWidget, RadioImage, BooleanFormat and
 * GridItem. A toolbar click opens a popup whose items, like those of createMenu, carry the kind's
 * class name as action command. actionPerformed maps that to one of five reusable handler
 * viewlets, and showEditDialog offers the matching ResourceCache list in a ChoiceDialog2. A
 * confirmed choice reaches onDialogResult, which loads the resource into the handler, and
 * applyChange installs it according to the group's type. updateState then shows the template's
 * icon.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.Document3;
import com.lorrodor.shasta.view.GridItem;
import com.lorrodor.shasta.view.RadioImage;
import com.lorrodor.shasta.view.KeyValueGroup;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SectionBlock;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.ui4.ChoiceDialog2;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.ui2.DropdownButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class ListMenuController extends BaseAction implements ActionTarget {
	
	public static ListMenuController instance;
	/**
	 * Built lazily on the first toolbar click and reused afterwards; only the visibility of its
	 * items changes between clicks.
	 */
	private JPopupMenu popupMenu;
	/**
	 * Position of the last choice dialog when it closed, whether confirmed or not; null until the
	 * first dialog, so that one keeps its default position.
	 */
	private Point lastLocation;
	/**
	 * One handler per template kind, created once and reused for every choice; onDialogResult
	 * changes the one that matches the chosen resource before applyChange installs it.
	 */
	private ListNode pageHandler;
	private RadioImage fontHandler;
	private BooleanFormat styleHandler;
	private TextStripWidget colorHandler;
	private GridItem sizeHandler;
	/**
	 * Items of the popup menu only; they stay null until createPopupMenu runs, which
	 * actionPerformed makes sure of before touching them.
	 */
	private JMenuItem pageItem;
	private JMenuItem fontItem;
	private JMenuItem styleItem;
	private JMenuItem colorItem;
	private JMenuItem sizeItem;
	
	private static final String[] strings;

	static {
		// strings[0] is appended to each menu item title and strings[1] names the action; both
		// must exist before the instance is built, since the constructor reads strings[1].
		strings = new String[] { unscramble(""), unscramble("") };
		instance = new ListMenuController();
	}

	// Reverses the XOR masking applied to the stored text.
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 43; break;
			case 1: key = 51; break;
			case 2: key = 64; break;
			case 3: key = 70; break;
			default: key = 46; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ListMenuController() {
		super(strings[1]);
		setSmallIcon(ListNode.icon);
		setDisabledIcon(ListNode.icon);		
		pageHandler = new ListNode();
		fontHandler = new RadioImage();
		styleHandler = new BooleanFormat();
		colorHandler = new TextStripWidget();	
		sizeHandler = new GridItem();
	}
	
	public void actionPerformed(ActionEvent event) {
		logExecution();
		DocumentGroup viewable = currentViewable();
		if (viewable == null) return;
		// Toolbar path, where item visibility depends on the group's type. A Document3 shows only
		// the RadioImage and BooleanFormat items, a SectionBlock hides exactly those two and shows
		// the other three, and any other group shows all five.
		if (event.getSource() instanceof ToolbarButton) {
			ToolbarButton button = (ToolbarButton) event.getSource();
			if (popupMenu == null) {
				popupMenu = createPopupMenu();
			}
			pageItem.setVisible(!(viewable instanceof Document3));
			fontItem.setVisible(!(viewable instanceof SectionBlock));
			styleItem.setVisible(!(viewable instanceof SectionBlock));
			colorItem.setVisible(!(viewable instanceof Document3));
			sizeItem.setVisible(!(viewable instanceof Document3));
			Dimension size = button.getSize();
			popupMenu.show(button, 0, size.height);
			return;
		}
		// Menu path: the action command is the class name set on the item, so it picks the
		// matching handler; unknown commands and other event sources are ignored.
		if (event.getSource() instanceof JMenuItem) {
			if (ListNode.class.getName().equals(event.getActionCommand())) {
				showEditDialog(viewable, pageHandler);
				return;
			}
			if (TextStripWidget.class.getName().equals(event.getActionCommand())) {
				showEditDialog(viewable, colorHandler);
				return;
			}
			if (BooleanFormat.class.getName().equals(event.getActionCommand())) {
				showEditDialog(viewable, styleHandler);
				return;
			}
			if (RadioImage.class.getName().equals(event.getActionCommand())) {
				showEditDialog(viewable, fontHandler);
				return;
			}			
			if (GridItem.class.getName().equals(event.getActionCommand())) {
				showEditDialog(viewable, sizeHandler);
				return;
			}
		}
	}

	/**
	 * Installs the prepared handler in the group and reselects the page, all inside one
	 * beginEdit/endEdit pair, and each early return closes that pair itself. The group's parent
	 * must be a Page or the first cast throws. A group of none of the three handled types gets no
	 * change but is still reported as updated.
	 */
	protected void applyChange(DocumentGroup viewable, AbstractViewlet viewlet) {
		Page editor = (Page) viewable.getParent();
		beginEdit();
		if (viewable instanceof SectionBlock) {
			SectionBlock block = (SectionBlock) viewable;
			// A SectionBlock gets a clone, so later changes to the shared handler do not reach it;
			// the other two branches pass the handler object itself.
			block.setChild((AbstractViewlet) viewlet.clone()); 
			DocumentManager.getInstance().notifyUpdated(viewable);
			SelectionModel.getInstance().select(this, editor);
			endEdit();
			return;
		}
		if (viewable instanceof KeyValueGroup) {
			KeyValueGroup group = (KeyValueGroup) viewable;
			group.applyTemplate(viewlet);
			DocumentManager.getInstance().notifyUpdated(viewable);
			SelectionModel.getInstance().select(this, editor);
			endEdit();
			return;
		}
		if (viewable instanceof Document3) {
			Document3 panel = (Document3) viewable;
			panel.setTemplate(viewlet);
		}
		DocumentManager.getInstance().notifyUpdated(viewable);
		SelectionModel.getInstance().select(this, editor);
		endEdit();
	}
		
	/**
	 * The handler's type picks the ResourceCache list to show: for example, a BooleanFormat gets
	 * the textures and a GridItem the scripts. Any other type passes a null list.
	 */
	protected void showEditDialog(DocumentGroup viewable, AbstractViewlet viewlet) {
		List list = null;
		if (viewlet instanceof ListNode) {
			list = ResourceCache.getInstance().getSheets();
		} else if (viewlet instanceof BooleanFormat) {
			list = ResourceCache.getInstance().getTextures();
		} else if (viewlet instanceof RadioImage) {
			list = ResourceCache.getInstance().getMaps();
		} else if (viewlet instanceof TextStripWidget) {
			list = ResourceCache.getInstance().getSprites();
		} else if (viewlet instanceof GridItem) {
			list = ResourceCache.getInstance().getScripts();
		}
		ChoiceDialog2 dialog = new ChoiceDialog2(BaseApplication.getInstance().getFrame(), viewlet.getTitle(), list);
		if (lastLocation != null) {
			dialog.setLocation(lastLocation);
		}
		// The restored position may lie off screen, so the bounds go through
		// WindowUtils.keepOnScreen and the dialog is moved to the location that results.
		Rectangle bounds = dialog.getBounds();
		WindowUtils.keepOnScreen(bounds);
		dialog.setLocation(bounds.getLocation());
		dialog.setListener(this);
		boolean ok = dialog.showModal();
		// Saved before the result is checked, so a cancelled dialog also sets the next position.
		lastLocation = dialog.getLocation();
		dialog.dispose();
		dialog.setListener((ActionTarget) null);
		if (!ok) return;
		onDialogResult(dialog);
	}

	/**
	 * Also serves as the ActionTarget callback and looks the group up again, returning quietly
	 * when there is none. The selection's class picks the handler: ComponentStyle feeds the
	 * ListNode, ToolbarStyle the BooleanFormat, MenuStyle the RadioImage, SkinDefinition the
	 * TextStripWidget and ImageTheme the GridItem; a null or other selection changes nothing.
	 */
	public void onDialogResult(Object source) {
		ChoiceDialog2 dialog = (ChoiceDialog2) source;
		DocumentGroup viewable = currentViewable();
		if (viewable == null) return;
		DocumentItem selection = dialog.getSelection();
		if (selection instanceof ComponentStyle) {
			ComponentStyle skin = (ComponentStyle) selection;
			pageHandler.setModel(skin);
			applyChange(viewable, pageHandler);
			return;
		}
		if (selection instanceof ToolbarStyle) {
			ToolbarStyle annotation = (ToolbarStyle) selection;
			styleHandler.setScript(annotation);
			applyChange(viewable, styleHandler);
			return;
		}
		if (selection instanceof MenuStyle) {
			MenuStyle annotation = (MenuStyle) selection;
			fontHandler.setItem(annotation);
			applyChange(viewable, fontHandler);
			return;
		}
		if (selection instanceof SkinDefinition) {
			SkinDefinition buttonSkin = (SkinDefinition) selection;
			colorHandler.setStyle(buttonSkin);
			applyChange(viewable, colorHandler);
			return;
		}	
		if (selection instanceof ImageTheme) {
			ImageTheme listener = (ImageTheme) selection;
			sizeHandler.addLink(listener);
			applyChange(viewable, sizeHandler);
			return;
		}		
	}

	@Override
	public boolean isApplicable() {
		return (currentViewable() != null);
	}
	
	/**
	 * Returns a DropdownButton that a ButtonPropertySync keeps in step with this action's property
	 * changes.
	 */
	@Override
	public ToolbarButton createToolItem() {
		DropdownButton button = new DropdownButton(this);
		addPropertyChangeListener(new ButtonPropertySync(button));
		return button;
	}
	
	/**
	 * After the base update, shows the icon of the group's current template; with no group or no
	 * template the previous icon stays.
	 */
	@Override
	public void updateState() {
		super.updateState();
		DocumentGroup viewable = currentViewable();
		if (viewable != null) {
			AbstractViewlet viewlet = null;
			if (viewable instanceof SectionBlock) {
				SectionBlock block = (SectionBlock) viewable;
				viewlet = block.getChild();
			} else if (viewable instanceof KeyValueGroup) { 
				KeyValueGroup group = (KeyValueGroup) viewable;
				viewlet = group.getTemplate();
			} else if (viewable instanceof Document3) {
				Document3 panel = (Document3) viewable;
				viewlet = panel.getTemplate();
			}
			if (viewlet != null) {
				setSmallIcon(viewlet.getIcon());
			}
		}
	}

	/**
	 * Null when there is no current page or no DocumentGroup above it, which also makes
	 * isApplicable false.
	 */
	protected DocumentGroup currentViewable() {
		Page editor = getCurrentSettings();
		if (editor != null) {
			return (DocumentGroup) editor.findAncestor(DocumentGroup.class);
		}
		return null;
	}
	
	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu(); 
		pageItem = new JMenuItem(ListNode.displayTitle+strings[0], ListNode.icon);
		colorItem = new JMenuItem(TextStripWidget.displayName+strings[0], TextStripWidget.icon);
		fontItem = new JMenuItem(RadioImage.title+strings[0], RadioImage.icon);
		styleItem = new JMenuItem(BooleanFormat.displayName+strings[0], BooleanFormat.icon);		
		sizeItem = new JMenuItem(GridItem.title+strings[0], GridItem.icon);
		pageItem.setActionCommand(ListNode.class.getName());
		colorItem.setActionCommand(TextStripWidget.class.getName());
		fontItem.setActionCommand(RadioImage.class.getName());
		styleItem.setActionCommand(BooleanFormat.class.getName());
		sizeItem.setActionCommand(GridItem.class.getName());
		pageItem.addActionListener(this);
		colorItem.addActionListener(this);
		fontItem.addActionListener(this);
		styleItem.addActionListener(this);
		sizeItem.addActionListener(this);
		menu.add(pageItem);
		menu.add(colorItem);
		menu.add(fontItem);
		menu.add(styleItem);
		menu.add(sizeItem);
		return menu;
	}

	/**
	 * Builds a fresh menu on each call; its locals shadow the fields, so the popup's items are
	 * left untouched. Visibility is set once, from the group that is current when the menu is
	 * built, and every item stays visible when there is no group.
	 */
	public JMenu createMenu() {
		JMenu menu = new JMenu(getName4());
		JMenuItem pageItem = new JMenuItem(ListNode.displayTitle+strings[0], ListNode.icon);
		JMenuItem colorItem = new JMenuItem(TextStripWidget.displayName+strings[0], TextStripWidget.icon);
		JMenuItem fontItem = new JMenuItem(RadioImage.title+strings[0], RadioImage.icon);
		JMenuItem styleItem = new JMenuItem(BooleanFormat.displayName+strings[0], BooleanFormat.icon);		
		JMenuItem sizeItem = new JMenuItem(GridItem.title+strings[0], GridItem.icon);
		pageItem.setActionCommand(ListNode.class.getName());
		colorItem.setActionCommand(TextStripWidget.class.getName());
		fontItem.setActionCommand(RadioImage.class.getName());
		styleItem.setActionCommand(BooleanFormat.class.getName());
		sizeItem.setActionCommand(GridItem.class.getName());
		pageItem.addActionListener(this);
		colorItem.addActionListener(this);
		fontItem.addActionListener(this);
		styleItem.addActionListener(this);
		sizeItem.addActionListener(this);
		menu.add(pageItem);
		menu.add(colorItem);
		menu.add(fontItem);
		menu.add(styleItem);
		menu.add(sizeItem);
		DocumentGroup viewable = currentViewable();
		if (viewable != null) {
			pageItem.setVisible(!(viewable instanceof Document3));
			fontItem.setVisible(!(viewable instanceof SectionBlock));
			styleItem.setVisible(!(viewable instanceof SectionBlock));
			colorItem.setVisible(!(viewable instanceof Document3));
			sizeItem.setVisible(!(viewable instanceof Document3));
		}
		return menu;
	}

}
