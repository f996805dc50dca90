package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.dialog2.ActionTarget;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.ui3.SettingsDialog;
import com.lorrodor.shasta.util.WindowLayout;

/**
 * This action sets attributes of the style diagram using a {@link SettingsDialog}.
 */
public class StyleDialogAction extends BaseAction implements ActionTarget {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static StyleDialogAction instance;

	/** Scrambled string constants. */
	private static final String[] strings;
	static {
		strings = new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble("") };
		instance = new StyleDialogAction(); // Construct after the strings
	}

	// ---------------------------------------------------------------------------------------------
	// Locals
	// ---------------------------------------------------------------------------------------------

	/** Location of most recent dialog. */
	private Point lastLocation;

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public StyleDialogAction() {
		super(strings[1]);
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[2]);
	}

	// ---------------------------------------------------------------------------------------------
	// Public implementation
	// ---------------------------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {
		//
		SettingsDialog dialog = new SettingsDialog(QViewletBuilderApp.getInstance()
				.getFrame());
		//
		if (lastLocation != null)
			dialog.setLocation(lastLocation);
		dialog.setFirstValue(getFill());
		dialog.setSecondValue(getStroke());
		dialog.setThirdValue(getEffect());
		dialog.setListener(this);
		// Keep dialog on a single monitor
		Rectangle bounds = dialog.getBounds();
		WindowLayout.keepOnScreen(bounds);

		dialog.setLocation(bounds.getLocation());
		boolean ok = dialog.showModal();
		lastLocation = dialog.getLocation();
		dialog.setListener(null);
		dialog.dispose();
		if (!ok)
			updateState(); // so buttons reflect reality
		else
			onDialogResult(dialog);
	}

	protected void setFill(ShapeStyle fill) {
		Template shape = findSingleShape();
		shape.setBodyLayer(fill);
	}

	protected ShapeStyle getFill() {
		Template shape = findSingleShape();
		return shape.getBodyLayer();
	}

	protected void setStroke(ShapeStyle stroke) {
		Template shape = findSingleShape();
		shape.setHeaderLayer(stroke);
	}

	protected ShapeStyle getStroke() {
		Template shape = findSingleShape();
		return shape.getHeaderLayer();
	}

	protected void setEffect(ShapeStyle effect) {
		Template shape = findSingleShape();
		shape.setFooterLayer(effect);
	}

	protected ShapeStyle getEffect() {
		Template shape = findSingleShape();
		return shape.getFooterLayer();
	}

	/**
	 * Answer true if this action can be enabled. Returns true if a non-null shape is found via a
	 * call to findSingleShape.
	 * 
	 * @return True if this action can be performed.
	 * @see #refresh()
	 * @see #findSingleShape()
	 */
	@Override
	public boolean isApplicable() {
		return findSingleShape() != null;
	}

	/**
	 * Find a style diagram that this action applies to. Searches for a single shape within a
	 * ContainerShape of a Page.
	 * 
	 * @return The diagram, or null of there is no such diagram.
	 */
	public Template findSingleShape() {
		// If selection exists, return first item.
		Object selected = SelectionManager.getInstance().getSelection();
		System.out.println(strings[0] + (selected == null ? null : selected.getClass()));
		if (selected instanceof Template)
			return (Template) selected;
		else if (selected instanceof Page) {
			// Find the widget in the page.
			Page page = (Page) selected;
			ContainerShape group = (ContainerShape) page.findChild(ContainerShape.class);
			if (group != null) {
				List list = group.getMembers(Template.class);
				if (list.size() == 1) {
					Template s = (Template) list.get(0);
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Set a shape's attributes.
	 * 
	 * @param fill The fill attributes.
	 * @param stroke The stroke attributes.
	 * @param effect The effect attributes.
	 */
	protected void applyAttributes(ShapeStyle fill, ShapeStyle stroke, ShapeStyle effect) {
		Template shape = findSingleShape();
		if (shape == null)
			return;
		//
		beginEdit();
		shape.setBodyLayer(fill);
		shape.setHeaderLayer(stroke);
		shape.setFooterLayer(effect);
		// Editing the diagram requires updating diagram's viewlet.
		DocumentManager.getInstance().notifyUpdated(shape);
		//
		SelectionManager.getInstance().select(this, shape);
		endEdit();
	}

	@Override
	public void onDialogResult(Object data) {
		SettingsDialog dialog = (SettingsDialog) data;
		applyAttributes(dialog.getFirstValue(), dialog.getSecondValue(), dialog.getThirdValue());
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Decode a scrambled string constant.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 43;
				break;
			case 1:
				key = 95;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
