/*
 * Draws each SettingItem in a list as one reused panel, with an icon on the left and a bold name
 * over a detail line on the right. The panel is coloured from UIManager keys according to whether
 * the row is selected. The colours and the labels' starting text are resolved once in the static
 * block. Each render call only swaps the icon, texts and colours, then returns the same panel.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.util.ListHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ItemCellRenderer extends JPanel implements ListCellRenderer
{
    /**
     * Shared by all instances and set once in the static block; UIManager.getColor gives null for
     * a key the look and feel does not define.
     */
    private	static Color normalBackground, normalForeground, selectedBackground, selectedForeground;

    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel detailLabel;

    private final static String defaultDetail;
	static
	{
		defaultDetail = decode( decodeChars( "" ) );
		normalBackground = UIManager.getColor( decode( decodeChars( "" ) ) );
		normalForeground = UIManager.getColor( decode( decodeChars( "" ) ) );
		selectedBackground = UIManager.getColor( decode( decodeChars( "" ) ) );
		selectedForeground = UIManager.getColor( decode( decodeChars( "" ) ) );
	}

	public ItemCellRenderer()
	{
		super();

        // The fixed starting icon is replaced on every render by the item's disabled icon.
        iconLabel = new JLabel( ConfirmDialogAction.ICON );
        
        titleLabel = new JLabel( ItemCellRenderer.defaultDetail );
        titleLabel.setFont( titleLabel.getFont().deriveFont( Font.BOLD ) );
        detailLabel = new JLabel( ItemCellRenderer.defaultDetail );
        
        // A transparent inner panel stacks title over detail, so the outer panel's row background
        // shows behind both labels.
        JPanel panel =  new JPanel( new GridBagLayout() );
        panel.setOpaque( false );

        GridBagConstraints gb = new GridBagConstraints();
        gb.gridx = 0;
        gb.gridy = 0;
        gb.weightx = 1.0;
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.anchor = GridBagConstraints.WEST;

        panel.add( titleLabel, gb );
        gb.gridy++;
        panel.add( detailLabel, gb );
        
		setLayout( new GridBagLayout() );
        
        gb = new GridBagConstraints();
		gb.gridx = 0; 
		gb.gridy = 0;
		gb.weightx = 0.0;
		gb.fill = GridBagConstraints.NONE;
		gb.anchor = GridBagConstraints.WEST;
        // Only the icon gets this padding; the insets are reset to zero for the text column, which
        // takes all extra width.
        gb.insets = new Insets( 6, 10, 6, 10 );
        
        add( iconLabel, gb );
        
        gb.gridx++;
		gb.insets = new Insets( 0, 0, 0, 0 );
        gb.weightx = 1.0;
		gb.fill = GridBagConstraints.HORIZONTAL;
		add( panel, gb );
	}

	@Override
	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean isFocusedItem )
	{
		SettingItem item = (SettingItem)value;
		
        iconLabel.setIcon( item.getDisabledIcon() );
        titleLabel.setText( item.getName() );
        detailLabel.setText( item.getDisplayText() );

		if ( isSelected )
		{
			setBackground( selectedBackground );
			titleLabel.setForeground( selectedForeground );
			detailLabel.setForeground( selectedForeground );
		}
		else
        {
			setBackground( normalBackground );
			titleLabel.setForeground( normalForeground );
			detailLabel.setForeground( normalForeground );
        }
        
		// Every row gets this same component, so each per-row property must be set on every call,
		// or a previous row's value would remain.
		return this;
	}
    
    @Override
    public void paint( Graphics g )
    {
        super.paint( g );
    }

	// Restores the string constants that are stored masked in the class file.
	private static char[] decodeChars( String s )
	{
		char[] cs = s.toCharArray();
		// Only a one-character string gets this extra XOR; empty and longer strings pass through
		// unchanged.
		if ( cs.length == 1 )
			cs[0] ^= 0x5c;
		return cs;
	}

	private static String decode( char[] cs )
	{
		for ( int i = 0; i < cs.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 92;
					break;
			}
			// The key cycles by position modulo 5; the array is changed in place and the result is
			// interned.
			cs[i] = (char)( cs[i] ^ key );
		}
		return new String( cs ).intern();
	}
}
