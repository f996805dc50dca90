/*
 * Edits the PageLayout2 child of the current page through a DurationDialog, using a new dialog for
 * each run. On the first run the dialog opens just below the toolbar button that triggered it, and
 * on later runs it opens where it was last closed. Accepted values are saved to the layout inside
 * an undoable edit and the document is notified. isApplicable allows the action only when exactly
 * one Node is selected and that node is a Page or lies inside one.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.DurationDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

//---------------------------------------------------------------------------
/**
 * 	The model placed dialog action.
 */
//---------------------------------------------------------------------------
public class PlacedDialogAction extends BaseAction {
	//-----------------------------------------------------------------------
	public static PlacedDialogAction instance;
	//-----------------------------------------------------------------------

	private Point lastLocation;

	private PlacedDialogAction() {
		// The constructor reads the string table, which the static block fills before it creates
		// the instance.
		super(strings[2]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		logExecution();

		PageLayout2 view = getTargetView();

		if( view == null )
			return;

		DurationDialog dialog = new DurationDialog(AppConfig.getInstance().getFrame());

		// The button's location is relative to its parent, so it is converted to screen
		// coordinates. Example: a button at (40, 0) whose parent sits at screen (100, 50), with
		// height 24, places the dialog at (140, 74). A source that is not a ToolbarButton leaves
		// the dialog's own default position.
		if( lastLocation == null ) {
			if( e.getSource() instanceof ToolbarButton ) {
				ToolbarButton button = (ToolbarButton)e.getSource();
				Point inset = button.getLocation();
				Dimension size = button.getSize();

				SwingUtilities.convertPointToScreen(inset, button.getParent());

				dialog.setLocation(inset.x, inset.y + size.height);
			}
		}
		else {
			dialog.setLocation(lastLocation);
		}

		dialog.loadFrom(view);

		// A cancelled dialog saves nothing and opens no edit.
		if( dialog.showModal() ) {
			beginEdit();

			dialog.saveTo(view);

			DocumentManager.getInstance().notifyUpdated(getCurrentSettings());
			endEdit();
		}

		// The position is remembered whether the dialog was accepted or cancelled, and because the
		// instance is shared, the next run reuses it.
		lastLocation = dialog.getLocation();

		dialog.dispose();
	}

	/**
	 * Returns null when there is no current page; otherwise it returns whatever findChild yields
	 * for the PageLayout2 class.
	 */
	public PageLayout2 getTargetView() {
		// the parent model
		Page page = getCurrentSettings();

		if( page != null )
			return (PageLayout2)page.findChild(PageLayout2.class);

		return null;
	}

	@Override
	public boolean isApplicable() {
		List items = EventDispatcher.getInstance().getValues();

		// A null list, an empty one, or more than one selected value all make the action
		// inapplicable.
		if( items != null && items.size() == 1 ) {
			Object value = items.get(0);

			if( value instanceof Node ) {
				Node zone = (Node)value;

				return (zone instanceof Page || zone.findAncestor(Page.class) != null);
			}
		}

		return false;
	}

	//-----------------------------------------------------------------------
	private static final String strings[] = new String[3];

	static {
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");

		instance = new PlacedDialogAction();
	}

	/**
	 * Same XOR loop as the other actions, but with this class's own five keys picked by index
	 * modulo 5; the result is interned.
	 */
	private static String decode(String value) {
		// strings are stored XOR-masked with a five-value key
		char[] chars = value.toCharArray();

		for( int index = 0; index < chars.length; index++ ) {
			int key;

			switch( index % 5 ) {
				case 0: key = 18; break;
				case 1: key = 76; break;
				case 2: key = 116; break;
				case 3: key = 16; break;
				default: key = 25; break;
			}

			chars[index] = (char)(chars[index] ^ key);
		}

		return new String(chars).intern();
	}
	//-----------------------------------------------------------------------
}
//---------------------------------------------------------------------------
