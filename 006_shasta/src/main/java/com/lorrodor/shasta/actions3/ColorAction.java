package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.util.ComponentUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Base class for actions that pick a color for the selection: a button showing the
 * current color opens the color chooser below it, the chosen color is applied with
 * {@link #setColor(Color)}.
 */
public abstract class ColorAction extends BaseAction implements ActionTarget
{
	protected Point popupLocation;

	protected ColorAction( String name, String accelerator )
	{
		super( name, accelerator );
		setSmallIconFromPath( strings[1] );
		setRolloverIconFromPath( strings[0] );
	}

	public abstract Color getColor();

	public abstract void setColor( Color color );

	/** @return the node the color applies to, or <code>null</code> */
	protected Node getTarget()
	{
		return null;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		logExecution();
		if( !isApplicable() ) {
			return;
		}

		final ColorChooserDialog dialog = new ColorChooserDialog( Application.getInstance().getFrame(), getName4(), true );
		if( popupLocation == null ) {
			if( e.getSource() instanceof ToolbarButton ) {
				final ToolbarButton button = (ToolbarButton)e.getSource();
				final Point p = button.getLocation();
				final Dimension size = button.getSize();
				SwingUtilities.convertPointToScreen( p, button.getParent() );
				dialog.setLocation( p.x, p.y + size.height );
			}
		}
		else {
			dialog.setLocation( popupLocation );
		}
		dialog.setListener( this );
		dialog.setColor( getColor() );

		final Rectangle bounds = dialog.getBounds();
		ComponentUtils.keepOnScreen( bounds );
		dialog.setLocation( bounds.getLocation() );
		if( dialog.showModal() ) {
			onDialogResult( dialog );
		}
		popupLocation = dialog.getLocation();
		dialog.dispose();
	}

	@Override
	public void onDialogResult( Object source )
	{
		final ColorChooserDialog dialog = (ColorChooserDialog)source;
		setColor( dialog.getColor() );
		firePropertyChange( strings[2], null, getColor() );
		DocumentManager.getInstance().notifyUpdated( getTarget() );
	}

	@Override
	public void updateState()
	{
		super.updateState();
		if( isEnabled() ) {
			firePropertyChange( strings[2], null, getColor() );
		}
	}

	@Override
	public ToolbarButton createToolItem()
	{
		return new ColorButton( this );
	}

	@Override
	public boolean isApplicable()
	{
		return super.isApplicable() && getTarget() != null;
	}

	private static final String[] strings = {
			"",
			"",
			"" };
}
