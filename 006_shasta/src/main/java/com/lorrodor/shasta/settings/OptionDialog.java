/*
 * A modal settings dialog that pairs a combo box of Property items with a card-layout panel
 * holding one ConfigPanel per item key. selectItem rebuilds the item list, with every item owned
 * by a fresh ActionSequence parented to the currently selected Node. It then has each card apply
 * its own item and selects the combo entry whose class matches the given item. copySelectedItem
 * lets the active card act on the selected item and returns a clone. Both rely on createContent
 * having already created the combo and card layout. Helper classes reach the widgets through the
 * static accessors.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionDialog extends TwoButtonDialog
{
	/**
	 * Resolved once at class initialisation by passing an unmasked key to QResourceManager.
	 */
	private static final String title = QResourceManager.getInstance().getString( unmask( prepareChars( "" ) ) );
	private static final String labelText = QResourceManager.getInstance().getString( unmask( prepareChars( "" ) ) );

	/**
	 * Applied as the starting size by both constructors; setResizable lets the user change it
	 * afterwards.
	 */
	private static final Dimension preferredSize;
	
	static
	{
		preferredSize =  new Dimension( 410, 430);
	}

	public static final int WIDTH = 370;

	private JComboBox itemCombo;
	private JPanel optionsPanel;
	private QCardLayout layout;

	/**
	 * Both constructors pass the shared title and true to the base dialog and size it the same
	 * way.
	 */
	public OptionDialog( Dialog owner )
	{
		super( owner, title, true );
		setSize( preferredSize );
		setResizable( true );
	}

	public OptionDialog( Frame owner )
	{
		super( owner, title, true );
		setSize( preferredSize );
		setResizable( true );
	}
	
	public void selectItem( Property item )
	{
		// A new ActionSequence is made on every call, so items from earlier calls are not reused
		// as owners.
		ActionSequence defActionSequence = new ActionSequence();
		Object selection = SelectionManager.getInstance().getSelection();
		// The parent is set only when the selection is a Node; any other selection, or none,
		// leaves it unset.
		if ( selection instanceof Node )
		{
			defActionSequence.setParent( (Node)selection );
		}
		this.populateItems( defActionSequence );
		// Every card gets its own freshly built default item, which resets all cards before the
		// caller's item is applied. Each item's key must match a card name registered in
		// createContent.
		for ( int n = 0; n < itemCombo.getItemCount(); n++ )
		{
			Property selItem = (Property)itemCombo.getItemAt( n );
			ConfigPanel activePanel = (ConfigPanel)layout.getComponentByName( selItem.getKey() );
			activePanel.applyItem( selItem );
		}

		int index = 0;
		// With a null item, index stays 0, so the first entry (the timer item) is selected.
		if ( item != null )
		{
			ConfigPanel activePanel = (ConfigPanel)layout.getComponentByName( item.getKey() );
			activePanel.applyItem( item );

			for ( int n = 0; n < itemCombo.getItemCount(); n++ )
			{
				// Matching is by exact class, not by key, and the first match wins. For example, a
				// CountItem stops the loop at n = 1 and selects the second entry.
				if ( itemCombo.getItemAt( n ).getClass() == item.getClass() )
				{
					index = n;
					break;
				}
			}
		}
		itemCombo.setSelectedIndex( index );
	} //-- selectItem
	
	/**
	 * Requires a selected combo entry, which populateItems supplies. The caller gets a clone
	 * rather than the combo's own object.
	 */
	public Property copySelectedItem()
	{
		Property selItem = (Property)itemCombo.getSelectedItem();
		ConfigPanel activePanel = (ConfigPanel)layout.getComponentByName( selItem.getKey() );
		
		activePanel.clearItem( selItem );
		
		return (Property)selItem.clone();
	}

	@Override
	protected JComponent createContent()
	{
		itemCombo = new JComboBox();
		itemCombo.setRenderer( new ItemRenderer( null ) );
		itemCombo.addActionListener( new CardSwitchListener( this ) );

		layout = new QCardLayout();
		optionsPanel = new JPanel( layout );
		// Cards are named from labels in a shuffled order. Each of the 17 indices 0 to 16 is used
		// exactly once, so each name maps to one panel.
		optionsPanel.add( new TextItem(), labels[ 10 ] ); 
		optionsPanel.add( new PageOffsetPanel(), labels[ 11 ] ); 
		optionsPanel.add( new EmptyPanel2(), labels[ 6 ] );
		optionsPanel.add( new NewWindowPanel(), labels[ 8 ] );
		optionsPanel.add( new EmptyDetailPanel(), labels[ 7 ] ); 
		optionsPanel.add( new EmptyPanel(), labels[ 3 ] ); 
		optionsPanel.add( new ItemEditPanel(), labels[ 1 ] ); 
		optionsPanel.add( new LineItem(), labels[ 5 ] );
		optionsPanel.add( new ElementSelectionPanel( this ), labels[ 0 ] );
		optionsPanel.add( new GridItem( this ), labels[ 13 ] );
		optionsPanel.add( new SoundSettingsPanel(), labels[ 12 ] );
		optionsPanel.add( new SelectorPanel( this ), labels[ 2 ] ); 
		optionsPanel.add( new BlankConfigPanel(), labels[ 16 ] );
		optionsPanel.add( new BasicConfigPanel(), labels[ 14 ] );
		optionsPanel.add( new PlaceholderConfigPanel(), labels[ 4 ] );
		optionsPanel.add( new PlainConfigPanel(), labels[ 9 ] );
		optionsPanel.add( new EmptyConfigPanel(), labels[ 15 ] );

		// Three rows: the label, then the combo stretched horizontally, then the options panel
		// taking all remaining space.
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add( new JLabel( labelText ), c );

		// The same constraints object is reused, so weightx and the anchor carry over into the
		// later rows.
		c.gridy++;
		c.weightx = 1.0;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.fill = GridBagConstraints.HORIZONTAL; 
		panel.add( itemCombo, c );

		c.gridy++;
		c.weighty = 1.0;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		c.fill = GridBagConstraints.BOTH;
		panel.add( optionsPanel, c );
		
		return panel;
	} //-- createContent

	/**
	 * Builds 17 items in a fixed order that defines the combo indices selectItem searches. Every
	 * item shares the one owner passed in.
	 */
	private void populateItems( ActionSequence defActionSequence )
	{
		Vector items = new Vector();

		Property timerItem = new TimerItem();
		timerItem.setOwner( defActionSequence );
		items.add( timerItem );
		
		Property countItem = new CountItem();
		countItem.setOwner( defActionSequence );
		items.add( countItem );
		
		Property rootNode = new RootNode(); 
		rootNode.setOwner( defActionSequence );
		items.add( rootNode );
		
		Property browserLink = new BrowserLink();
		browserLink.setOwner( defActionSequence );
		items.add( browserLink );
		
		Property layerItem = new LayerItem();
		layerItem.setOwner( defActionSequence );
		items.add( layerItem );
		
		Property plainItem = new PlainItem(); 
		plainItem.setOwner( defActionSequence );
		items.add( plainItem );
		
		Property blankItem = new BlankItem(); 
		blankItem.setOwner( defActionSequence );
		items.add( blankItem );
		
		Property textNode = new TextNode();
		textNode.setOwner( defActionSequence );
		items.add( textNode );
		
		Property cDataNode = new CDataNode();
		cDataNode.setOwner( defActionSequence );
		items.add( cDataNode );
		
		Property iconNode = new IconNode();
		iconNode.setOwner( defActionSequence );
		items.add( iconNode );
		
		Property textItem2 = new TextItem2();
		textItem2.setOwner( defActionSequence );
		items.add( textItem2 );
		
		Property fileNode = new FileNode();
		fileNode.setOwner( defActionSequence );
		items.add( fileNode );
		
		Property chapterNode = new ChapterNode();
		chapterNode.setOwner( defActionSequence );
		items.add( chapterNode );
		
		Property searchFilterType = new SearchFilterType();
		searchFilterType.setOwner( defActionSequence );
		items.add( searchFilterType );
		
		Property replaceFilterType = new ReplaceFilterType();
		replaceFilterType.setOwner( defActionSequence );
		items.add( replaceFilterType );
		
		Property exactFilterType = new ExactFilterType();
		exactFilterType.setOwner( defActionSequence );
		items.add( exactFilterType );
		
		Property defaultProperty = new DefaultProperty();
		defaultProperty.setOwner( defActionSequence );
		items.add( defaultProperty );

		// A new model replaces any previous entries; DefaultComboBoxModel selects the first
		// element of a non-empty Vector.
		itemCombo.setModel( new DefaultComboBoxModel( items ) );
	} //-- populateItems

	// Accessors used by the helper classes of this dialog
	static JComboBox getItemCombo( OptionDialog dialog )
	{
		return dialog.itemCombo;
	}

	static JPanel getOptionsPanel( OptionDialog dialog )
	{
		return dialog.optionsPanel;
	}

	static QCardLayout getCardLayout( OptionDialog dialog )
	{
		return dialog.layout;
	}

	/**
	 * Card names used by createContent, indexed 0 to 16.
	 */
	private static final String[] labels;
	static
	{
		labels = new String[] { unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ), unmask( prepareChars( "" ) ) };
	}

	/**
	 * Returns the string's characters as a new array that unmask then changes in place. Only a
	 * one-character string gets an extra XOR first.
	 */
	private static char[] prepareChars( String string )
	{
		char[] cArray = string.toCharArray();
		if ( cArray.length == 1 )
		{
			cArray[ 0 ] ^= 0x22;
		}
		return cArray;
	}

	// Reverses the XOR masking applied to the stored string constants
	private static String unmask(char[] chars )
	{
		// Each character is XORed with one of five masks picked by position modulo 5, so the
		// pattern repeats every five characters. For example, index 7 gives 7 % 5 = 2 and uses the
		// third mask. Because XOR undoes itself, applying the same mask sequence again restores
		// the input.
		for ( int n = 0, max = chars.length; n < max; n++ )
		{
			char c = chars[ n ];
			int p = n % 5;
			int mask;
			switch( p )
			{
				case 0:	
					mask = 120;
					break;
				case 1: 
					mask = 106; 
					break;
				case 2: 
					mask = 26; 
					break;
				case 3: 
					mask = 100; 
					break;
				default: 
					mask = 34; 
					break;
			}
			chars[ n ] = (char)( c ^ mask );
		}
		// intern returns the canonical shared instance of the resulting string.
		return new String( chars ).intern();
	}
}
