/*
 * Property action for the movie item derived from the current selection. Icon and boolean items
 * are toggled directly. Text blocks, choice values and icon strips open a matching ChoiceDialog,
 * which on OK is applied through onDialogResult either to the item alone or to every movie item in
 * its enclosing composite shape. updateState swaps in the toggled icon pair for toggle-type items,
 * and lastLocation keeps the dialog position between runs.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.model.AbstractMovieItem;
import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ChoiceDialog;
import com.lorrodor.shasta.ui3.DocumentOptionsDialog;
import com.lorrodor.shasta.ui3.EditableTable;
import com.lorrodor.shasta.ui3.NumberSpinnerDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Controls the property dialog for any item.
 */
public class ObjectPropertyAction extends BaseAction implements ActionTarget
{
	public static ObjectPropertyAction instance;
	
	/**
	 * These field initializers run before the constructor body, so strings must already be decoded
	 * when the static block creates the instance.
	 */
	private Icon plainIcon = QResourceManager.getInstance().getImage( strings[2]);
	private Icon dropdownIcon = QResourceManager.getInstance().getImage( strings[1]);
	private Icon toggledOnIcon = QResourceManager.getInstance().getImage( strings[0]);
	private Icon toggledOffIcon = QResourceManager.getInstance().getImage( strings[4]);
	
	private Point lastLocation;
	
	public ObjectPropertyAction()
	{
		super( strings[3] );		
		setSmallIcon( plainIcon );
		setDisabledIcon( dropdownIcon );
	}

	@Override
    public void actionPerformed( ActionEvent e )
	{
		// stopFlag is read once, so the toggle path and the dialog path see the same value.
		final int mode = LoggerFactory.stopFlag;
		logExecution();
		
		AbstractMovieItem item = findItem( false );
		if ( item == null )
		{
			return;
		}	
		
		// toggle item if it's a boolean value
		if ( item instanceof IconViewlet || item instanceof BooleanValue )
		{
			// The labelled block lets the icon case exit before the boolean case when mode is
			// zero. An item of both types is then toggled once, not twice.
			toggle:
			{
				if ( item instanceof IconViewlet )
				{
					IconViewlet iconItem = (IconViewlet)item;
					iconItem.setSelected( !iconItem.isSelected() );
					if ( mode == 0 )
					{
						break toggle;
					}
				}
				if ( item instanceof BooleanValue )
				{
					BooleanValue boolItem = (BooleanValue)item;
					boolItem.setValue( !boolItem.getValue() );
				}
			}
			DocumentManager.getInstance().notifyUpdated( item );
			SelectionManager.getInstance().select( this, item );
			
			// With mode zero a toggle ends the action, so only non-toggle items go on to the
			// dialog.
			if ( mode == 0 )
			{
				return;
			}
		}
		
		// Item types without a dialog class give null, and the action stops here.
		ChoiceDialog panel = createDialog( item );
		if ( panel == null )
		{
			return;
		}
		
		// The item's container is cast to CompositeShape and its expanded state is passed to the
		// panel, so the item must sit directly in such a shape.
		panel.onStateChanged( ((CompositeShape)item.getContainer()).getExpanded() );
		
		List items = getItems();
		// The apply-to-all option appears only when the enclosing shape holds more than one movie
		// item. A shape with one item gives a list of size 1 and hides it.
		panel.setOptionsVisible( items != null && items.size() > 1 );

		if ( lastLocation != null )
		{
			panel.setLocation( lastLocation );
		}
		
		panel.setDialogListener( this );	
		
		panel.updateLayout( item );
		
		// show dialog
		final boolean ok = panel.showModal();
		// Position and listener are taken back before dispose, on OK and on cancel alike. On
		// cancel, updateState refreshes the icons for the current selection.
		lastLocation = panel.getLocation();
		panel.setDialogListener( null );
		panel.dispose();
		
		// check result
		if ( !ok )
		{
			updateState();
			return;
		}
		
		onDialogResult( panel );
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public void onDialogResult( final Object object )
	{
		final int mode = LoggerFactory.stopFlag;
		ChoiceDialog dialog = (ChoiceDialog)object;

		// The item is looked up again from the selection; the dialog does not carry it.
		AbstractMovieItem item = findItem( false );
		if ( item == null )
		{
			return;
		}
		
		beginEdit();
		
		// Apply mode 1 targets every movie item of the enclosing shape. With mode zero the loop
		// visits each of them, and the item is not handled a second time afterwards.
		if ( dialog.getApplyMode() == 1 )
		{
			// apply property to all selected items
			for ( final AbstractMovieItem child : (List<AbstractMovieItem>)getItems() )
			{
				dialog.onHidden( child );
				if ( mode != 0 )
				{
					return;
				}
				if ( mode != 0 )
				{
					break;
				}
			}
			if ( mode != 0 )
			{
				dialog.onHidden( item );
			}
		}
		else
		{
			// just apply to the item
			dialog.onHidden( item );
		}
		
		DocumentManager.getInstance().notifyUpdated( item );
		SelectionManager.getInstance().select( this, item );
		
		endEdit();

		// Icons are refreshed after the edit so they match the item now selected.
		updateState();
	}
	
	@Override
    public boolean isApplicable()
	{
		return findItem( false ) != null;
	}
	
	@Override
    public ToolbarButton createToolItem()
	{
		return createSelectableItem();
	}
	
	@Override
    public boolean isSelectedByDefault()
	{
		final AbstractMovieItem item = findItem( false );
		if ( item != null )
		{
			if ( item instanceof IconViewlet )
			{
				return ((IconViewlet)item).isSelected();
			}
			else if ( item instanceof BooleanValue )
			{
				return ((BooleanValue)item).getValue();
			}
		}
		return false;
	}

	@Override
	public void updateState()
	{
		super.updateState();

		// findItem(true) takes the first movie item of a selected shape even when the shape holds
		// several, so the icons follow that item.
		final AbstractMovieItem item = findItem( true );
		if ( item != null && item instanceof IconViewlet ||
				item instanceof BooleanValue
			)
		{
			setSmallIcon( toggledOnIcon );
			setDisabledIcon( toggledOffIcon );
			if ( LoggerFactory.stopFlag == 0 )
			{
				return;
			}
		}
		setSmallIcon( plainIcon );
		setDisabledIcon( dropdownIcon );
	}
	
	/**
	 * Creates an appropriate option dialog.
	 */
	protected ChoiceDialog createDialog( final AbstractMovieItem item )
	{
		// Each supported item type maps to its own dialog class. The order of these checks decides
		// which dialog is used if an item matches more than one type.
		final JFrame frame = Application.getInstance().getFrame();
		if ( item instanceof MultiLineTextBlock)
		{
			return new DocumentOptionsDialog( frame );
		}
		else if ( item instanceof ChoiceValue )
		{
			return new EditableTable( frame );
		}
		else if ( item instanceof IconStrip )
		{
			return new NumberSpinnerDialog( frame );
		}
		else
		{
			return null;
		}
	}
	
	/** @return the movie items of the composite shape containing the selected item */
	protected List getItems()
	{
		// Callers reach this only after findItem(false) has returned an item. That item must have
		// a CompositeShape ancestor for the cast and call to work.
		final CompositeShape shape = (CompositeShape)findItem( false ).getAncestor( CompositeShape.class );
		return shape.getItemsOfType( AbstractMovieItem.class );
	}

	/** @return top-level selected item if appropriate */
	private AbstractMovieItem findItem( final boolean isUpdate )
	{

		// A directly selected movie item wins. A selected composite shape, or a page inside one,
		// yields its first movie item when it holds exactly one, or for any count when isUpdate is
		// set.
		Object selection = SelectionManager.getInstance().getSelection();
		
		if ( selection != null )
		{
			if ( selection instanceof AbstractMovieItem )
			{
				return (AbstractMovieItem)selection;
			}
			else if ( selection instanceof CompositeShape )
			{
				// return the first movie item if it is the only one, or when updating
				List l = ((CompositeShape)selection).getItemsOfType( AbstractMovieItem.class );
				if ( l.size() == 1 || isUpdate )
				{
					return (AbstractMovieItem)l.get( 0 );
				}
				else if ( LoggerFactory.stopFlag == 0 )
				{
					return null;
				}
			}
			if ( selection instanceof Page )
			{
				// A page is resolved through its nearest CompositeShape ancestor; without one the
				// result is null.
				CompositeShape shape = (CompositeShape)((Page)selection).findAncestor( CompositeShape.class );
				if ( shape != null)
				{
					List l = shape.getItemsOfType( AbstractMovieItem.class );
					if ( l.size() == 1 || isUpdate )
					{
						return (AbstractMovieItem)l.get( 0 );
					}
				}
			}
		}
		
		return null;
	}
	
	private static final String[] strings = {
			decode( "" ), 
			decode( "" ), 
			decode( "" ), 
			decode( "" ), 
			decode( "" ) };
	
	/**
	 * This block comes after strings because static initializers run in text order, and both the
	 * constructor and the icon fields read strings.
	 */
	static
	{
		instance = new ObjectPropertyAction();
	}
	
	// strings are stored XOR-encoded
	private static String decode( final String encoded )
	{
		// Uses the same scheme as the other actions in this package but with its own five keys.
		// Character i is XORed with the key for i % 5; index 9, for example, takes the default
		// key. The result is interned.
		final char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 85;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
