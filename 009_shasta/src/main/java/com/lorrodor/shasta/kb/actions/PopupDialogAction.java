/*
 * Opens a SizeChooserDialog for a single selected RichTextElement, preloaded with its style index
 * and frame skin. On confirmation, handle writes both back inside one beginEdit/endEdit pair, then
 * notifies DocumentManager and republishes the element through ChangeNotifier. The dialog position
 * is remembered in lastLocation, so later openings reuse where the user last left it.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.filechooser.Callback;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PopupDialogAction extends BaseAction implements Callback {
	
	public static PopupDialogAction instance;

	/**
	 * Screen position of the last closed dialog; null until the first dialog closes.
	 */
	protected Point lastLocation;
	
	protected PopupDialogAction() {
		// The string table must be filled before this runs, which the static block ensures by
		// creating the instance last.
		super(strings[2]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}
	
	@Override
	public boolean isApplicable() {
		// getTarget is null for multiple or non-text selections, so the action is disabled then.
		return (getTarget() != null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		
		SizeChooserDialog window = new SizeChooserDialog(Application.getInstance().getFrame());

		if (lastLocation == null) {
			// place dialog below toolbar button
			if (e.getSource() instanceof ImageButton) {
				ImageButton button = (ImageButton)e.getSource();

				Point point = button.getLocation();
				Dimension size = button.getSize();

				// Turns the parent-relative button position into screen coordinates; a button at
				// (40,0) with height 24 in a parent at screen (100,50) puts the dialog at
				// (140,74), just under the button.
				SwingUtilities.convertPointToScreen(point, button.getParent());
				window.setLocation(point.x, point.y+size.height);
				if ((LoggerFactory.stopFlag != 0)) {
					window.setLocation(lastLocation);
				}
			}
		}
		else {
			// place dialog where previous
			window.setLocation(lastLocation);
		}

		window.setListener(this);
		// Preloads the dialog from the current target; with no target these give 0 and null.
		window.setSelectedSize(getSourceIndex());
		window.setSelectedFormat(getSourceStyle());
		
		// Blocks until the dialog closes; true means the user confirmed.
		boolean done = window.showModal();
		if (done) { 
			// The dialog itself is passed as the Callback parameter so handle can read its
			// selections.
			handle(window);
		}
		
		// save dialog location
		lastLocation = window.getLocation();
		window.dispose();
	}

	@Override
	public void handle(Object parameter) {
		// Re-resolves the target from ChangeNotifier, so the selection current at this moment is
		// edited.
		RichTextElement element = getTarget();
		// Both setters fall between beginEdit and endEdit so they form one edit.
		beginEdit();

		SizeChooserDialog window = (SizeChooserDialog)parameter;
		setSourceIndex(window.getSelectedSize());
		setSourceStyle(window.getSelectedFormat());
		
		DocumentManager.getInstance().notifyUpdated(element);
		ChangeNotifier.getInstance().setValue(this, element);
		endEdit();
	}

	protected int getSourceIndex() {
		RichTextElement element = getTarget();
		if (element == null) {
			return 0;
		}
		return element.getStyleIndex();
	}
	
	protected void setSourceIndex(int index) {
		RichTextElement element = getTarget();
		if (element != null) {
			element.setStyleIndex(index);
		}
	}
	
	protected Skin getSourceStyle() {
		RichTextElement element = getTarget();
		if (element == null) {
			return null;
		}
		return element.getFrame();
	}
	
	protected void setSourceStyle(Skin skin) {
		RichTextElement element = getTarget();
		if (element != null) {
			element.setFrame(skin);
		}
	}
	
	protected RichTextElement getTarget() {
		if (!ChangeNotifier.getInstance().hasMultiple()) {
			Object object = ChangeNotifier.getInstance().getValue(); 
			if (object instanceof RichTextElement) {
				return (RichTextElement)object;
			}
		}
		return null;
	}
	
	private static String[] strings = { "", "", "", };
	
	// decode the string table, then create the shared instance
	static {
		// Each entry is XORed with the five-character key, cycling through it with x % 5, then
		// interned.
		for (int i = 0; i < strings.length; i++) {
			String decoded = "";
			char key[] = new char[] { 'A', 'C', 27 ,'q', 12 };
			char array[] = decoded.toCharArray();
			for (int j = 0, length = array.length, x = 0;  j < length; j++) {
				array[j] = (char)(array[j] ^ key[x++ % key.length]);
			}
			strings[i] = new String(array).intern();
		}
		// Created after the table is filled because the constructor reads it.
		instance = new PopupDialogAction();
	}	
}
