/*
 * Places a new TextViewlet in the centre of the current page and then hands over to the drop tool.
 * actionPerformed attaches the viewlet to the page's host panel, adds it to the page and centres
 * it from the page and viewlet sizes. It then notifies the DocumentManager inside an edit, and
 * afterwards sets the viewlet as the dispatcher's value and fires DropToolAction. The static block
 * fills the six-entry string table, which the private constructor reads, before the single
 * instance is created.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.DropToolAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

public class InsertShapeAction extends BaseAction {
	public static InsertShapeAction instance;

	private InsertShapeAction() {
		super(strings[3], strings[5]);

		setShortDescription(QResourceManager.getInstance().getString(strings[0]) + strings[4] + StringUtils2.describeKeyStroke(getAccelerator()));

		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		Page prototype = getCurrentSettings();

		// Only the presence of a page is checked here, not isEditingEnabled; without a page the
		// action does nothing after logging.
		if (prototype != null) {
			beginEdit();

			Document2 project = prototype.getHostPanel();
			TextViewlet shape = new TextViewlet();
			shape.setHostPanel(project);

			prototype.addChild(shape);

			// Integer centring: a page 800 wide and a shape 120 wide give x = (800 - 120) / 2 =
			// 340, and a shape wider than the page gets a negative offset.
			int x = (prototype.getWidth() - shape.getWidth()) / 2;
			int y = (prototype.getHeight() - shape.getHeight()) / 2;

			shape.setPosX(x);
			shape.setPosY(y);

			DocumentManager.getInstance().notifyUpdated(shape);
			endEdit();

			// The value is set and the drop tool fired after endEdit, outside the
			// beginEdit/endEdit pair.
			EventDispatcher.getInstance().setValue(this, shape);
			DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
		}
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	static private final String[] strings;
	// Decodes the masked string table, then creates the shared instance.
	static {
		// Seeds -1 to 4 fill slots 0 to 5 in order, one pass each, with masks 119, 106, 117, 38
		// and 115 cycling every five characters.
		int seed = -1, mask, position = 0;
		String[] results = new String[6];
		String literal = "";

		decode:
		while (true) {
			char[] characters = literal.toCharArray();
			int length = characters.length;

			for (int i = 0; length > i; i++) {
				switch(i % 5) {
					case 0: //w
						mask = 119;
						break;
					case 1: //j
						mask = 106;
						break;
					case 2: //u
						mask = 117;
						break;
					case 3: //&
						mask = 38;
						break;
					case 4: //s
					default:
						mask = 115;
						break;
				}
				characters[i] = (char)(characters[i] ^ mask);
			}

			literal = new String(characters).intern();

			switch(seed) {
				case 0:
					results[position] = literal;
					position = 2;
					literal = "";
					seed = 1;
					break;
				case 1:
					results[position] = literal;
					position = 3;
					literal = "";
					seed = 2;
					break;
				case 2:
					results[position] = literal;
					position = 4;
					literal = "";
					seed = 3;
					break;
				case 3:
					results[position] = literal;
					position = 5;
					literal = "";
					seed = 4;
					break;
				case 4:
					results[position] = literal;
					break decode;
				case -1:
				default:
					results[position] = literal;
					position = 1;
					literal = "";
					seed = 0;
					break;
			}
		}

		strings = results;
		instance = new InsertShapeAction();
	}
}
