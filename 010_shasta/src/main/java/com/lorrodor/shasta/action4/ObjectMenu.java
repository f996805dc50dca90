/*
 * Lets the user choose a style for the group shape found on the first selected page, then stores
 * it in that shape as a child, template or default item. A toolbar click shows a popup of five
 * option kinds, and picking one opens a chooser listing the matching resource set. On
 * confirmation, handle configures one of five reusable option objects from the type of the chosen
 * item, and applyToItem writes that option into the shape inside one edit. updateState later shows
 * the stored option's label as the action's name.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.ButtonPropertySync;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.cache.ComponentStyle;
import com.lorrodor.shasta.cache.ImageTheme;
import com.lorrodor.shasta.cache.MenuStyle;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.SkinDefinition;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.dialog4.ChooserDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.ui.BorderedIconButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ObjectMenu extends BaseAction implements Callback {
	
    /**
     * This is decoded before instance is built, because static fields initialize in source order.
     * Entry 1 is the action name, and entry 0 is appended to every menu label.
     */
    private static final String strings[] = decode(new String[] {"", ""});

	public static ObjectMenu instance = new ObjectMenu();

	/**
	 * Built on the first toolbar click and reused on every later one.
	 */
	private JPopupMenu popup;
	/**
	 * Where the last chooser dialog was closed, so the next dialog opens at the same place. It
	 * stays null until the first dialog closes.
	 */
	private Point location;
	
	/**
	 * Five option objects are made once in the constructor. handle sets a style on one of them
	 * before it is applied, so each keeps the last style chosen for it.
	 */
	private TextNote noteOption;
	private ToggleItem toggleOption;
	private IconViewlet iconOption;
	private TextIconItem textIconOption;
	private RepeatedIcon repeatedIconOption;
	
	/**
	 * Only createPopupMenu assigns these, so actionPerformed must create the popup before it
	 * touches them.
	 */
	private JMenuItem noteItem, toggleItem, iconItem, textIconItem, repeatedIconItem;

	public ObjectMenu() {
		super(strings[1]);
		
		setSmallIcon(TextNote.icon);
		setDisabledIcon(TextNote.icon);
		
		noteOption = new TextNote();
		toggleOption = new ToggleItem();
		iconOption = new IconViewlet();
		textIconOption = new TextIconItem();
		repeatedIconOption = new RepeatedIcon();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		GroupShape shape = getCurrentItem();
		if (shape == null) return;

		// A toolbar source shows the popup, and a menu-item source opens the chooser. These are
		// two separate checks, not an if-else.
		if (e.getSource() instanceof ToolbarButton) {
			ToolbarButton button = (ToolbarButton) e.getSource();
	
			if (popup == null) {
				popup = createPopupMenu();
			}
	
			// Visibility is recomputed on each click. For a GridTable the note, text-icon and
			// repeated-icon items are hidden; for a Box2 the toggle and icon items are hidden; any
			// other shape shows all five.
			noteItem.setVisible(!(shape instanceof GridTable));
			toggleItem.setVisible(!(shape instanceof Box2));
			iconItem.setVisible(!(shape instanceof Box2));
			textIconItem.setVisible(!(shape instanceof GridTable));
			repeatedIconItem.setVisible(!(shape instanceof GridTable));

			// The button height serves as the y offset, so the popup opens just beneath the
			// button.
			Dimension size = button.getSize();
			// anchor at lower-left
			popup.show(button, 0, size.height);
		}
		
		if (e.getSource() instanceof JMenuItem) {
			// Each menu item's action command is its option class's name, so matching the command
			// against class names picks which option to edit.
			if (TextNote.class.getName().equals(e.getActionCommand())) {
				openOptionDialog(shape, noteOption);
			}
			if (TextIconItem.class.getName().equals(e.getActionCommand())) {
				openOptionDialog(shape, textIconOption);
			}
			if (IconViewlet.class.getName().equals(e.getActionCommand())) {
				openOptionDialog(shape, iconOption);
			}
			if (ToggleItem.class.getName().equals(e.getActionCommand())) {
				openOptionDialog(shape, toggleOption);
			}
			if (RepeatedIcon.class.getName().equals(e.getActionCommand())) {
				openOptionDialog(shape, repeatedIconOption);
			}
		}
	}
	
	/**
	 * Box2 is tested first, then Table, then GridTable, so a shape matching more than one type
	 * takes the first matching branch. A shape matching none still gets the change notice, page
	 * selection and endEdit.
	 */
	protected void applyToItem(GroupShape shape, BaseElement option) {
		Page page = (Page) shape.findAncestor(Page.class);
		
		beginEdit();

		// Box2 receives a clone made here, while the Table and GridTable branches pass the option
		// object itself.
		if (shape instanceof Box2) {
			((Box2) shape).setChild((BaseElement) option.clone());
			DocumentController.getInstance().notifyChangedWith(shape);
			SelectionManager.getInstance().select(this, page);
			endEdit();
			return;
		}

		if (shape instanceof Table) {
			((Table) shape).setTemplate(option);
			DocumentController.getInstance().notifyChangedWith(shape);
			SelectionManager.getInstance().select(this, page);
			endEdit();
			return;
		}

		if (shape instanceof GridTable) {
			((GridTable) shape).setDefaultItem(option);
		}

		DocumentController.getInstance().notifyChangedWith(shape);
		SelectionManager.getInstance().select(this, page);
		endEdit();
	}
	
	protected void openOptionDialog(GroupShape shape, BaseElement option) {
		// The option's type picks the list shown: sheets for TextNote, textures for IconViewlet,
		// maps for ToggleItem, sprites for TextIconItem and scripts for RepeatedIcon. Any other
		// option leaves list null.
		List list = null;
		if (option instanceof TextNote) list = ResourceCache.getInstance().getSheets();
		else if (option instanceof IconViewlet) list = ResourceCache.getInstance().getTextures();
		else if (option instanceof ToggleItem) list = ResourceCache.getInstance().getMaps();
		else if (option instanceof TextIconItem) list = ResourceCache.getInstance().getSprites();
		else if (option instanceof RepeatedIcon) list = ResourceCache.getInstance().getScripts();
		
		ChooserDialog dlg = new ChooserDialog(Application.getInstance().getFrame(),
				option.getTitle(), list);
		// The remembered position is applied first. The bounds then go through
		// WindowUtils.keepOnScreen, and the dialog moves to the location read back from them.
		if (location != null) dlg.setLocation(location);
		Rectangle bounds = dlg.getBounds();
		WindowUtils.keepOnScreen(bounds);
		dlg.setLocation(bounds.getLocation());

		// The listener is attached only while the modal dialog is up and is cleared once it
		// closes.
		dlg.setListener(this);
		boolean ok = dlg.showModal();
		// The position is saved before dispose so the next dialog can reopen there.
		location = dlg.getLocation();
		dlg.dispose();
		dlg.setListener(null);
		// Cancelling returns with no change. On confirmation, the dialog itself is passed to
		// handle as the result.
		if (!ok) return;
		
		handle(dlg);
	}

	/**
	 * Expects the ChooserDialog passed by openOptionDialog, and looks the shape up again from the
	 * current selection. The class of the selected item decides which option is set:
	 * ComponentStyle goes to the note option, ToolbarStyle to the icon option, MenuStyle to the
	 * toggle option, SkinDefinition to the text-icon option and ImageTheme to the repeated-icon
	 * option. Any other item changes nothing.
	 */
	@Override
	public void handle(Object result) {
		ChooserDialog dlg = (ChooserDialog) result;
		
		GroupShape shape = getCurrentItem();
		if (shape == null) return;

		DocumentItem styleObj = dlg.getSelectedItem();
		
		if (styleObj instanceof ComponentStyle) {
			noteOption.setStyle((ComponentStyle) styleObj);
			applyToItem(shape, noteOption);
			return;
		}
		if (styleObj instanceof ToolbarStyle) {
			iconOption.setGraphic((ToolbarStyle) styleObj);
			applyToItem(shape, iconOption);
			return;
		}
		if (styleObj instanceof MenuStyle) {
			toggleOption.setStyle((MenuStyle) styleObj);
			applyToItem(shape, toggleOption);
			return;
		}
		if (styleObj instanceof SkinDefinition) {
			textIconOption.setStyle((SkinDefinition) styleObj);
			applyToItem(shape, textIconOption);
			return;
		}
		if (styleObj instanceof ImageTheme) {
			repeatedIconOption.setIconSet((ImageTheme) styleObj);
			applyToItem(shape, repeatedIconOption);
			return;
		}
	}
	
	@Override
	public boolean isApplicable() {
		return getCurrentItem() != null;
	}
	
	@Override
	public ToolbarButton createToolItem() {
		// Registers a ButtonPropertySync built on the new button as a property change listener of
		// this action.
		BorderedIconButton check = new BorderedIconButton(this);
		this.addPropertyChangeListener(new ButtonPropertySync(check));
		return check;
	}

	@Override
	public void updateState() {
		super.updateState();
		
		// After the base update, renames the action to the label of the option the shape holds: a
		// Box2's child, a Table's template or a GridTable's default item. The name stays unchanged
		// when there is no shape or no option.
		GroupShape shape = getCurrentItem();
		if (shape != null) {
			BaseElement option = null;
			if (shape instanceof Box2) option = ((Box2) shape).getChild();
			else if (shape instanceof Table) option = ((Table) shape).getTemplate();
			else if (shape instanceof GridTable) option = ((GridTable) shape).getDefaultItem();
			if (option != null) this.setName(option.getLabel());
		}
	}

	/**
	 * Returns the GroupShape that findChild gives for the first selected page, or null when no
	 * page is selected.
	 */
	protected GroupShape getCurrentItem() {
		Page page = SelectionResolver.getFirstPage();
		if (page != null) return (GroupShape) page.findChild(GroupShape.class);
		return null;
	}

	/**
	 * Fills the shared item fields. Each label joins a type's display text with entry 0, and each
	 * action command is the class name that actionPerformed matches.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu pm = new JPopupMenu();
		noteItem = new JMenuItem(TextNote.DESCRIPTION + strings[0], TextNote.icon);
		textIconItem = new JMenuItem(TextIconItem.description + strings[0], TextIconItem.icon);
		toggleItem = new JMenuItem(ToggleItem.description + strings[0], ToggleItem.icon);
		iconItem = new JMenuItem(IconViewlet.title + strings[0], IconViewlet.icon);
		repeatedIconItem = new JMenuItem(RepeatedIcon.DISPLAY_NAME + strings[0],
				RepeatedIcon.ICON);
		
		noteItem.setActionCommand(TextNote.class.getName());
		textIconItem.setActionCommand(TextIconItem.class.getName());
		toggleItem.setActionCommand(ToggleItem.class.getName());
		iconItem.setActionCommand(IconViewlet.class.getName());
		repeatedIconItem.setActionCommand(RepeatedIcon.class.getName());
		noteItem.addActionListener(this);
		textIconItem.addActionListener(this);
		toggleItem.addActionListener(this);
		iconItem.addActionListener(this);
		repeatedIconItem.addActionListener(this);
		
		pm.add(noteItem);
		pm.add(textIconItem);
		pm.add(toggleItem);
		pm.add(iconItem);
		pm.add(repeatedIconItem);

		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}
		
		return pm;
	}

	/**
	 * Builds a fresh menu on each call, using local items wired like the popup's, so the popup
	 * fields are left untouched. The same visibility rules apply, but only when a shape exists;
	 * with no shape, all five items stay visible.
	 */
	public JMenu createMenu() {
		JMenu menu = new JMenu(getName4());

		JMenuItem noteItem = new JMenuItem(TextNote.DESCRIPTION + strings[0], TextNote.icon);
		JMenuItem textIconItem = new JMenuItem(TextIconItem.description + strings[0], TextIconItem.icon);
		JMenuItem toggleItem = new JMenuItem(ToggleItem.description + strings[0], ToggleItem.icon);
		JMenuItem iconItem = new JMenuItem(IconViewlet.title + strings[0], IconViewlet.icon);
		JMenuItem repeatedIconItem = new JMenuItem(RepeatedIcon.DISPLAY_NAME + strings[0],
				RepeatedIcon.ICON);
		
		noteItem.setActionCommand(TextNote.class.getName());
		textIconItem.setActionCommand(TextIconItem.class.getName());
		toggleItem.setActionCommand(ToggleItem.class.getName());
		iconItem.setActionCommand(IconViewlet.class.getName());
		repeatedIconItem.setActionCommand(RepeatedIcon.class.getName());
		noteItem.addActionListener(this);
		textIconItem.addActionListener(this);
		toggleItem.addActionListener(this);
		iconItem.addActionListener(this);
		repeatedIconItem.addActionListener(this);
		
		menu.add(noteItem);
		menu.add(textIconItem);
		menu.add(toggleItem);
		menu.add(iconItem);
		menu.add(repeatedIconItem);
		
		GroupShape shape = getCurrentItem();
		if (shape != null) {
			noteItem.setVisible(!(shape instanceof GridTable));
			toggleItem.setVisible(!(shape instanceof Box2));
			iconItem.setVisible(!(shape instanceof Box2));
			textIconItem.setVisible(!(shape instanceof GridTable));
			repeatedIconItem.setVisible(!(shape instanceof GridTable));
		}

		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
			com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
		}

		return menu;
	}

    // XOR-decodes the encoded strings in place
    private static String [] decode(String[] strings) {
        for(int i=0; i < strings.length; i++) {
            String decoded = "";
            // Five character keys, chosen by the index modulo 5, are XORed with the characters in
            // turn.
            for (int j = 0; j < strings[i].length(); j++) {
                switch (j%5) {
	            case 1: decoded += (char) (strings[i].charAt(j) ^ 'b'); continue;
	            case 2: decoded += (char) (strings[i].charAt(j) ^ '\036'); continue;
	            case 3: decoded += (char) (strings[i].charAt(j) ^ 'J'); continue;
	            case 4: decoded += (char) (strings[i].charAt(j) ^ '7'); continue;
	            case 0: decoded += (char) (strings[i].charAt(j) ^ 's'); continue;
                }
            }
            strings[i] = decoded.intern();
        }
        return strings;
    }
}
