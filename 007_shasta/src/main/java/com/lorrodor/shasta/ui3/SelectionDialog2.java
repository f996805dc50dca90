/*
 * Builds a two-button dialog whose main area has three rows: a prompt label, a read-only text
 * field with an icon button beside it, and a headerless two-column table backed by
 * ItemTableModel4. The static initializer loads the title, prompt, empty and none texts, the
 * tooltip and the icon from QResourceManager once, before any instance exists. createMainComponent
 * creates the model and table, and getItems then reports the model's checked entries.
 * Package-level static accessors give other classes in the package the text field, the model and
 * the empty and none texts.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public final class SelectionDialog2 extends com.lorrodor.shasta.filechooser.TwoButtonDialog2
{

	private static final long serialVersionUID = 7015584393371331334L;

	/**
	 * These are assigned exactly once, in the static block, from resource lookups, so every dialog
	 * shares the same texts and icon.
	 */
	private static final String title;
    private static final String prompt;
    private static final String emptyText;
    private static final String noneText;
    private static final String buttonTooltip;
    private static final Icon buttonIcon;

    /**
     * These are model column indexes bound to the two TableColumns, and they match the column
     * order that ItemTableModel4 serves.
     */
    private static final int firstColumnIndex = 0;
    private static final int secondColumnIndex = 1;

    /**
     * This is only assigned in createMainComponent, so getItems and getModelOf depend on that
     * method having run first.
     */
    private ItemTableModel4 model;
    private JTable table;

    private JTextField textField;
    private JButton button;

    static {
		// Each resource key is rebuilt by XORing every character with one of five values chosen by
		// its index mod 5. Index 0 uses 0x3F, 1 uses 0x60, 2 uses 0x47, 3 uses 0x60 and 4 uses
		// 0x32, so index 7 (7 mod 5 = 2) gets 0x47. The result is interned and passed to the
		// resource manager.
		QResourceManager qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
		char[] decodingArray;
		char[] arrayX = 
			""
			.toCharArray();

		for ( int cntr = 0, z = arrayX.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					arrayX[cntr] ^= 0x3F;
					break;
				case 1 :
					arrayX[cntr] ^= 0x60;
					break;
				case 2 :
					arrayX[cntr] ^= 0x47;
					break;
				case 3 :
					arrayX[cntr] ^= 0x60;
					break;
				default :
					arrayX[cntr] ^= 0x32;
			}
		decodingArray = arrayX;
		// The title must be ready here because the constructor passes it to the superclass.
		title = qResourceManager.getString( new String( decodingArray ).intern() );
		
        // The next keys follow the same five-value XOR pattern, each decoded in place and then
        // looked up.
        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x3F;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x47;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x60;
					break;
				default :
					decodingArray[cntr] ^= 0x32;
			}
		prompt = qResourceManager.getString( new String( decodingArray ).intern() );
		
        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x3F;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x47;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x60;
					break;
				default :
					decodingArray[cntr] ^= 0x32;
			}
		emptyText = qResourceManager.getString( new String( decodingArray ).intern() );
		
        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x3F;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x47;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x60;
					break;
				default :
					decodingArray[cntr] ^= 0x32;
			}
		noneText = qResourceManager.getString( new String( decodingArray ).intern() );
		
        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x3F;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x47;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x60;
					break;
				default :
					decodingArray[cntr] ^= 0x32;
			}
		buttonTooltip = qResourceManager.getString( new String( decodingArray ).intern() );
		
        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x3F;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x47;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x60;
					break;
				default :
					decodingArray[cntr] ^= 0x32;
			}
		// The last key is resolved with getImage rather than getString, which yields the button's
		// icon.
		buttonIcon = qResourceManager.getImage( new String( decodingArray ).intern() );
    } // static {}



    /**
     * blockInput is handed to the superclass unchanged, together with the shared static title.
     */
    public SelectionDialog2( final Frame owner, final boolean blockInput )
    {
    	
        super( owner, title, blockInput );
        
    } // SelectionDialog2



    /**
     * Assembles the main component that the superclass places in the dialog, and builds the table
     * model and table on the way.
     */
    @Override
	protected JComponent createMainComponent()
    {
    	
        // Setting the preferred, minimum and maximum widths to the same 32 pixels pins the first
        // column to that width under any resize.
        final TableColumn firstColumn = new javax.swing.table.TableColumn(firstColumnIndex);
        firstColumn.setPreferredWidth(32);
		firstColumn.setMaxWidth(32);
		firstColumn.setMinWidth(32);
        final TableColumn secondColumn = new TableColumn(secondColumnIndex);
        // Only the second column gets a custom renderer, and AUTO_RESIZE_LAST_COLUMN gives it all
        // the leftover width.
        secondColumn.setCellRenderer( new EntryTableCellRenderer() );
        final DefaultTableColumnModel tableColumnModel = new javax.swing.table.DefaultTableColumnModel();
        tableColumnModel.addColumn( firstColumn );
        tableColumnModel.addColumn( secondColumn );

        // The model is given the dialog itself as a constructor argument.
        model = new ItemTableModel4(this);
        table = new javax.swing.JTable( model, tableColumnModel );
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setColumnSelectionAllowed(false);
        // With both row and column selection off, clicking a row does not highlight it.
        table.setRowSelectionAllowed(false);
        table.setIntercellSpacing( new Dimension( 0, 0 ) );
        table.setTableHeader(null);
        // Rows are a fixed 44 pixels high and have no grid lines or intercell spacing.
        table.setRowHeight(44);
        final JScrollPane scrollPane = new javax.swing.JScrollPane(table);
        
        final Dimension SCROLL_PANE_SIZE = new Dimension( 502, 223 );
        scrollPane.setPreferredSize( SCROLL_PANE_SIZE );
        scrollPane.getViewport().setBackground(Color.white);

        final JPanel panel = new JPanel( new GridBagLayout() );

        final javax.swing.JLabel label = new javax.swing.JLabel(prompt);
        // A single GridBagConstraints object is reused for every add, so each field set for one
        // row carries into the next row unless it is reset. GridBagLayout keeps its own copy at
        // each add, so later edits do not move components that were already added.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0f;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add( label, gbc );

        // In row 1 the text field keeps weightx 1 and HORIZONTAL fill from the label, so it takes
        // all the width the button does not use.
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        textField = new javax.swing.JTextField();
        textField.setEditable(false);
        panel.add( textField, gbc );

        // The button's column gets weightx 0 and fill NONE, so the button stays at its natural
        // size. It inherits the row-gap top inset and adds a left gap.
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        button = new com.lorrodor.shasta.ui2.ToolbarButton(buttonIcon);
        button.setToolTipText(buttonTooltip);
        button.addActionListener( new OpenFileListener(this) );
        panel.add( button, gbc );

        // The table row spans both columns and fills in both directions. The left inset is reset
        // to 0 so the table lines up with the label, and the top inset becomes the section
        // spacing.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add( scrollPane, gbc );

        return (JComponent)panel;
        
    } // createMainComponent



    /**
     * Returns only the entries the model reports as checked, not every row.
     */
    public java.util.List<com.lorrodor.shasta.dialog2.BaseEntry> getItems()
    {
    	
        return ( model.getCheckedItems() );
        
    } // getItems



    static String getEmptyText()
    {
    	
        return (emptyText);
        
    } // getEmptyText



    /**
     * These static accessors let other classes in the package reach a dialog's private field.
     */
    static JTextField getTextFieldOf( final SelectionDialog2 dialog )
    {
    	
        return (dialog.textField);
        
    } // getTextFieldOf



    static ItemTableModel4 getModelOf( final SelectionDialog2 dialog )
    {
    	
        return (dialog.model);
        
    } // getModelOf



    static String getNoneText()
    {
    	
        return (noneText);
        
    } // getNoneText



} // SelectionDialog2
