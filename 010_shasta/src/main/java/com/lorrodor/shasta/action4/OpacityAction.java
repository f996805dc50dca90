/*
 * Base for actions that read and set an opacity value on the selected node through three abstract
 * hooks, and that offer it both as a spinner panel and as a menu of preset values. Preset clicks
 * and spinner changes both end in applyOpacity, which records an undoable edit only when the value
 * really changes and always fires a property change so the other controls follow. updateState
 * sends the selection's current value to the listeners without changing it.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.ui2.SpinnerChangeListener;
import com.lorrodor.shasta.util.DisplayFormat;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class OpacityAction extends BaseAction
	{
	private static final String[] strings42;

	static{
String[] s = 
new String[] { 
decode( ""), 
decode( ""), 
decode( ""), 
decode( ""), 
decode( ""), 
decode( ""), };

strings42=s;			}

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
					key = 105;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 47;
					break;
				}
			chars[i] = ( char)( chars[i] ^ key);
			}
		return new String( chars).intern();
		}

	protected OpacityAction()
		{
		super( strings42[5], null);
		}
	
	protected abstract float getOpacity( Node symbol);
	protected abstract void setOpacity( Node symbol, float opacity);
	protected abstract Node getSelectedShape();
	
	@Override
	public void actionPerformed( java.awt.event.ActionEvent event)
		{
		logExecution();

		if( event.getSource() instanceof JCheckBoxMenuItem)
			{
			JCheckBoxMenuItem mi = ( JCheckBoxMenuItem)event.getSource();

			// createPresetItem stored the preset value on the item, and the item itself is passed
			// as the source so that it does not get its own change back.
			applyOpacity( mi, ( Float)mi.getClientProperty( strings42[4] ));
			}
		}

	@Override
	public void updateState()
		{
		super.updateState();

		Node symbol = getSelectedShape();

		if( symbol != null)
			{
			float opacity = getOpacity( symbol);

			// Old and new are equal here; the event still reaches the listeners and brings them in
			// line with the current selection.
			firePropertyChange2( this, opacity, opacity);
			}
		}

	public JComponent getPanel()
		{
		return createPanel( 2);
		}
	
	public JComponent createPanel( int leftInset)
		{
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setOpaque( false);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets = new Insets( 5, 4, 5, 0);

		JLabel iconLabel = new JLabel( QResourceManager.getInstance().getImage( strings42[1] ));

		iconLabel.setOpaque( false);
		iconLabel.setToolTipText( getShortDescription());

		panel.add( iconLabel, gbc);

		gbc.gridx++;
		gbc.insets.left = leftInset;
		gbc.insets.right = 4;

		// The spinner works in whole numbers from 0 to 100 in steps of 1.
		JSpinner spinner = new JSpinner( new SpinnerNumberModel( 0, 0, 100, 1));
		spinner.setEditor( new JSpinner.NumberEditor( spinner, strings42[0]));

		DisplayFormat.setTooltipRecursive( spinner, getShortDescription());
		spinner.addChangeListener( new SpinnerChangeListener( new OpacityValueListener( this), spinner));

		panel.add( spinner, gbc);

		// The spinner is registered as a property change listener so the events sent by
		// firePropertyChange2 reach it.
		addPropertyChangeListener( new com.lorrodor.shasta.menu.SpinnerPropertyListener( spinner));

		return panel;
		}

	public UpdatingMenu getPresetMenu()
		{
		UpdatingMenu p = new FloatCheckMenuItem( this, this);

		DecimalFormat df = new DecimalFormat( strings42[3]);

		// Eleven presets, from 1 down to 0 in steps of 0.1, all formatted with the same
		// DecimalFormat.
		p.add( createPresetItem( df, 1));

		p.add( createPresetItem( df, 0.9f));
		p.add( createPresetItem( df, 0.8f));
		p.add( createPresetItem( df, 0.7f));
		p.add( createPresetItem( df, 0.6f));
		p.add( createPresetItem( df, 0.5f));
		p.add( createPresetItem( df, 0.4f));
		p.add( createPresetItem( df, 0.3f));

		p.add( createPresetItem( df, 0.2f));
		p.add( createPresetItem( df, 0.1f));

		p.add( createPresetItem( df, 0));

		return p;
		}
	
	private JCheckBoxMenuItem createPresetItem( DecimalFormat df, float o)
		{
		JCheckBoxMenuItem mi = new JCheckBoxMenuItem( df.format( o));
		mi.putClientProperty( strings42[4], new Float( o));
		mi.addActionListener( this);

		return mi;
		}
		
	private void applyOpacity( Object source, Object value)
		{
	    Node symbol = getSelectedShape();

		float oldOpacity = getOpacity( symbol);
		float newOpacity = ( ( Number)value).floatValue();

		// Picking the value the node already has, say 0.5 when it is at 0.5, opens no edit and
		// sets nothing, but the event below is still fired.
		if( oldOpacity != newOpacity)
			{
			beginEdit();
			setOpacity( symbol, newOpacity);
			}

		firePropertyChange2( source, oldOpacity, newOpacity);

		// The document is notified and the edit closed only after the listeners have been told, so
		// the edit covers both the set and the notification.
		if( oldOpacity != newOpacity)
			{
			DocumentController.getInstance().notifyChangedWith( symbol);
			endEdit();
			}
		}

	// Notifies every listener except the one that caused the change.
	private void firePropertyChange2( Object source, float oldValue, float newValue)
		{
		PropertyChangeEvent pce = new PropertyChangeEvent( source, strings42[2], new Float( oldValue), new Float( newValue));

		PropertyChangeListener[] listeners = getPropertyChangeListeners();
		// Listeners are called directly rather than through the inherited firing mechanism, so an
		// event whose old and new values are equal is still delivered.
		for( int i = 0; i < listeners.length; i++)
			if( listeners[i] != source)
				listeners[i].propertyChange( pce);
		}

	@Override
	public boolean isApplicable()
		{
		return true;
		}

	/**
	 * Gives other classes in this package a way to reach the private applyOpacity.
	 */
	static void applyValue( OpacityAction action, Object source, Object value)
		{
		action.applyOpacity( source, value);
		}
	}
