/*
 * Lets the user pick a button theme from the resource cache's bundles and applies it as the style
 * of the selected text item. actionPerformed opens a chooser dialog, remembers where it was
 * closed, and passes the dialog to handle on confirmation. handle then reads the chosen theme and
 * updates the item inside one edit.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.dialog4.ChooserDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

public class PickerAction extends BaseAction implements Callback {
	
    /**
     * This is decoded before instance is created, because static fields initialize in source
     * order. Entry 0 is the action name, and entries 1 and 2 are the small and disabled icon
     * paths.
     */
    private static final String strings[] = decode(new String[] {"", "", ""});

	public static PickerAction instance = new PickerAction();
	
	/**
	 * Where the last chooser dialog was closed; it stays null until the first one closes.
	 */
	private Point location;
	
	public PickerAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		TextItem item = getCurrentItem();
		// No dialog opens unless the current selection is a TextItem.
		if (item == null) return;
		
		List list = ResourceCache.getInstance().getBundles();
		ChooserDialog dlg = new ChooserDialog(Application.getInstance().getFrame(),
				TextItem.LABEL, list);
		if (location != null) dlg.setLocation(location);
		Rectangle bounds = dlg.getBounds();
		WindowUtils.keepOnScreen(bounds);
		dlg.setLocation(bounds.getLocation());
		
		dlg.setListener(this);
		boolean ok = dlg.showModal();
		location = dlg.getLocation();
		dlg.dispose();
		dlg.setListener(null);
		if (!ok) return;

		handle(dlg);
	}
	
	/**
	 * The item is looked up again from the selection. After the change notice it is selected
	 * again, all between beginEdit and endEdit.
	 */
	@Override
	public void handle(Object result) {
		ChooserDialog dlg = (ChooserDialog) result;
	
		ButtonTheme bt = (ButtonTheme) dlg.getSelectedItem();
		
		TextItem item = getCurrentItem();
		beginEdit();
		
		item.setStyle(bt);

		DocumentController.getInstance().notifyChangedWith(item);
		SelectionManager.getInstance().select(this, item);
		endEdit();
	}

	/**
	 * Only a selection that is itself a TextItem counts. Any other selection, including null,
	 * yields null.
	 */
	public TextItem getCurrentItem() {
		Object sel = SelectionManager.getInstance().getSelection();
		if (sel instanceof TextItem) return (TextItem) sel;
		return null;
	}

    // XOR-decodes the encoded strings in place
    private static String [] decode(String[] strings) {
        for(int i=0; i < strings.length; i++) {
            String decoded = "";
            // The index modulo 5 chooses which of five character keys is XORed with each
            // character.
            for (int j = 0; j < strings[i].length(); j++) {
                switch (j%5) {
	            case 1: decoded += (char) (strings[i].charAt(j) ^ '4'); continue;
	            case 2: decoded += (char) (strings[i].charAt(j) ^ 'j'); continue;
	            case 3: decoded += (char) (strings[i].charAt(j) ^ '!'); continue;
	            case 4: decoded += (char) (strings[i].charAt(j) ^ 'f'); continue;
	            case 0: decoded += (char) (strings[i].charAt(j) ^ '>'); continue;
                }
            }
            strings[i] = decoded.intern();
        }
        return strings;
    }
}
