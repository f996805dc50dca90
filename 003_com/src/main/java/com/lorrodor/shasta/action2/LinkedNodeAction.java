/*
 * Toolbar action that finds a GroupShape child on the current page and runs that shape's afterLoad
 * step inside an edit. It then reports the shape as updated and selects the page. It is applicable
 * only while the current page has such a child, and it returns early when there is no such child
 * or no current page.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.EnvironmentUtils;

import java.awt.event.ActionEvent;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;

public class LinkedNodeAction extends BaseAction {
    public static LinkedNodeAction instance;

    private static final String[] strings;

    // Decodes the resource strings with a rotating five-value XOR key.
    static {
        String[] decoded = new String[3];
        for (int n = 0; n < decoded.length; n++) {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 81;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
        // Assigned after strings, because the constructor reads its name and icon paths from
        // strings.
        instance = new LinkedNodeAction();
	}

	public LinkedNodeAction() {
		super(strings[2]);

		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		GroupShape found = getLinkedNode();
		if (found == null) return;

		Page selected = EnvironmentUtils.getCurrentPage();
		if (selected == null) return;
		
		// afterLoad and the notices run between beginEdit and endEdit. Both early returns above
		// happen before beginEdit, so they never leave an edit open.
		beginEdit();
		found.afterLoad();

		DocumentManager.getInstance().notifyUpdated(found);
		// The page, not the shape, becomes the selection, and this action is passed as the source.
		SelectionManager.getInstance().select(this, selected);
		
		endEdit();
	}
	
	private GroupShape getLinkedNode() {
		Page page = EnvironmentUtils.getCurrentPage();
		if (page != null)
			return (GroupShape) page.findChild(GroupShape.class);
		return null;
	}

	@Override
	public boolean isApplicable() {
		return getLinkedNode() != null;
	}

}
