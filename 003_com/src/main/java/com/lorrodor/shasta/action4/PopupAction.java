/*
 * Opens a SizeChooserDialog for the single selected RichTextViewlet, seeds it with the viewlet's
 * view type and skin, and on confirmation writes the chosen format and size back. The getters,
 * setters and isApplicable all share the getDocument lookup, so a multiple or non-viewlet
 * selection disables the action and makes the getters fall back to 0 or null. The dialog position
 * is kept across calls in lastLocation, and every placement is clamped to the screen.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filechooser.Callback;

import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.dialog4.SizeChooserDialog;
import com.lorrodor.shasta.util.WindowLayout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * An action that shows a selection dialog for the active text viewlet
 * and writes the chosen values back to it.
 * Uses last location property to keep the dialog from appearing at
 * different locations each time.
 */
 
public class PopupAction extends BaseAction implements Callback {

	/**
	 * Called from the static block after the strings table is filled; the name and both icon paths
	 * come from that table.
	 */
	protected PopupAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	public static PopupAction instance;

	/**
	 * @see javax.swing.AbstractAction#actionPerformed(ActionEvent)
	 *
	 * If button is a paintedButton, then use it as a reference point for positioning.
	 * If not, then the dialog will appear at the last point or at its default point.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Returns before building the dialog when the action is disabled.
		if (!isEnabled()) {
			return;
		}

		SizeChooserDialog dialog =
		new SizeChooserDialog(Application.getInstance().getFrame());
		
		// On the first opening, the dialog is placed just below the triggering PaintedButton.
		// Example: a button at (10, 5) in a parent whose screen origin is (100, 200), with height
		// 24, puts the dialog at (110, 229). Other event sources leave the dialog at its default
		// position.
		if (lastLocation == null) {
			if (e.getSource() instanceof PaintedButton) {
				PaintedButton button = (PaintedButton) e.getSource();
				Point pt = button.getLocation();
				Dimension dim = button.getSize();
				SwingUtilities.convertPointToScreen(pt, button.getParent());
				dialog.setLocation(pt.x,pt.y+dim.height);
				if ((LoggerFactory.stopFlag != 0)) {
					dialog.setLocation(lastLocation);
				}
			}

		} else {
			dialog.setLocation(lastLocation);
		}

		// Clamps the chosen bounds with WindowLayout.keepOnScreen and applies the adjusted origin.
		Rectangle r = dialog.getBounds(); 
		WindowLayout.keepOnScreen(r);
		dialog.setLocation(r.getLocation()); 

		dialog.setListener(this);
		// Seeds the dialog from the current viewlet; with no viewlet these are 0 and null.
		dialog.setSelectedSize(getIndex());
		dialog.setSelectedFormat(getOptions());
		boolean ok = dialog.showModal();
		if (ok) {
			handle(dialog);
		}
		// Saved whether the dialog was confirmed or cancelled, so the next opening reuses the
		// position the user left.
		lastLocation = dialog.getLocation();
		dialog.dispose();
	}

	/**
	 * @see com.lorrodor.shasta.filechooser.Callback#onDialogResult(Object)
	 *
	 */
	@Override
	public void handle(Object o) {
		// Format is applied before size, each through its own getDocument lookup, inside one edit
		// group.
		RichTextViewlet doc = getDocument();
		beginEdit();

		SizeChooserDialog dialog = (SizeChooserDialog) o;
		setOptions(dialog.getSelectedFormat());
		setIndex(dialog.getSelectedSize());

		// Notifies first, then reselects the viewlet through SelectionManager with this action as
		// the source, all before the edit group closes.
		DocumentManager.getInstance().notifyUpdated(doc);
		SelectionManager.getInstance().select(this, doc);
		endEdit();
	}

	protected Point lastLocation = null;
	protected int getIndex() {
		RichTextViewlet doc = getDocument();
		if (doc != null) {
			return (doc.getViewType());
		}
		return 0;
	}
	protected void setIndex(int i) {
		RichTextViewlet doc = getDocument();
		if (doc != null) {
			doc.setViewType(i);
		}
	}
	protected Skin getOptions() {
		RichTextViewlet doc = getDocument();
		return (doc != null)?doc.getSkin():null;
	}
	protected void setOptions(Skin items) {
		RichTextViewlet doc = getDocument();
		if (doc != null) {
			doc.setSkin(items);
		}
	}
	/**
	 * Returns a viewlet only for a single selection. With a multiple selection it returns null
	 * even if getSelection yields a viewlet.
	 */
	protected RichTextViewlet getDocument() {
		if (!SelectionManager.getInstance().hasMultiple()) {
			Object o = SelectionManager.getInstance().getSelection();
			if (o instanceof RichTextViewlet) {
				return (RichTextViewlet) o;
			}
		}
		return null;
	}
	/**
	 * @see com.lorrodor.shasta.action.BaseAction#isApplicable()
	 */
	@Override
	public boolean isApplicable() {
		return (getDocument() != null);
	}

  /**
   * Fills three slots in order 0, 1, 2, then creates the singleton, whose constructor reads all
   * three.
   */
  private final static String[] strings = new String[3];static {int keyIndex = 0;String prefix = "";int index = -1;
          while (true) {char[] chars = prefix.toCharArray();for (int i = 0; i < chars.length; i++) {int key;
          switch (i % 5) {case 0: key = 0x5B; break;case 1: key = 0x71; break;case 2: key = 0x4B; break;case 3: key = 0x0F; break;default: key = 0x19; break;}
          chars[i] = (char)(chars[i] ^ key);}String val = new String(chars).intern();switch (index) {default:
          strings[keyIndex] = val;keyIndex = 1;prefix="";index = 0;continue;case 0:strings[keyIndex] = val;keyIndex = 2;
          prefix = "";index = 1;continue;case 1:strings[keyIndex] = val;break;}
          break;}
          instance = new PopupAction();}

}
