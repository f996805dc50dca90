/*
 * Edits the icon item that findTarget resolves from the selection. ImageItem flags and IconNode
 * selections are flipped in place. TextListWidget, IconTextCell and IconRow targets get an
 * AbstractChoiceDialog, and handle applies its result, inside beginEdit/endEdit, either to the
 * target or to every item of its layout. updateState swaps the icon pair depending on whether the
 * target is one of the directly flipped kinds.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.ui3.AbstractChoiceDialog;
import com.lorrodor.shasta.ui3.SequenceEditDialog;
import com.lorrodor.shasta.ui3.SpinnerOptionsDialog;
import com.lorrodor.shasta.ui3.TextOptionsDialog;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.HeadedPageView;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Node;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public class PropertyEditAction extends BaseAction implements Callback {
	public static PropertyEditAction instance;

	/**
	 * These fields read strings while the instance is constructed, and the final static block only
	 * does that after strings is filled.
	 */
	private Icon defaultIcon = QResourceManager.getInstance().getImage(
			strings[4]);
	private Icon defaultRolloverIcon = QResourceManager.getInstance().getImage(
			strings[0]);
	private Icon activeIcon = QResourceManager.getInstance().getImage(
			strings[1]);
	private Icon activeRolloverIcon = QResourceManager.getInstance().getImage(
			strings[3]);

	private Point lastLocation;

	public PropertyEditAction() {
		super(strings[2]);

		setSmallIcon(defaultIcon);
		setDisabledIcon(defaultRolloverIcon);
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();

		// This is the strict lookup, so a selected layout or page must hold exactly one item,
		// otherwise nothing happens.
		IconItemBase target = findTarget(false);
		if (target == null)
			return;

		// Image items and box templates are toggled directly instead of
		// opening a dialog.
		if (target instanceof ImageItem || target instanceof IconNode) {
			if (target instanceof ImageItem) {
				ImageItem image = (ImageItem) target;
				image.setFlagged(!image.isFlagged());
			} else if (target instanceof IconNode) {
				IconNode box = (IconNode) target;

				boolean newValue = !box.isSelected();
				// The box itself is also cleared before being set, and turning a box off touches
				// only that box. For example, with row boxes A, B and C where B is set, clicking C
				// clears all three and then sets C.
				if (newValue) {
					// Only one box of the row (or of the parent) stays set.
					if (box.getParent() instanceof TableDiagram) {
						for (IconItemBase cell : ((TableDiagram) box
								.getParent()).findRowOf(box).getChildren())
							if (cell instanceof IconNode) {
								((IconNode) cell).setSelected(false);
							}
					} else
						for (Node child : box.getParent().getChildren()) {
							if (child instanceof IconNode) {
								((IconNode) child).setSelected(false);
							}
						}
				}
				box.setSelected(newValue);
			}

			DocumentManager.getInstance().notifyUpdated(target);
			SelectionManager.getInstance().select(this, target);

			return;
		}

		AbstractChoiceDialog dialog = createDialog(target);
		// Items of any other type get no dialog and the action does nothing.
		if (dialog == null)
			return;

		// The direct parent is cast to PageLayout, so dialog-backed items must sit directly in a
		// layout.
		PageLayout pageView = (PageLayout) target.getParent();
		dialog.onToggle(pageView.isCollapsed());

		List<IconItemBase> children = getChildren();
		// This is true only when the layout holds more than one item; for example, three items
		// give true and one gives false.
		dialog.setChecked(children != null && children.size() > 1);
		if (lastLocation != null) {
			dialog.setLocation(lastLocation);
		}
		dialog.setListener(this);
		dialog.refreshVisibility(target);
		boolean result = dialog.showModal();
		lastLocation = dialog.getLocation();
		dialog.setListener(null);
		dialog.dispose();

		if (!result) {
			updateState();

			return;
		}

		handle(dialog);
	}

	@Override
	public void handle(Object result) {
		AbstractChoiceDialog dialog = (AbstractChoiceDialog) result;

		// The target is looked up again from the current selection rather than carried over from
		// actionPerformed.
		IconItemBase target = findTarget(false);
		if (target == null)
			return;

		beginEdit();

		// Index 1 applies the dialog to every item of the layout.
		if (dialog.selectedIndex() == 1) {
			// Every item gets onResult, but only the original target is passed to notifyUpdated.
			List<IconItemBase> children = getChildren();
			for (IconItemBase child : children) {
				dialog.onResult(child);
			}
		} else {
			dialog.onResult(target);
		}

		DocumentManager.getInstance().notifyUpdated(target);
		SelectionManager.getInstance().select(this, target);

		endEdit();
		updateState();
	}

	@Override
	public boolean isApplicable() {
		return findTarget(false) != null;
	}

	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}

	@Override
	public boolean isSelectedByDefault() {
		// Only ImageItem (its flag) and IconNode (its selection) report a selected state; every
		// other case gives false.
		IconItemBase element = findTarget(false);
		if (element != null) {
			if (element instanceof ImageItem)
				return ((ImageItem) element).isFlagged();

			if (element instanceof IconNode)
				return ((IconNode) element).isSelected();
		}

		return false;
	}

	@Override
	public void updateState() {
		super.updateState();

		// This is the lenient lookup, so a layout with several items is judged by its first one.
		// For example, a layout starting with an ImageItem shows the active icons even though the
		// strict actionPerformed would do nothing.
		IconItemBase target = findTarget(true);
		if (target == null
				|| (!(target instanceof ImageItem) && !(target instanceof IconNode))) {
			setSmallIcon(defaultIcon);
			setDisabledIcon(defaultRolloverIcon);

			return;
		}

		setSmallIcon(activeIcon);
		setDisabledIcon(activeRolloverIcon);
	}

	protected AbstractChoiceDialog createDialog(IconItemBase target) {
		JFrame parent = BaseApplication.getInstance().getFrame();
		// Types are tested in this order and the first match decides; any other type returns null.
		if (target instanceof TextListWidget) {
			TextOptionsDialog dialog = new TextOptionsDialog(parent);
			
			PageLayout pageView = (PageLayout) target.findAncestor(PageLayout.class);
			// populateModes gets true only when the nearest PageLayout ancestor is a
			// HeadedPageView or a SingleChildPanel.
			dialog.populateModes(pageView instanceof HeadedPageView
					|| pageView instanceof SingleChildPanel);
			
			return dialog;
		} else if (target instanceof IconTextCell) {
			return new SequenceEditDialog(parent);
		} else if (target instanceof IconRow) {
			return new SpinnerOptionsDialog(parent);
		}

		return null;
	}

	protected List<IconItemBase> getChildren() {
		// This needs findTarget(false) to return an item, because findAncestor is called on it
		// without a check; both callers test for null first.
		IconItemBase element = findTarget(false);
		PageLayout pageLayout = (PageLayout) element
				.findAncestor(PageLayout.class);

		return (List) pageLayout.findChildren(IconItemBase.class);
	}

	// With optional set, a layout holding several items yields its first one.
	private IconItemBase findTarget(boolean optional) {
		Object selected = SelectionManager.getInstance().getSelection();
		if (selected == null)
			return null;

		if (selected instanceof IconItemBase)
			return (IconItemBase) selected;

		if (selected instanceof PageLayout) {
			PageLayout pageLayout = (PageLayout) selected;
			List<IconItemBase> children = (List) pageLayout
					.findChildren(IconItemBase.class);
			if (children.size() == 1
					|| (optional && children.size() != 0))
				return children.get(0);
			return null;
		}

		if (selected instanceof Page) {
			Page pageView = (Page) selected;
			PageLayout pageLayout = (PageLayout) pageView
					.findChild(PageLayout.class);
			if (pageLayout != null) {
				List<IconItemBase> children = (List) pageLayout
						.findChildren(IconItemBase.class);
				if (children.size() == 1
						|| (optional && children.size() != 0))
					return children.get(0);
			}
		}

		return null;
	}

	private static final String[] strings;
	// Resource keys are stored XOR-encoded.
	static {
		String[] strings0 = new String[5];
		int[] key = { 54, 14, 55, 119, 62 };
		String s = "".intern();
		int i = s.length(), j = -1;
		char[] chars = s.toCharArray();
		// j runs from 0 to length-1 while the key cycles every five chars; for example, index 9
		// uses key[4].
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[0] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[1] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[2] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[3] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[4] = new String(chars).intern();
		strings = strings0;
	}

	static {
		// The instance is created here, after strings is set, so the icon fields above can resolve
		// their keys.
		instance = new PropertyEditAction();
	}
}
