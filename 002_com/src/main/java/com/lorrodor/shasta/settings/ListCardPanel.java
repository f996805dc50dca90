package com.lorrodor.shasta.settings;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * ListCardPanel is a GUI componet that asscoiates a list and a CardLayout to enable a multi-screen
 * UI with a navigation list.
 *
 */
class ListCardPanel extends JPanel implements ListSelectionListener
	{
	//  Components /////////////////////////////////////////////////////////

	private		JList
		list;

	private		JScrollPane
		scrollPane;

	private		CardLayout
		cardLayout;

	private		JPanel
		cardPanel;

	// Data ///////////////////////////////////////////////////////////////

	private		Vector
		labels		= new Vector (),
		icons       = new Vector ();

	///////////////////////////////////////////////////////////////////////
	//
	//  Create a ListCardPanel object.
	//
	///////////////////////////////////////////////////////////////////////

	public ListCardPanel ()
		{
		// Create the GUI components
		list = new JList ( labels );
		list.addListSelectionListener ( this );
		list.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
		list.setCellRenderer ( new IconCellRenderer(this) );

		// Layout the list
		setLayout ( new GridBagLayout () );
		GridBagConstraints constraints = new GridBagConstraints ();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.VERTICAL;
		scrollPane = new JScrollPane ( list );
		add ( scrollPane, constraints );

		// Layout the card panel
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridheight = 1;
		constraints.ipadx = 0;
		constraints.insets = new Insets ( 0, 20, 0, 0 );
		constraints.fill = GridBagConstraints.BOTH;
		cardLayout = new CardLayout ();
		cardPanel = new JPanel ( cardLayout );
		add ( cardPanel, constraints );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the list of the given ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public JList getList ()
		{
		return ( list );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the scroll pane for the given list panel.
	//
	///////////////////////////////////////////////////////////////////////

	public JScrollPane getScrollPane ()
		{
		return ( scrollPane );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Add a card to the card panel of the given ListCardPanel. Save
	//  its name in the list.
	//
	///////////////////////////////////////////////////////////////////////

	public void addCard ( Icon icon, String name, Component card )
		{

		icons.add ( icon );
		labels.add ( name );
		cardPanel.add ( card, name );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Show a card in the card panel of the given ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public void showCard ( String name )
		{
		cardLayout.show ( cardPanel, name );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the name of the card selected in the list panel of the given
	//  ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public String getSelectedName ()
		{
		return ( (String) list.getSelectedValue () );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Select a card in the list panel of the given ListCardPanel.
	//  Show the card in the card panel.
	//
	///////////////////////////////////////////////////////////////////////

	public void selectCard ( String name )
		{
		list.setSelectedValue ( name, true );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the card currently selected in the list panel of the given
	//  ListCardPanel.  Return -1 if there is no selection.
	//
	///////////////////////////////////////////////////////////////////////

	public int getSelectedIndex ()
		{
		return ( list.getSelectedIndex() );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Select a card in the list panel of the given ListCardPanel.
	//  Show the card in the card panel.
	//
	///////////////////////////////////////////////////////////////////////

	public void setSelectedIndex ( int index )
		{
		list.setSelectedIndex ( index );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the number of cards in the given ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public int getCount ()
		{
		return ( labels.size () );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the name of the nth card in in the card panel of the given
	//  ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public String getLabel ( int index )
		{
		return ( (String) labels.elementAt ( index ) );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Get the nth card in the card panel of the given ListCardPanel.
	//
	///////////////////////////////////////////////////////////////////////

	public Component getCard ( int index )
		{
		return ( cardPanel.getComponent ( index ) );
		}

	///////////////////////////////////////////////////////////////////////
	//
	//  Show a card in response to a list selection event.
	//
	///////////////////////////////////////////////////////////////////////

	@Override
	public void valueChanged ( ListSelectionEvent listSelectionEvent )
		{
		if ( !listSelectionEvent.getValueIsAdjusting () )
			{
			String name = getSelectedName ();
			if ( name != null )
				showCard ( name );
			}
		}

    static Vector getIcons(ListCardPanel lcp) {
        return lcp.icons;
    } //  end getIcons ( ListCardPanel lcp ).
}
