package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog4.SettingsDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Edits the three layer styles of the selected template
 */
public class PointEditAction extends BaseAction implements Callback {
	public static PointEditAction instance;

	private static final String[] strings;

	static {
		String[] encoded = {"", "", "", ""};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char c = chars[pos];
				int key;
				switch (pos % 5) {
				case 0:
					key = 44;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 7;
					break;
				}
				chars[pos] = (char)(c ^ key);
			}
			strings[index] = new String(chars).intern();
		}

		instance = new PointEditAction();
	}

	/** Previous dialog location */
	private Point lastLocation;

	public PointEditAction() {
		super(strings[3]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	/**
	 * @see BaseAction#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		logExecution();

		//Display dialog
		SettingsDialog dlg = new SettingsDialog(QViewletBuilderApp.getInstance()
		                                                          .getFrame());

		//Adjust
		if (lastLocation != null) {
			dlg.setLocation(lastLocation);
		}

		dlg.setFirstValue(getFirstValue());

		dlg.setSecondValue(getSecondValue());

		dlg.setThirdValue(getThirdValue());

		dlg.setListener(this);

		Rectangle bounds = dlg.getBounds();

		WindowUtils.keepOnScreen(bounds);

		dlg.setLocation(bounds.getLocation());

		//Display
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
	 * Sets the first layer style
	 * @param style style
	 */
	protected void setFirstValue(ShapeStyle style) {
		Template editable = getEditable();

		editable.setBodyLayer(style);
	}

	/**
	 * @return shape style
	 */
	protected ShapeStyle getFirstValue() {
		Template editable = getEditable();

		return editable.getBodyLayer();
	}

	/**
	 * Sets the second layer style
	 * @param style style
	 */
	protected void setSecondValue(ShapeStyle style) {
		Template editable = getEditable();

		editable.setHeaderLayer(style);
	}

	/**
	 * @return shape style
	 */
	protected ShapeStyle getSecondValue() {
		Template editable = getEditable();

		return editable.getHeaderLayer();
	}

	/**
	 * Sets the third layer style
	 * @param style style
	 */
	protected void setThirdValue(ShapeStyle style) {
		Template editable = getEditable();

		editable.setFooterLayer(style);
	}

	/**
	 * @return shape style
	 */
	protected ShapeStyle getThirdValue() {
		Template editable = getEditable();

		return editable.getFooterLayer();
	}

	/**
	 * @see BaseAction#shouldBeEnabled()
	 */
	@Override
	public boolean isApplicable() {
		return getEditable() == null ? false : true;
	}

	/**
	 * Check if selection is compatible
	 * @return template target highlighted
	 */
	public Template getEditable() {
		Object some = SelectionManager.getInstance().getSelection();
		System.out.println(strings[0] + (some == null ? null : some.getClass()));

		//Is a template selected?
		if (some instanceof Template) {
			Template template = (Template)some;

			return template;
		}

		//Or a page selected?
		if (some instanceof Page) {
			Page page = (Page)some;

			ContainerShape shape = (ContainerShape)page.findChild(ContainerShape.class);

			if (shape != null) {
				//Get member elements
				List list = shape.getMembers(Template.class);

				if (list.size() == 1) {
					return (Template)list.get(0);
				}
			}
		}

		return null;
	}

	/**
	 * Apply values to selected entity
	 * @param first first value
	 * @param second second value
	 * @param third third value
	 */
	protected void applyValues(ShapeStyle first, ShapeStyle second,
	    ShapeStyle third) {
		Template editable = getEditable();

		if (editable == null) {
			return;
		}

		//Begin undoable command
		beginEdit();

		editable.setBodyLayer(first);

		editable.setHeaderLayer(second);

		editable.setFooterLayer(third);

		//Notify the document
		DocumentController.getInstance().notifyChangedWith(editable);

		//Reselect
		SelectionManager.getInstance().select(this, editable);

		//Conclude undoable command
		endEdit();
	}

	/**
	 * Result
	 * @param src source - dialog
	 */
	@Override
	public void handle(Object src) {
		SettingsDialog dlg = (SettingsDialog)src;

		//Apply
		applyValues(dlg.getFirstValue(), dlg.getSecondValue(),
		    dlg.getThirdValue());
	}
}
