package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.SpecialTool;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.ParameterDialog;
import com.lorrodor.shasta.main.QViewletBuilderApp;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Edit a KeyCombo Viewlet's key codes.
 */
public class EditTextAction extends BaseAction {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	public static EditTextAction  instance= new EditTextAction();

	public EditTextAction() {
		super(STRINGS[1]);
		setSmallIconFromPath(STRINGS[2]);
		setDisabledIconFromPath(STRINGS[0]);
	}

	/** Decodes a string stored in encrypted form */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		
		// Find KeyCombo Viewlet -- DirectSelection or it's alone on a Page
		KeyComboViewlet ui= findTarget();
		if (ui == null)
			return;
			
		// Launch dialog
		ParameterDialog dlg= new ParameterDialog(QViewletBuilderApp.getInstance().getFrame());
		
		// Fill with current value
		dlg.setValue(ui);

		final boolean confirmed = dlg.showModal();
		dlg.dispose();
			
		// Cancelled: refresh and stop
		if (!confirmed) {
			updateState();
			return;
		}
				
		// Create Undo
		beginEdit();
		
		// Read value from dialog
		List<Integer> text = dlg.getValue().getKeyCodes();
			
		// Set value in element
		ui.setKeyCodes(text);
		
		// Modified
		DocumentManager.getInstance().notifyUpdated(ui);
		
		// Notify listeners (property dialog)
		EventDispatcher.getInstance().setValue(this, getCurrentSettings());

		// Finish undo
		endEdit();
	}
	
	/** 
	 * Determine target of action
	 */
	public KeyComboViewlet findTarget() {
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		Object data = dispatcher.getValue();
		// If KT Viewlet, return it
		if (data instanceof KeyComboViewlet) {
			return (KeyComboViewlet) data;
		}
		// If NamePlate, return it's contained viewlet
		if (data instanceof SpecialTool) {
			SpecialTool nameplate= (SpecialTool) data;
			return nameplate.getSettings();
		}
		// If Page, return it's viewlet, if it's the ONLY viewlet
		if (data instanceof Page) {
			Page page= (Page) data;
			PageLayout2 layout= (PageLayout2) page.findChild(PageLayout2.class);
			if (layout != null) {
				// Must be 1
				List list = layout.findChildren(KeyComboViewlet.class);
				if (list.size() == 1)
					return (KeyComboViewlet) list.get(0);
			}
				
		}
		// Not KT Viewlet, or ambiguous parent?
		return null;
		
	}
	
}
