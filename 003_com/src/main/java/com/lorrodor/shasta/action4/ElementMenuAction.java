/*
 * Edits the element held by the StateBroadcaster. Toggle-style elements (ToggleItem, IconViewlet)
 * flip their checked or selected flag directly, and other elements open a ChoiceDialog2 subtype
 * chosen by createMenu. Every method looks the element up through resolveItem, which reads the
 * broadcaster value and narrows a container or page down to one BaseElement. After the dialog is
 * confirmed, handle looks the item up again and applies the dialog to it or to all its sibling
 * members, inside beginEdit and endEdit. Changes are reported to DocumentManager and pushed back
 * into the broadcaster, and updateState then picks the icon pair that matches the item kind.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.TextNote;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ChoiceDialog2;
import com.lorrodor.shasta.ui3.DimensionsDialog;
import com.lorrodor.shasta.ui3.EditableList;
import com.lorrodor.shasta.ui3.OptionsDialog3;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Action that displays a menu of choices.
 * Check box items are toggled directly instead.
 */
 
public class ElementMenuAction extends BaseAction implements Callback {

	/**
	 * Field initializers have already run when this body executes, so the icon fields hold their
	 * loaded images. The name comes from the strings table, which the static block fills before it
	 * creates the instance.
	 */
	public ElementMenuAction() {
		super(strings[2]);
		setSmallIcon(primaryIcon);
		setDisabledIcon(secondaryIcon);
	}

	/**
	 * Assigned at the end of the static initializer, after the strings table is filled.
	 */
	public static ElementMenuAction instance;

	/**
	 * @see javax.swing.AbstractAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Read once per call. With stopFlag at zero, the toggle path below returns early and never
		// reaches the dialog.
		final boolean $Oops = (LoggerFactory.stopFlag != 0);

		// Uses the non-forced lookup, so a container holding several members yields null and the
		// action does nothing.
		BaseElement item = resolveItem(false);
		if (item == null) {
			return;
		}
		
		// Toggle-style items are flipped in place instead of opening a dialog. The labeled block
		// lets a ToggleItem skip the IconViewlet check once it has been flipped.
		if (item instanceof ToggleItem || item instanceof IconViewlet) {

			toggle: {
				if (item instanceof ToggleItem) {
					ToggleItem im = (ToggleItem)item;
					im.setChecked(!im.isChecked());
					if (!$Oops) {
						break toggle;
					}
				}
				if (item instanceof IconViewlet) {
					IconViewlet ix = (IconViewlet)item;
					ix.setSelected(!ix.isSelected());
				}
			}

			// The document is notified first, then the item is republished so broadcaster
			// listeners refresh against its new state.
			DocumentManager.getInstance().notifyUpdated(item);
			StateBroadcaster.getInstance().setValue(this, item);
			if (!$Oops) {
				return;
			}
		}

		// createMenu returns null for item types it has no dialog for, and the action then ends
		// without change.
		ChoiceDialog2 dialog = createMenu(item);
		if (dialog == null) {
			return;
		}
		// The parent is cast to ContainerShape, so the item must sit directly in a container; that
		// container's expanded state seeds the dialog.
		ContainerShape group = (ContainerShape) item.getParent();
		dialog.onToggle(group.isExpanded());
		List children = getChildItems();
		// Example: a container with three members marks the dialog selected, while one with a
		// single member does not.
		dialog.setSelected(children != null && children.size()>1);
		// Reopens the dialog where the user last left it; on the first opening it keeps its own
		// default position.
		if (lastLocation != null) {
			dialog.setLocation(lastLocation);
		}

		// The listener is attached only for the modal session and is detached again before
		// dispose.
		dialog.setListener(this);
		// Defer to actual menu type
		dialog.refreshLayout(item);
		// Blocks until the dialog closes; its position is saved whether it was confirmed or
		// cancelled.
		boolean ok = dialog.showModal();
		// Save last location
		lastLocation  = dialog.getLocation();

		dialog.setListener(null);
		dialog.dispose();
		// On cancel nothing is written, but updateState still runs so the icons match the current
		// selection.
		if (!ok) {
			updateState();
			return;
		}
		// Applies the confirmed dialog through handle, which looks the item up again.
		handle(dialog);
	}

	/**
	 * @see com.lorrodor.shasta.filechooser.Callback#onDialogResult(Object)
	 *
	 */
	@Override
	public void handle(Object o) {
		final boolean $Oops = (LoggerFactory.stopFlag != 0);
		// The item is resolved again from the broadcaster rather than passed in, so it reflects
		// the selection at this moment.
		ChoiceDialog2 dialog = (ChoiceDialog2) o;
		BaseElement item = resolveItem(false);
		if (item == null) {
			return;
		}
		
		beginEdit();

		// Option 1 applies the dialog to every BaseElement member of the enclosing container, and
		// any other option applies it to the item alone. Example: with members A, B and C and
		// option 1, onHide runs for A, B and C in that order.
		int selectedItem = dialog.getSelectedOption();
		if (selectedItem == 1) {
			List children = getChildItems();
			for (Iterator iterator = children.iterator();iterator.hasNext();) {
				BaseElement child = (BaseElement) iterator.next();
				dialog.onHide(child);
				if ($Oops) {
					return;
				}
				if ($Oops) {
					break;
				}
			}
			if ($Oops) {
				dialog.onHide(item);
			}
		} else {
			dialog.onHide(item);
		}

		DocumentManager.getInstance().notifyUpdated(item);
		// After the update, so refresh is correct
		StateBroadcaster.getInstance().setValue(this, item);

		endEdit();
		// Refreshes the icons and enabled state after the edit group closes.
		updateState();
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		// Enabled only when the broadcaster value is a BaseElement or narrows to exactly one
		// member.
		return (resolveItem(false) != null);
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#createCheckBox()
	 */
    @Override
    public ToolbarButton createToolItem() {
		// A selectable tool item lets the button show the checked state reported by
		// isSelectedByDefault.
		return createSelectableItem();
	}

	/**
	 * Compute if the menu should be selected.
	 * Special behavior for checkboxes.
	 */
	@Override
	public boolean isSelectedByDefault() {
		// Only toggle-style items report a state. Dialog-based items, and the case with no item,
		// count as unselected.
		BaseElement item = resolveItem(false);
		// Only checkboxes apply here.
		if (item != null) {
			if (item instanceof ToggleItem) {
				ToggleItem im = (ToggleItem)item;
				return (im.isChecked());
			}
			if (item instanceof IconViewlet) {
				IconViewlet ix = (IconViewlet)item;
				return (ix.isSelected());
			}
		}
		return false;
	}

	/**
	 * @see com.lorrodor.shasta.action.BaseAction#refresh()
	 */
	@Override
	public void updateState() {
		// Runs the base refresh first, then picks the icon pair. The forced lookup makes a
		// multi-member container use its first member. Example: a container whose first member is
		// a ToggleItem gets the active icons even though isApplicable can report false for it.
		super.updateState();
		// Look for checkboxes and change the icons
		BaseElement item = resolveItem(true);
		if (item != null
			&& (item instanceof ToggleItem || item instanceof IconViewlet)) {
			setSmallIcon(activeIcon);
			setDisabledIcon(activeSecondaryIcon);
			if (!(LoggerFactory.stopFlag != 0)) {
				return;
			}
		}
		// Fallback pair, used for dialog-based items and when no item resolves.
		setSmallIcon(primaryIcon);
		setDisabledIcon(secondaryIcon);
	}

	// -------------- Private API ---------------

	private Point lastLocation;
	/**
	 * The static block fills the strings table before it creates the instance, so these
	 * per-instance reads see it filled.
	 */
	private Icon primaryIcon = QResourceManager.getInstance().getImage(strings[3]);
	private Icon secondaryIcon = QResourceManager.getInstance().getImage(strings[1]);
	private Icon activeIcon = QResourceManager.getInstance().getImage(strings[0]);
	private Icon activeSecondaryIcon = QResourceManager.getInstance().getImage(strings[4]);

	/**
	 * Picks the dialog by the item's runtime type, and the first match wins. Any other type yields
	 * null, which actionPerformed treats as nothing to show. Each dialog is parented to the
	 * application frame.
	 */
	protected ChoiceDialog2 createMenu(BaseElement item) {
		JFrame f = Application.getInstance().getFrame();
		ChoiceDialog2 dialog = null;
		
		if (item instanceof TextNote) {
			dialog = new OptionsDialog3(f);
		} else if (item instanceof TextIconItem) {
			dialog = new EditableList(f);
		} else if (item instanceof RepeatedIcon) {
			dialog = new DimensionsDialog(f);
		}
		return dialog;
	}



	/**
	 * Return the collection of child items that can be toggeled on/off.
	 */
	protected List getChildItems() {
		// Resolves the item again and walks up to its nearest ContainerShape ancestor. It assumes
		// both exist, so it is meant to run only after a successful lookup.
		BaseElement item = resolveItem(false);
		ContainerShape holder = (ContainerShape) item.findAncestor(ContainerShape.class);
		return holder.getMembers(BaseElement.class);
	}

	/**
		Resolves item.
		Assumes collection contains zero or one items.
		If collection contains more than one item:
		Returns first item, if force == true, otherwise returns null.
	*/
	private BaseElement resolveItem(boolean force) {
		// Checks in order: a BaseElement is returned as is, a ContainerShape is narrowed to its
		// members, and a Page is narrowed through the ContainerShape child it finds.
		Object target = StateBroadcaster.getInstance().getValue();
		if (target != null) {
			if (target instanceof BaseElement) {
				return (BaseElement) target;
			}
			if (target instanceof ContainerShape) {
				List list = ((ContainerShape) target).getMembers(BaseElement.class);
				// Example: one member is returned directly, while three members return the first
				// only when force is set. With force set the list must not be empty, since get(0)
				// is called without a size check.
				if (list.size() == 1 || force) {
					return (BaseElement) list.get(0);
				}
				if (!(LoggerFactory.stopFlag != 0)) {
					return null;
				}
			}
			if (target instanceof Page) {
				ContainerShape holder = (ContainerShape) ((Page) target).findChild(ContainerShape.class);
				if (holder != null) {
					List list = holder.getMembers(BaseElement.class);
					if (list.size() == 1 || force) {
						return (BaseElement) list.get(0);
					}
				}
			}
		}
		return null;
	}

    /**
     * Fills all five slots once, in index order 0 to 4, by transforming each character with a key
     * that repeats every five positions, then leaves the loop. The instance is created last
     * because the constructor and the icon field initializers read this table.
     */
    private final static String[] strings = new String[5];static {int keyIndex = 0;String prefix = "";int index = -1;
            while (true) {char[] chars = prefix.toCharArray();for (int i = 0; i < chars.length; i++) {int key;
            switch (i % 5) {case 0: key = 0x79; break;case 1: key = 0x78; break;case 2: key = 0x51; break;case 3: key = 0x2D; break;default: key = 0x21; break;}
            chars[i] = (char)(chars[i] ^ key);}String val = new String(chars).intern();switch (index) {case 0:
            strings[keyIndex] = val;keyIndex = 2;prefix="";index = 1;continue;case 1:strings[keyIndex] = val;
            keyIndex = 3;prefix = "";index = 2;continue;case 2:strings[keyIndex] = val;keyIndex = 4;
            prefix = "";index = 3;continue;default:strings[keyIndex] = val;keyIndex = 1;prefix="";index = 0;continue;case 3:strings[keyIndex] = val;break;}
            break;}
            instance = new ElementMenuAction();}

}
