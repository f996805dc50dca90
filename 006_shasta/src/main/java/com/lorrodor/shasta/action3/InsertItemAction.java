/*
 * Inserts a new TextViewlet into the current page, centers it, selects it and runs the properties
 * action, all between beginEdit and endEdit. Whether the element gets the loaded style and an
 * OffsetRule depends on whether the page already holds a PageLayout child and on
 * AbstractZoneAction.mode. The action is applicable only while editing is enabled and a page is
 * current. The label, tooltip and icon paths come from strings32.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions3.ShowPropertiesAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class InsertItemAction extends BaseAction {
	/**
	 * The shared instance.
	 */
	public static InsertItemAction instance;


	private InsertItemAction() {
		super(strings32[5], strings32[1]);
		setShortDescription(QResourceManager.getInstance().getString(strings32[2])
				+ strings32[3] + StringUtils2
						.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(strings32[0]);
		setDisabledIconFromPath(strings32[4]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		Page workspace = getCurrentSettings();
		if (workspace == null)
			return;
		// beginEdit is called only after a page is found, so the early return never leaves an edit
		// open.
		beginEdit();
		Document2 document = workspace.getHostPanel();
		TextViewlet element = new TextViewlet();
		// The element is initialized and added before centering, which reads its width and height.
		element.initialize(document);
		workspace.addChild(element);
		// Example: a 640-wide page and a 100-wide element give x = 270; integer division drops any
		// half pixel.
		element.setPosX((workspace.getWidth() - element.getWidth()) / 2);
		element.setPosY((workspace.getHeight() - element.getHeight()) / 2);
		// Without a composite shape in the workspace the element takes the document's foreground
		if (workspace.findChild(PageLayout.class) == null) {
			element.loadStyle();
			// A nonzero mode also gives the element an OffsetRule; when a PageLayout child is
			// present, the element always gets one and the style is not loaded.
			if (com.lorrodor.shasta.actions3.AbstractZoneAction.mode != 0) {
				element.setBehavior(new OffsetRule());
			}
		} else {
			element.setBehavior(new OffsetRule());
		}
		SelectionManager.getInstance().select(this, element);
		// Runs the shared properties action directly, with a synthetic event whose source is this
		// action, after the new element has been selected.
		ShowPropertiesAction.instance
				.actionPerformed(new ActionEvent(this, 0, ""));
		endEdit();
	}

	@Override
	public boolean isApplicable() {
		// Also requires a current page, matching the early return in actionPerformed.
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	private static final String[] strings32;
	static {
		// Decodes six strings; value steps the slot from 0 up to 5, and case 4 stops once slot 5
		// is filled.
		String[] decoded = new String[6];
		String[] strings = decoded;
		int idx = 0;
		String encoded = "";
		int value = -1;
		while (true) {
			final char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int index = 0; length > index; ++index) {
				char c = chars[index];
				switch (index % 5) {
				case 0:
					c = (char) (c ^ 27);
					break;
				case 1:
					c = (char) (c ^ 118);
					break;
				case 2:
					c = (char) (c ^ 65);
					break;
				case 3:
					c = (char) (c ^ 51);
					break;
				default:
					c = (char) (c ^ 70);
					break;
				}
				chars[index] = c;
			}
			final String result = new String(chars).intern();
			switch (value) {
			case 0:
				strings[idx] = result;
				strings = decoded;
				idx = 2;
				encoded = "";
				value = 1;
				continue;
			case 1:
				strings[idx] = result;
				strings = decoded;
				idx = 3;
				encoded = "";
				value = 2;
				continue;
			case 2:
				strings[idx] = result;
				strings = decoded;
				idx = 4;
				encoded = "";
				value = 3;
				continue;
			case 3:
				strings[idx] = result;
				strings = decoded;
				idx = 5;
				encoded = "";
				value = 4;
				continue;
			case 4:
				strings[idx] = result;
				break;
			default:
				strings[idx] = result;
				strings = decoded;
				idx = 1;
				encoded = "";
				value = 0;
				continue;
			}
			break;
		}
		strings32 = decoded;
		// Built after strings32 is assigned, since the private constructor reads it.
		instance = new InsertItemAction();
	}
}
