package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.ElementDialog;
import com.lorrodor.shasta.dialog4.PageRangeDialog2;
import com.lorrodor.shasta.dialog4.PairListPanel;
import com.lorrodor.shasta.dialog4.DocumentNotesDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Edits the properties of the selected element; icon and toggle items are flipped in place.
 */
public class PropertyEditAction extends BaseAction implements Callback {
	public static PropertyEditAction instance;

	private static final String[] strings;

	private Icon normalIcon = QResourceManager.getInstance().getImage(strings[3]);
	private Icon normalTip = QResourceManager.getInstance().getImage(strings[1]);

	private Icon activeIcon = QResourceManager.getInstance().getImage(strings[2]);
	private Icon activeTip = QResourceManager.getInstance().getImage(strings[0]);

	/** Previous dialog location */
	private Point lastLocation;

	static {
		String[] encoded = {"", "", "", "", ""};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				int key;
				switch (pos % 5) {
				case 0:
					key = 48;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 105;
					break;
				default:
					key = 12;
					break;
				}
				chars[pos] = (char)(c ^ key);
			}
			strings[index] = new String(chars).intern();
		}
		instance = new PropertyEditAction();
	}

	public PropertyEditAction() {
		super(strings[4]);

		setSmallIcon(normalIcon);
		setDisabledIcon(normalTip);
	}

	/**
	 * @see BaseAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		int flowMode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		logExecution();
		//Is there a selection available?
		BaseElement item = findSelected(false);

		if (item == null) {
			return;
		}

		//If this is an icon or toggle item
		//flip the state
		if ((item instanceof IconViewlet) ||
				(item instanceof ToggleItem)) {
			flip: {
				if (item instanceof IconViewlet) {
					IconViewlet icon = (IconViewlet)item;
					icon.setSelected(!icon.isSelected());

					if (flowMode == 0) {
						break flip;
					}
				}

				if (item instanceof ToggleItem) {
					ToggleItem toggle = (ToggleItem)item;
					toggle.setChecked(!toggle.isChecked());
				}
			}

			//Notify the document
			DocumentController.getInstance().notifyChangedWith(item);

			//Reselect
			SelectionManager.getInstance().select(this, item);

			//We are done here
			if (flowMode == 0) {
				return;
			}
		}

		ElementDialog dlg = createDialog(item);

		if (dlg == null) {
			return;
		}

		//Add the proper panels
		ContainerShape rep = (ContainerShape)item.getParent();
		dlg.onVisibilityChanged(rep.isExpanded());

		//Are we enabling multi selection?
		List targets = getTargets();

		if ((targets != null) &&
				(targets.size() > 1)) {
			dlg.setChoiceEnabled(true);
		} else {
			dlg.setChoiceEnabled(false);
		}

		//Adjust
		if (lastLocation != null) {
			dlg.setLocation(lastLocation);
		}

		dlg.setListener(this);

		//Display
		dlg.onDisplay(item);


		//Show
		boolean res = dlg.showModal();

		//Gather
		lastLocation = dlg.getLocation();

		dlg.setListener(null);

		dlg.dispose();

		//Accepted? apply values
		if (res == false) {
			updateState();

			return;
		}

		handle(dlg);
	}

	/**
	 * Result
	 * @param src source - dialog
	 */
	@Override
	public void handle(Object src) {
		int flowMode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
		ElementDialog dlg = (ElementDialog)src;

		//Is there a selection available?
		BaseElement item = findSelected(false);

		if (item == null) {
			return;
		}

		//Pick up the user choice of single/multiple
		beginEdit();

		//Choice 1 applies the change to every target
		if (dlg.getChoiceIndex() == 1) {
			List targets = getTargets();

			Iterator it = targets.iterator();

			while (it.hasNext()) {
				BaseElement curr = (BaseElement)it.next();

				//Apply change
				dlg.onDismiss(curr);

				if (flowMode != 0) {
					return;
				}

				if (flowMode != 0) {
					break;
				}
			}

			if (flowMode != 0) {
				dlg.onDismiss(item);
			}
		} else {
			//Apply once
			dlg.onDismiss(item);
		}

		//Notify the document
		DocumentController.getInstance().notifyChangedWith(item);

		//Reselect
		SelectionManager.getInstance().select(this, item);

		//Conclude undoable command
		endEdit();

		//Update state
		updateState();
	}

	/**
	 * @see BaseAction#shouldBeEnabled()
	 */
	@Override
	public boolean isApplicable() {
		if (findSelected(false) != null) {
			return true;
		}

		return false;
	}

	/**
	 * @see BaseAction#createCheckBox()
	 */
	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}

	/**
	 * @see BaseAction#isSelectedDefault()
	 */
	@Override
	public boolean isSelectedByDefault() {
		//Is there a selection available?
		BaseElement item = findSelected(false);

		if (item != null) {
			//If this is an icon or toggle item
			if (item instanceof IconViewlet) {
				IconViewlet icon = (IconViewlet)item;

				return icon.isSelected();
			}

			if (item instanceof ToggleItem) {
				ToggleItem toggle = (ToggleItem)item;

				return toggle.isChecked();
			}
		}

		return false;
	}

	/**
	 * Update
	 */
	@Override
	public void updateState() {
		super.updateState();

		//Is there a selection available?
		BaseElement item = findSelected(true);

		if (item != null) {
			//If this is an icon or toggle item
			if ((item instanceof IconViewlet) ||
					(item instanceof ToggleItem)) {
				setSmallIcon(activeIcon);
				setDisabledIcon(activeTip);

				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
					return;
				}
			}
		}

		setSmallIcon(normalIcon);
		setDisabledIcon(normalTip);
	}

	/**
	 * Create dialog based on content
	 * @param item selection
	 * @return choice dialog
	 */
	protected ElementDialog createDialog(BaseElement item) {
		JFrame frame = Application.getInstance().getFrame();

		//Based on selected item, elect to edit its content specifically
		if (item instanceof TextNote) {
			return new DocumentNotesDialog(frame);
		}

		if (item instanceof TextIconItem) {
			return new PairListPanel(frame);
		}

		if (item instanceof RepeatedIcon) {
			return new PageRangeDialog2(frame);
		}

		//Couldn't figure out anything
		return null;
	}

	/**
	 * Get items to which settings apply
	 * @return list of base elements
	 */
	protected List getTargets() {
		//Pick a member
		BaseElement curr = findSelected(false);

		ContainerShape shape = (ContainerShape)curr.findAncestor(ContainerShape.class);

		return shape.getMembers(BaseElement.class);
	}

	/**
	 * @return target
	 */
	private BaseElement findSelected(boolean view) {
		Object obj = SelectionManager.getInstance().getSelection();

		if (obj == null) {
			return null;
		}

		//If this is a single element - fine
		if (obj instanceof BaseElement) {
			return (BaseElement)obj;
		}

		//If this is a container element - that's fine
		if (obj instanceof ContainerShape) {
			ContainerShape shape = (ContainerShape)obj;

			List list = shape.getMembers(BaseElement.class);

			//A single member, or the first one in view mode
			if (list.size() == 1) {
				return (BaseElement)list.get(0);
			} else {
				if (view == true && !list.isEmpty()) {
					return (BaseElement)list.get(0);
				} else if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
					return null;
				}
			}

		}

		//If this is a page
		if (obj instanceof Page) {
			Page page = (Page)obj;

			ContainerShape shape = (ContainerShape)page.findChild(ContainerShape.class);

			if (shape != null) {
				List list = shape.getMembers(BaseElement.class);

				//A single member, or the first one in view mode
				if (list.size() == 1) {
					return (BaseElement)list.get(0);
				} else if (view == true && !list.isEmpty()) {
					return (BaseElement)list.get(0);
				}
			}
		}

		return null;
	}
}
