/*
 * Adds a row to the current grid table of the first selected page, then reselects the page and
 * reports the change. All of this runs inside one edit. The action's name and icon paths come from
 * a string array that is decoded when the class loads.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentController;

import java.awt.event.ActionEvent;

public class ActivateAction extends GridTableAction {
	
    /**
     * This must stay above instance. Static fields initialize in source order, so the array is
     * decoded before the private constructor reads entries 0, 1 and 2.
     */
    private static final String strings[] = decode(new String[] {"", "", ""});

	public static ActivateAction instance = new ActivateAction();

	private ActivateAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		Page page = SelectionResolver.getFirstPage();
		if (page == null) return;
		GridTable grid = getCurrentGrid();
		if (grid == null) return;

		// The addRow call, the reselection and the change notice all sit between beginEdit and
		// endEdit, so they count as a single edit.
		beginEdit();
		grid.addRow(true, null, true);

		SelectionManager.getInstance().select(this, page);
		DocumentController.getInstance().notifyChangedWith(page);
		endEdit();
	}
	
	@Override
	public boolean isApplicable() {
		return getCurrentGrid() != null;
	}

    // XOR-decodes the encoded strings in place
    private static String [] decode(String[] strings) {
        for(int i=0; i < strings.length; i++) {
            String decoded = "";
            // Each character is XORed with one of five fixed keys, picked by its index modulo 5,
            // so the key pattern repeats every five characters.
            for (int j = 0; j < strings[i].length(); j++) {
                switch (j%5) {
	            case 1: decoded += (char) (strings[i].charAt(j) ^ 'G'); continue;
	            case 2: decoded += (char) (strings[i].charAt(j) ^ 'F'); continue;
	            case 3: decoded += (char) (strings[i].charAt(j) ^ '^'); continue;
	            case 4: decoded += (char) (strings[i].charAt(j) ^ '&'); continue;
	            case 0: decoded += (char) (strings[i].charAt(j) ^ '>'); continue;
                }
            }
            strings[i] = decoded.intern();
        }
        return strings;
    }
}
