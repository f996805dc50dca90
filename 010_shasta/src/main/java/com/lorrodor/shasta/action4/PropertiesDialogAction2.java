/*
 * Opens a modal TimerDialog for the first ContainerShape on the first page found by
 * SelectionResolver, and writes the dialog's settings back inside an undoable edit when the user
 * confirms. The single instance remembers where the dialog was last left and opens it there on the
 * next run.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog4.TimerDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PropertiesDialogAction2 extends BaseAction
	{
	private static final String[] strings44;

	static{
String[] s = 
new String[] { 
decode( ""), 
decode( ""), 
decode( ""), };

// The string array must be set before the instance is created, since the constructor reads it.
strings44=s;instance = new PropertiesDialogAction2();
			}
	public static PropertiesDialogAction2 instance;
	/**
	 * Null until the dialog has been shown once; after that it holds the last screen position,
	 * kept whether or not the dialog was confirmed.
	 */
	private Point dialogLocation;

	// XOR-decodes an obfuscated string constant.
	private static String decode( String value)
		{
		char[] chars = value.toCharArray();
		for( int i = 0; i < chars.length; i++)
			{
			int key;
			switch( i % 5)
				{
				case 0:
					key = 107;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 5;
					break;
				}
			chars[i] = ( char)( chars[i] ^ key);
			}
		return new String( chars).intern();
		}

	private PropertiesDialogAction2()
		{
		super( strings44[0]);

		setSmallIconFromPath( strings44[2]);
		setShortDescription( strings44[1]);
		}

	@Override
	public void actionPerformed( ActionEvent event)
		{
		logExecution();

		ContainerShape elem = getSelectedElement();
		if( elem == null)
			return;

		TimerDialog tmd = new TimerDialog( Application.getInstance().getFrame());

		// Open below the triggering button the first time, then where the dialog was left.
		if( dialogLocation == null)
			{
			if( event.getSource() instanceof ToolbarButton)
				{
				ToolbarButton b = ( ToolbarButton)event.getSource();

				Point point = b.getLocation();
				Dimension size = b.getSize();

				// The button's location is relative to its parent, so it is turned into screen
				// coordinates before the dialog is placed just under the button.
				SwingUtilities.convertPointToScreen( point, b.getParent());
				tmd.setLocation( point.x, point.y + size.height);
				}
			}
		else
			tmd.setLocation( dialogLocation);
		
		tmd.loadSettings( elem);

		// Settings are written back only when showModal returns true; otherwise the element keeps
		// what was loaded into the dialog.
		if( tmd.showModal())
			{
			beginEdit();
			tmd.saveSettings( elem);
			DocumentController.getInstance().notifyChangedWith( getCurrentSettings());
			endEdit();
			}

		dialogLocation = tmd.getLocation();
		tmd.dispose();
		}

	public ContainerShape getSelectedElement()
		{
		Page cmd = SelectionResolver.getFirstPage();
 
		// Null is returned when no page is found.
		if( cmd != null)
			return ( ContainerShape)cmd.findChild( ContainerShape.class);

		return null;
		}
	}
