/*
 * Adds a centered rich-text shape to the first resolved page inside one edit, then selects it and
 * fires the shared drop-tool action. A static block fills a six-entry string table before it
 * creates the single instance, because the private constructor reads its label, key, tooltip parts
 * and icon paths from that table.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.DropToolAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.ShiftLengthAction;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;

public class AddShapeAction extends BaseAction {
	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		// Returning here, before beginEdit, leaves no edit open when no page is resolved.
		Page page = SelectionResolver.getFirstPage();
		if (page == null)
			return;
		beginEdit();

		PageDocument doc = (PageDocument) page.getDocument();
		RichTextViewlet shape = new RichTextViewlet();
		shape.createDefault(doc);

		page.addChild(shape);

		// Centers horizontally with integer division: a page 800 wide and a shape 200 wide give x
		// = 300. The shape's size comes from createDefault, so that call must come first.
		shape.setX((page.getWidth() - shape.getWidth()) / 2);

		shape.setY((page.getHeight() - shape.getHeight()) / 2);

		// the first item on a page gets the default border, later ones a rule
		borderSet: {
			// When the page has no ContainerShape child, the default border is set and the
			// constraint is skipped unless ItemAction.reentrant is set; otherwise only the
			// constraint is added.
			if (page.findChild(ContainerShape.class) == null) {
				shape.setBorder(doc.getBorders().getDefaultBorder());
				if (!ItemAction.reentrant) {
					break borderSet;
				}
			}
			shape.setConstraint(new ShiftLengthAction());
		}

		SelectionManager.getInstance().select(this, shape);
		// Runs after the selection change, with a synthetic event whose id is 0 and whose command
		// is empty.
		DropToolAction.instance.actionPerformed(new ActionEvent(this, 0, ""));
		endEdit();

	}

    @Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	public static AddShapeAction instance;
	private static final String[] strings36;
	static {
		// j runs from -1 up to 4, and each pass writes the current slot i and moves to the next,
		// so slots 0 to 5 fill in order. The last pass stores the table and only then creates
		// instance, because the constructor reads strings36.
		String[] strings = new String[6];
		int i = 0;
		String str = "";
		int j = -1;
		while (true) {
			// XOR-decode the string with the class key
			char[] chars = str.toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				// The key cycles through five values by position, so the sixth char reuses the
				// first key.
				switch (k % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 116;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			String decodedStr = new String(chars).intern();
			switch (j) {
			case 0:
				strings[i] = decodedStr;
				i = 2;
				str = "";
				j = 1;
				continue;
			case 1:
				strings[i] = decodedStr;
				i = 3;
				str = "";
				j = 2;
				continue;
			case 2:
				strings[i] = decodedStr;
				i = 4;
				str = "";
				j = 3;
				continue;
			case 3:
				strings[i] = decodedStr;
				i = 5;
				str = "";
				j = 4;
				continue;
			case 4:
				strings[i] = decodedStr;
				strings36 = strings;
				instance = new AddShapeAction();
				break;
			default:
				strings[i] = decodedStr;
				i = 1;
				str = "";
				j = 0;
				continue;
			}
			break;
		}
	}

	private AddShapeAction() {
		super(strings36[2], strings36[4]);
		// The tooltip is the resource text for one table entry, then a separator entry, then the
		// keystroke text of the accelerator.
		setShortDescription((QResourceManager.getInstance().getString(
				strings36[0]))
				+ strings36[5] + StringUtils2.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(strings36[1]);
		setDisabledIconFromPath(strings36[3]);

	}

}
