/*
 * Turns the toolbox dialog into an editor for a PropertyGroup: a combo box of Described values
 * picks the group's mode, and an EntryListPanel edits its child rows. select loads the group into
 * a fresh ElementNode parented to the current Node from StateBroadcaster, or resets to the first
 * mode with empty rows when no group is given. copySelected writes the chosen mode and the edited
 * rows back into the group and returns a clone. select and copySelected use the combo box and
 * editor that createMainComponent builds, so that method must run first.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.EntryListPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class SettingsDialog extends ToolboxDialog
{
	private static final String titleText;
	private static final String labelText2;
	private static final String hintText;

	/**
	 * The group being edited; it is null until select receives one, and copySelected creates one
	 * on demand.
	 */
	private PropertyGroup current;
	/**
	 * Working node that holds the child rows from select until copySelected reads them back.
	 */
	private ElementNode selection;
	private JComboBox comboBox2;
	private EntryListPanel editor;

	// Resource keys are stored XOR-encoded.
	static {
		// Each label is looked up once per class load under a decoded key and shared by every
		// dialog instance.
		QResourceManager rm = QResourceManager.getInstance();
		titleText = rm.getString( decode( "" ) );
		rm = QResourceManager.getInstance();
		labelText2 = rm.getString( decode( "" ) );
		rm = QResourceManager.getInstance();
		hintText = rm.getString( decode( "" ) );
	}


	public SettingsDialog( Dialog parent )
	{
		super( parent );
		setTitle( titleText );
	}

	public SettingsDialog( Frame parent )
	{
		super( parent );
		setTitle( titleText );
	}

	@Override
	protected JComponent createMainComponent()
	{
		comboBox2 = new JComboBox();
		comboBox2.setRenderer( new DescriptionListRenderer() );
		// The choices are filled before the panel is returned, so select can pick one by value or
		// fall back to index 0.
		populateChoices();

		editor = new EntryListPanel( hintText );

		// The layout is three rows in one column: label, combo box stretched sideways, then the
		// editor. Only the editor gets vertical weight, so it takes any extra height.
		// GridBagLayout copies the constraints on each add, so reusing c keeps each row's values.
		JPanel p = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		p.add( new JLabel( labelText2 ), c );

		c.gridy++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		p.add( comboBox2, c );
		
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		p.add( editor, c );

		return p;
	}

	private void populateChoices()
	{
		final int DEBUG = Property.mode;

		// values() keeps the enum's declaration order, so combo index 0 is the first declared
		// constant, which select uses as its default.
		Described[] items = Described.values();
		int i = 0;
		for ( int length = items.length; length > i; i++ ) {
			Described item = items[i];
			comboBox2.addItem( item );

			if ( DEBUG != 0 ) return;
		}
	}


	@Override
	public void select( Property prop )
	{
		// The cast accepts only a PropertyGroup or null.
		this.current = (PropertyGroup) prop;
		selection = new ElementNode();
		StateBroadcaster sb = StateBroadcaster.getInstance();
		Object c = sb.getValue();
		// A parent is set only when the broadcast value is a Node; otherwise the working node has
		// no parent.
		if ( c instanceof Node )
			selection.setParent( (Node) c );

		if ( current != null ) {
			comboBox2.setSelectedItem( current.getMode() );
			selection.setChildren( current.getChildren() );
			if ( Property.mode == 0 ) {
				editor.setDocument( selection );

				return;
			}
		}
		// Reached when no group was given: the first mode and a new empty row list.
		comboBox2.setSelectedIndex( 0 );
		selection.setChildren( new LinkedList() );
		editor.setDocument( selection );
	}

	@Override
	public Property copySelected()
	{
		// With no group loaded a new one is built, so the edits still have somewhere to go.
		if ( current == null )
			current = new PropertyGroup();

		current.setMode( (Described) comboBox2.getSelectedItem() );
		// Rows are flushed from the editor into the working node before that node's children are
		// handed to the group.
		editor.copyRowsTo( selection );
		current.setChildren( selection.getChildren() );

		// A clone is returned, so the caller's copy and the group kept here are separate objects.
		return (Property) current.clone();
	}


	private static String decode( String text )
	{
		// A single XOR pass with a five-character key by position; for example index 6 gives
		// 6%5=1, so key 0x08. Unlike the other classes, one-character input gets no extra step.
		char[] xc = text.toCharArray();
		for ( int i = 0; xc.length > i; i++ ) {
			int xorChar = 0;
			switch ( i%5 ) {
			case 0: xorChar = 0x001B; break;
			case 1: xorChar = 0x0008; break;
			case 2: xorChar = 'Z'; break;
			case 3: xorChar = '['; break;
			default: xorChar = 0x001F; break;
			}
			xc[i] ^= xorChar;
		}
		return new String( xc ).intern();
	}

}
