/*
 * Acts on a single selected viewlet. Boolean and radio-image items are toggled in place. List,
 * text-strip and grid items open a modal settings dialog, whose values go to that item alone or to
 * every viewlet that its PageLayout ancestor's findChildren returns. findTarget resolves a
 * selected viewlet, PageLayout or Page into that one viewlet, and every other method that needs
 * the target calls it again rather than caching it. updateState swaps between two icon pairs
 * depending on the target's type, and the dialog's last screen position is kept between runs.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui4.ChoiceDialog;
import com.lorrodor.shasta.ui4.ListEditDialog;
import com.lorrodor.shasta.ui4.SpinnerSettingsDialog;
import com.lorrodor.shasta.ui4.TextListDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.view.BooleanFormat;
import com.lorrodor.shasta.view.Document3;
import com.lorrodor.shasta.view.GridItem;
import com.lorrodor.shasta.view.RadioImage;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.TextStripWidget;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

public final class PropertyDialogAction extends BaseAction
		implements ActionTarget {

	/**
	 * Instance field initialisers run before this body, so the four icons are already loaded here;
	 * they read strings, which the static block fills before it creates instance.
	 */
	public PropertyDialogAction() {
		super(strings[4]);
		setSmallIcon(normalIcon);
		setDisabledIcon(hoverIcon);
	}

	public void actionPerformed(ActionEvent e) {
		logExecution();
		// With false, a layout or page that holds several viewlets gives no target, so nothing
		// happens.
		AbstractViewlet shape = findTarget(false);
		if (shape == null)
			return;
		if (shape instanceof BooleanFormat
				|| shape instanceof RadioImage) {
			if (shape instanceof BooleanFormat) {
				final BooleanFormat booleanShape = (BooleanFormat) shape;
				booleanShape.setChecked(!booleanShape.isChecked());
			} else if (shape instanceof RadioImage) {
				final RadioImage imageShape = (RadioImage) shape;
				boolean oldValue = imageShape.isHighlighted();
				// Only switching an image on clears the other radio images first, so at most one
				// image in the group stays highlighted; switching it off touches no other item.
				if (!oldValue) {
					// Clear the highlight of the other image items first
					if (imageShape.getParent() instanceof Document3) {
						for (AbstractViewlet curShape : ((Document3) imageShape
								.getParent())
								.findRowOf(imageShape).getChildren()) {
							if (curShape instanceof RadioImage) {
								((RadioImage) curShape)
										.setHighlighted(false);
							}
						}
					} else {
						Iterator<?> children = imageShape.getParent()
								.getChildren().iterator();
						while (children.hasNext()) {
							// Every child is cast to Node, so a child of any other type would
							// throw ClassCastException.
							Node child = (Node) children.next();
							if (child instanceof RadioImage) {
								((RadioImage) child)
										.setHighlighted(false);
							}
						}
					}
				}
				// The image was cleared along with the rest of its group, but oldValue was read
				// before that, so it still ends up as the opposite of its earlier state.
				imageShape.setHighlighted(!oldValue);
			}
			DocumentManager.getInstance()
					.notifyUpdated(shape);
			SelectionModel.getInstance().select(this, shape);
			return;
		}
		// Only ListNode, TextStripWidget and GridItem have a dialog; any other viewlet gets null
		// and the action stops here.
		ChoiceDialog dialog = createDialog(shape);
		if (dialog == null)
			return;
		// The target's parent is cast to PageLayout, so this path requires the target to sit
		// directly in a layout.
		dialog.onShownChanged(((PageLayout) shape.getParent())
				.isCollapsed());
		List<?> childList = getSiblings();
		// The apply-to-all choice needs at least two viewlets; for example, a layout with a single
		// viewlet gives size 1 and the choice stays off.
		dialog.setChoiceEnabled(
				childList != null && childList.size() > 1);
		// Reopens where the previous dialog closed; on the first run the dialog keeps its own
		// default position.
		if (lastLocation != null)
			dialog.setLocation(lastLocation);
		// The listener is set only while the dialog is shown and is cleared before dispose.
		dialog.setListener(this);
		dialog.refreshChoice(shape);
		boolean answer = dialog.showModal();
		lastLocation = dialog.getLocation();
		dialog.setListener(null);
		dialog.dispose();
		// When the dialog is cancelled nothing is applied; only updateState runs.
		if (!answer) {
			updateState();
			return;
		}
		onDialogResult(dialog);
	}

	@SuppressWarnings("unchecked")
	public void onDialogResult(Object object) {
		ChoiceDialog dialog = (ChoiceDialog) object;
		AbstractViewlet shape = findTarget(false);
		if (shape == null)
			return;
		beginEdit();
		// Choice 1 applies the dialog to every viewlet from getSiblings, the target included; any
		// other choice changes the target only.
		if (dialog.getSelectedChoice() == 1) {
			for (AbstractViewlet childShape : (List<AbstractViewlet>) (List<?>) getSiblings()) {
				dialog.onChoiceClosed(childShape);
			}
		} else {
			dialog.onChoiceClosed(shape);
		}
		DocumentManager.getInstance()
				.notifyUpdated(shape);
		SelectionModel.getInstance().select(this, shape);
		endEdit();
		updateState();
	}

	@Override
	public boolean isApplicable() {
		return findTarget(false) != null;
	}

	@Override
	public boolean isSelectedByDefault() {
		AbstractViewlet shape = findTarget(false);
		if (shape != null) {
			if (shape instanceof BooleanFormat) {
				return ((BooleanFormat) shape).isChecked();
			} else if (shape instanceof RadioImage) {
				return ((RadioImage) shape).isHighlighted();
			}
		}
		return false;
	}

	@Override
	public ToolbarButton createToolItem() {
		return createSelectableItem();
	}

	@Override
	public void updateState() {
		super.updateState();
		// true lets a layout or page with several viewlets still supply its first viewlet, for
		// choosing the icons.
		AbstractViewlet shape = findTarget(true);
		if (shape != null && shape instanceof BooleanFormat
				|| shape instanceof RadioImage) {
			setSmallIcon(pressedIcon);
			setDisabledIcon(disabledIcon);
		} else {
			setSmallIcon(normalIcon);
			setDisabledIcon(hoverIcon);
		}
	}

	protected ChoiceDialog createDialog(AbstractViewlet shape) {
		JFrame parentFrame = BaseApplication.getInstance()
				.getFrame();
		if (shape instanceof ListNode) {
			return new TextListDialog(parentFrame);
		} else if (shape instanceof TextStripWidget) {
			return new ListEditDialog(parentFrame);
		} else if (shape instanceof GridItem) {
			return new SpinnerSettingsDialog(parentFrame);
		}
		return null;
	}

	/**
	 * Requires a target that has a PageLayout ancestor, since neither lookup result is checked
	 * before use.
	 */
	protected List<?> getSiblings() {
		PageLayout bgShape = (PageLayout) findTarget(false).findAncestor(
				PageLayout.class);
		return bgShape.findChildren(AbstractViewlet.class);
	}

	/**
	 * allowReturnFirst settles the ambiguous case: a layout with three viewlets yields the first
	 * only when it is true, exactly one viewlet is returned either way, and none yields null.
	 */
	private AbstractViewlet findTarget(boolean allowReturnFirst) {
		Object o = SelectionModel.getInstance().getSelection();
		if (o != null) {
			if (o instanceof AbstractViewlet) {
				return (AbstractViewlet) o;
			} else if (o instanceof PageLayout) {
				List<?> shapes = ((PageLayout) o)
						.findChildren(AbstractViewlet.class);
				if (shapes.size() == 1 || (allowReturnFirst
						&& shapes.size() != 0))
					return (AbstractViewlet) shapes.get(0);
			} else if (o instanceof Page) {
				// A Page is resolved through its PageLayout child, and a page without one yields
				// null.
				PageLayout bgShape = (PageLayout) ((Page) o)
						.findChild(PageLayout.class);
				if (bgShape != null) {
					List<?> shapes = bgShape
							.findChildren(AbstractViewlet.class);
					if (shapes.size() == 1 || (allowReturnFirst
							&& shapes.size() != 0))
						return (AbstractViewlet) shapes.get(0);
				}
			}
		}
		return null;
	}

	public static PropertyDialogAction instance;

	/**
	 * Each icon is fetched once per instance, and updateState only switches among these four.
	 */
	private Icon normalIcon = QResourceManager.getInstance().getImage(strings[0]);
	private Icon hoverIcon = QResourceManager.getInstance().getImage(strings[3]);
	private Icon pressedIcon = QResourceManager.getInstance().getImage(strings[2]);
	private Icon disabledIcon = QResourceManager.getInstance().getImage(strings[1]);
	/**
	 * Null until the first dialog closes, so the first dialog keeps its default position.
	 */
	private Point lastLocation;

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] values = new String[5];
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\034' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ? '<' : (i % 5) == 3 ? '9' : 'd';
		}
		values[0] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\034' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ? '<' : (i % 5) == 3 ? '9' : 'd';
		}
		values[1] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\034' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ? '<' : (i % 5) == 3 ? '9' : 'd';
		}
		values[2] = new String(chars).intern();
		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\034' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ? '<' : (i % 5) == 3 ? '9' : 'd';
		}
		values[3] = new String(chars).intern();
		chars = ("").toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= (i % 5) == 0 ? '\034' : (i % 5) == 1 ? 'L' : (i % 5) == 2 ? '<' : (i % 5) == 3 ? '9' : 'd';
		}
		values[4] = new String(chars).intern();
		// strings must be assigned before instance is built, because both the constructor and the
		// icon initialisers read it.
		strings = values;
		instance = new PropertyDialogAction();
	}

}
