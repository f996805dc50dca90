/*
 * Lets the user pick one entry from a SelectableItem's list in a modal ChooserDialog and stores
 * the choice back into the item. The action's name is a resource string formatted with the item's
 * label, and its icon is the item's icon. When the dialog is confirmed, handle applies the chosen
 * entry, refreshes the label property and sets the loaded flag on the item's grandparent.
 * dialogLocation carries the dialog's position from one run to the next.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog4.ChooserDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

class ListPickerAction
	extends BaseAction implements Callback
{

	final SelectableItem item;

	public ListPickerAction( SelectableItem item ) {
		super();
		this.item = item;
		// Name and icon are set once here. The short description reuses whatever getName4 returns
		// after setName.
		setName( QResourceManager.getInstance().getFormattedString(STRINGS[1], item.getLabel()  ) );
		setShortDescription( getName4() );
		setSmallIcon(item.getIcon());

	}

	@Override
	public void actionPerformed( ActionEvent event )
    {
		logExecution();
        ProjectManager projectManager = ProjectManager.getInstance();
		// Nothing opens if promptSave returns false.
		if (!projectManager.promptSave())
			return;

		List list = item.getItems();

        ChooserDialog d = new ChooserDialog( Application.getInstance().getFrame(), item.getLabel(), list );
        d.setListener( this );

        // The current selection is preselected only when there is one.
        BaseSkin current = item.getSelection();
        if( current != null )
            d.selectItem( current );
        // The first run uses the dialog's default position. Later runs reopen where the last
        // dialog was left, because the location is read back after showModal.
        if( dialogLocation != null )
            d.setLocation( dialogLocation );
        boolean ok = d.showModal();
        dialogLocation = d.getLocation();
        // The listener is cleared after dispose. handle is called here only when showModal
        // returned true, so a cancelled dialog changes nothing.
        d.dispose();
        d.setListener( (Callback)null );
		if( !ok )
			return;

		handle( d );
    }

    /*
        Specific Cast from SelectionDialog to BaseSkin.
    */
	@Override
    public void handle( Object objView )
    {
        // Expects a ChooserDialog whose selected item is a BaseSkin; any other object makes a cast
        // throw ClassCastException.
        ChooserDialog d = (ChooserDialog)objView;
        item.setSelection( (BaseSkin)d.getSelectedItem() );
		updateState();
		item.getParent().getParent().setLoaded(true);
    }


	@Override
    public void updateState() {
        super.updateState();
        refreshLabel();
    }

    /*
        Fires a property change carrying the current selection's label.
    */
    private void refreshLabel() {
        // Requires a non-null selection, since getName2 is called on it directly.
        firePropertyChange(STRINGS[0], null, item.getSelection().getName2());
    }


	@Override
	protected void beginEdit() {
	}

	@Override
	protected void endEdit() {
	}

    /**
     * Null until the first dialog closes, and kept for the life of this action.
     */
    private Point dialogLocation;

	private static final String[] STRINGS = {
		decode("" ),
		decode("" ),
	};

	// XOR-decodes a string with a repeating five-value key
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
