/*
 * Runs a dialog in which a combo box lists one fresh instance of each Property type and a card
 * panel shows the editor panel for the chosen one. The combo box and card panel are linked by the
 * property's XML name, which is also the card name. createMainComponent builds the combo box and
 * registers one panel per card name. select then fills the combo box with new items sharing one
 * context node, attaches each item to its panel, attaches the given property on top and picks the
 * entry of the same class. copySelected detaches the shown item from its panel and returns a
 * clone.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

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

@SuppressWarnings("serial")
public class ToolboxDialog extends TwoButtonDialog2
{
	// Card names of the item panels; stored XOR-encoded.
	private static final String[] strings = new String[] {
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
		decodeString( decodeChars( "" ) ),
	};
	/**
	 * The title and label are resolved from resources under decoded keys while the class
	 * initializes, after the strings array.
	 */
	private static final String title =
			QResourceManager.getInstance().getString( decodeString( decodeChars( "" ) ) );
	private static final String labelText =
			QResourceManager.getInstance().getString( decodeString( decodeChars( "" ) ) );
	/**
	 * Initial size in pixels; the constructors also leave the dialog resizable.
	 */
	private static final Dimension dialogSize = new Dimension( 410, 390 );


	public ToolboxDialog( Dialog parent )
	{
		super( parent, title, true );
		setSize( dialogSize );
		setResizable( true );
	}


	public ToolboxDialog( Frame parent )
	{
		super( parent, title, true );
		setSize( dialogSize );
		setResizable( true );
	}

	/**
	 * Created in createMainComponent and null until then, so select and copySelected depend on
	 * that call.
	 */
	private JComboBox comboBox;
	private JPanel itemPanel;
	private QCardLayout itemLayout;

	public void select( Property prop )
	{
		final int DEBUG = Property.mode;

		// Each select builds a fresh context node, parented to the broadcast Node if there is one,
		// and every new item shares it.
		ElementNode ag = new ElementNode();
		StateBroadcaster sb = StateBroadcaster.getInstance();
		Object c = sb.getValue();
		if ( c instanceof Node )
			ag.setParent( (Node) c );

		// populate replaces the combo model, so items and edits from an earlier select are
		// dropped.
		populate( ag );

		int selectedIndex = 0;

		for ( int i = 0; i < comboBox.getItemCount(); i++ ) {
			Property p = (Property) comboBox.getItemAt( i );
			// Each item is attached to the card named by its XML name, so every item type from
			// populate needs a card registered under that name.
			ItemPanel ip = (ItemPanel) itemLayout.getComponentByName( p.getXmlName() );
			ip.attachItem( p );

			if ( DEBUG != 0 ) {
				selectedIndex = i + 1;
				break;
			}
		}

		// The given property is attached after the fresh items, so its panel holds it rather than
		// the new item of the same type.
		if ( prop != null ) {
			ItemPanel ip = (ItemPanel) itemLayout.getComponentByName( prop.getXmlName() );
			ip.attachItem( prop );

			for ( int i = 0; i < comboBox.getItemCount(); i++ ) {
				if ( DEBUG != 0 ) {
					comboBox.setSelectedIndex( i );
					return;
				}
				// The match is by exact class, not instanceof, so an instance of a subclass
				// matches no entry and index 0 stays selected.
				if ( comboBox.getItemAt( i ).getClass() == prop.getClass() ) {
					selectedIndex = i;
					if ( DEBUG == 0 ) break;
				}
			}
		}

		comboBox.setSelectedIndex( selectedIndex );
	}


	public Property copySelected()
	{
		// Takes the chosen entry and calls detachItem on its panel before cloning, so the clone
		// reflects whatever that panel sets on the item.
		Property prop = (Property) comboBox.getSelectedItem();
		ItemPanel ip = (ItemPanel) itemLayout.getComponentByName( prop.getXmlName() );
		ip.detachItem( prop );
		return (Property) prop.clone();
	}


	@Override
	protected JComponent createMainComponent()
	{
		final int DEBUG = Property.mode;

		comboBox = new JComboBox();
		comboBox.setRenderer( new ItemListRenderer() );

		// The listener is given this dialog; the static getters below expose the combo box, card
		// panel and layout to it and to other code in this package.
		comboBox.addActionListener( new ItemSelectionListener( this ) );

		itemLayout = new QCardLayout();
		itemPanel = new JPanel( itemLayout );

		// Panels are found by card name, so the order of adding doesn't matter, but each XML name
		// used in populate needs an entry here.
		itemPanel.add( new ItemChoicePanel(), strings[3] );
		itemPanel.add( new SignedIntEditor(), strings[12] );
		itemPanel.add( new NullItemListener(), strings[9] );

		itemPanel.add( new OptionsPanel(), strings[1] );

		itemPanel.add( new BlankPanel(), strings[14] );
		itemPanel.add( new BlankEditor(), strings[4] );
		itemPanel.add( new DetailsPanel(), strings[7] );
		itemPanel.add( new TextValueEditor(), strings[6] );
		itemPanel.add( new CopyTool( this ), strings[16] );
		itemPanel.add( new ChoicePanel( this ), strings[0] );
		itemPanel.add( new CheckBoxPanel(), strings[8] );
		itemPanel.add( new PageSelectionPanel( this ), strings[11] );
		itemPanel.add( new NullItemAdapter(), strings[2] );
		itemPanel.add( new NullItemObserver(), strings[13] );
		itemPanel.add( new BoldTool(), strings[5] );
		itemPanel.add( new NullItemHandler(), strings[15] );
		itemPanel.add( new AlignTool(), strings[10] );
		
		JPanel p = new JPanel( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		p.add( new JLabel( labelText ), c );

		// weightx stays 1.0 for the card panel row too, because the same constraints object is
		// reused and never reset.
		c.gridy++;
		c.weightx = 1.0;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add( comboBox, c );

		c.gridy++;
		c.weighty = 1.0;
		// The card panel gets the larger section spacing above it and is the only row with
		// vertical weight.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		c.fill = GridBagConstraints.BOTH;
		p.add( itemPanel, c );

		if ( DEBUG != 0 )
			Node.flag = !Node.flag;

		return p;
	}

	private void populate( ElementNode ag )
	{
		// The order of adds sets the combo box order, so TableRef is index 0, the default select
		// falls back to when no entry matches.
		Vector<Property> v = new Vector<Property>();

		TableRef tableRef = new TableRef();
		tableRef.setContext( ag );
		v.add( tableRef );

		CountedRef countedRef = new CountedRef();
		countedRef.setContext( ag );
		v.add( countedRef );

		ElementItem elementItem = new ElementItem();
		elementItem.setContext( ag );
		v.add( elementItem );
		ViewSettings viewSettings = new ViewSettings();
		viewSettings.setContext( ag );
		v.add( viewSettings );

		NullNode nullNode = new NullNode();
		nullNode.setContext( ag );
		v.add( nullNode );
		BlankNode blankNode = new BlankNode();
		blankNode.setContext( ag );
		v.add( blankNode );
		EmptyNode emptyNode = new EmptyNode();
		emptyNode.setContext( ag );
		v.add( emptyNode );
		CodeSettings codeSettings = new CodeSettings();
		codeSettings.setContext( ag );
		v.add( codeSettings );
		TextNode textNode = new TextNode();
		textNode.setContext( ag );
		v.add( textNode );

		NamedCue namedCue = new NamedCue();
		namedCue.setContext( ag );
		v.add( namedCue );
		RowRef rowRef = new RowRef();
		rowRef.setContext( ag );
		v.add( rowRef );
		LinkedItem linkedItem = new LinkedItem();
		linkedItem.setContext( ag );
		v.add( linkedItem );

		ListItem listItem = new ListItem();
		listItem.setContext( ag );
		v.add( listItem );
		ItemType itemType = new ItemType();
		itemType.setContext( ag );
		v.add( itemType );

		ElementEntry elementEntry = new ElementEntry();
		elementEntry.setContext( ag );
		v.add( elementEntry );
		AbstractItem abstractItem = new AbstractItem();
		abstractItem.setContext( ag );
		v.add( abstractItem );

		BasicProperty basicProperty = new BasicProperty();
		basicProperty.setContext( ag );
		v.add( basicProperty );
		
		// The new model replaces any earlier one, and the vector's order becomes the list order.
		comboBox.setModel( new DefaultComboBoxModel( v ) );
	}


	/**
	 * Package-private static getters expose the private components to other classes in this
	 * package.
	 */
	static JComboBox getComboBox( ToolboxDialog dialog )
	{
		return dialog.comboBox;
	}


	static JPanel getItemPanel( ToolboxDialog dialog )
	{
		return dialog.itemPanel;
	}


	static QCardLayout getItemLayout( ToolboxDialog dialog )
	{
		return dialog.itemLayout;
	}


	private static char[] decodeChars( String s )
	{
		char[] xc = s.toCharArray();
		// One-character input gets an extra XOR with '[' before the cycling pass in decodeString.
		if ( xc.length == 1 )
			xc[0] ^= '[';
		return xc;
	}


	private static String decodeString( char[] xc )
	{
		int i = 0;
		for ( int length = xc.length; length > i; i++ ) {
			int xorChar = 0;
			// The key is chosen by position mod 5; for example index 4 and index 9 both use '['.
			switch ( i%5 ) {
			case 0: xorChar = 'C'; break;
			case 1: xorChar = 0x000F; break;
			case 2: xorChar = '?'; break;
			case 3: xorChar = 'W'; break;
			default: xorChar = '['; break;
			}
			xc[i] ^= xorChar;
		}
		return new String(xc).intern();
	}

}
