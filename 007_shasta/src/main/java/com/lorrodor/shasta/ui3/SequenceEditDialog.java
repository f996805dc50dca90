/*
 * Edits an IconTextCell's NamedToggle entries in a two-column table. refreshVisibility fills an
 * ItemTableModel2 with clones of the cell's toggles. The ButtonPanel's five buttons add, remove,
 * edit and move rows through actionPerformed. onResult writes the model's items back to the cell
 * as a new list. Every row operation first stops any cell edit, so text that is still being typed
 * reaches the model before rows shift. onToggle removes or restores the index column, and
 * package-level static accessors let other classes reach the table, the button refresh and the row
 * operations.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Edits the text options of an icon text box in a table, with buttons to add, remove, edit and reorder rows.
 * 
 * @see AbstractChoiceDialog
 */
public class SequenceEditDialog extends AbstractChoiceDialog
{

    /**
     * These are set once in the static block from resource lookups and are shared by all
     * instances.
     */
    private static final String titleText;
    private static final String numberHeader;
    private static final String valueHeader;

    /**
     * These are model column indexes. getCellRect also uses indexColumnIndex as a view column, and
     * moveColumn in onToggle uses both constants as view positions.
     */
    private static final int indexColumnIndex = 0;
    private static final int valueColumnIndex = 1;

    private com.lorrodor.shasta.tablesort.SortableTable table;
    private ItemTableModel2 model;
    /**
     * The five buttons of this panel are told apart by identity in actionPerformed.
     */
    private com.lorrodor.shasta.ui2.ButtonPanel rowButtons;

    /**
     * This records whether indexTableColumn is currently out of the column model, and onToggle
     * compares against it to avoid removing the column twice or adding it twice.
     */
    private boolean indexColumnHidden = false;
    /**
     * The column is kept here so it can be added back after it has been removed from the column
     * model.
     */
    private TableColumn indexTableColumn;

    static {
		// Each key is rebuilt by XORing every character with a value chosen by index mod 5: 0x60,
		// 0x63, 0x52, 0x61 and 0x04 for remainders 0 to 4. The result is interned and looked up.
		QResourceManager qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
		char[] decodingArray;
		char[] arrayX = 
			""
			.toCharArray();

		for ( int cntr = 0, z = arrayX.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					arrayX[cntr] ^= 0x60;
					break;
				case 1 :
					arrayX[cntr] ^= 0x63;
					break;
				case 2 :
					arrayX[cntr] ^= 0x52;
					break;
				case 3 :
					arrayX[cntr] ^= 0x61;
					break;
				default :
					arrayX[cntr] ^= 0x04;
			}
		decodingArray = arrayX;
		// This text is placed as the label above the table.
		titleText = qResourceManager.getString( new String( decodingArray ).intern() );

        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x63;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x52;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x61;
					break;
				default :
					decodingArray[cntr] ^= 0x04;
			}
		// The index column shows this as its header. The value column uses the next lookup.
		numberHeader = qResourceManager.getString( new String( decodingArray ).intern() );

        qResourceManager = com.lorrodor.shasta.resource.QResourceManager.getInstance();
        decodingArray = 
        	""
        	.toCharArray();

		for ( int cntr = 0, z = decodingArray.length; z > cntr; cntr++ )
			switch ( cntr % 5 ) {
				case 0 :
					decodingArray[cntr] ^= 0x60;
					break;
				case 1 :
					decodingArray[cntr] ^= 0x63;
					break;
				case 2 :
					decodingArray[cntr] ^= 0x52;
					break;
				case 3 :
					decodingArray[cntr] ^= 0x61;
					break;
				default :
					decodingArray[cntr] ^= 0x04;
			}
		valueHeader = qResourceManager.getString( new String( decodingArray ).intern() );
    }



    /**
     * Both constructors pass IconTextCell.DESCRIPTION to the superclass and differ only in the
     * kind of parent window.
     */
    public SequenceEditDialog( final Dialog parent )
    {
    	
        super( parent, com.lorrodor.shasta.view.IconTextCell.DESCRIPTION );
        
    }



    public SequenceEditDialog( final Frame parent )
    {
    	
        super( parent, com.lorrodor.shasta.view.IconTextCell.DESCRIPTION );
        
    }



    /**
     * The item is cast to IconTextCell, so any other IconItemBase throws ClassCastException here.
     */
    @Override
    public void refreshVisibility( final com.lorrodor.shasta.view.IconItemBase aii )
    {

        super.refreshVisibility(aii);
        
        java.util.LinkedList<com.lorrodor.shasta.view.NamedToggle> options =
        	( (com.lorrodor.shasta.view.IconTextCell)aii ).getItems();
        Vector<com.lorrodor.shasta.view.NamedToggle> v = new Vector<com.lorrodor.shasta.view.NamedToggle>( options.size() );
        
        for ( com.lorrodor.shasta.view.NamedToggle option : options ) {
			// The model holds the clone() results rather than the cell's own toggles, and the cell
			// sees edits only when onResult writes them back.
			v.add( (com.lorrodor.shasta.view.NamedToggle)option.clone() );
        	// A nonzero stopFlag returns before the model is loaded or the buttons are refreshed.
        	if ( (LoggerFactory.stopFlag != 0) ) return;
		}
        // updateButtons runs after setAll so the buttons reflect the new row count.
        model.setAll(v);
        updateButtons();
        
    } // refreshVisibility



    @Override
    public void onResult( final com.lorrodor.shasta.view.IconItemBase aii )
    {
    	
		super.onResult(aii);
        // The cast fails for anything other than an IconTextCell.
        final com.lorrodor.shasta.view.IconTextCell itb = (com.lorrodor.shasta.view.IconTextCell)aii;
		java.util.LinkedList<com.lorrodor.shasta.view.NamedToggle> lci = new java.util.LinkedList<com.lorrodor.shasta.view.NamedToggle>();
		
		// A fresh LinkedList is filled from the model's items, so the cell receives a list object
		// separate from the model's storage.
		lci.addAll( ItemTableModel2.itemsOf(model) );
		itb.setItems(lci);
		
    } // onResult



    /**
     * Lays out the title label above the table, with the row buttons to its right, and creates the
     * model and table.
     */
    @Override
    protected JPanel buildContentPanel()
    {
    	
        // The index column gets a header and a CheckBoxCellRenderer but no editor. Only the value
        // column gets a borderless text-field editor.
        indexTableColumn = new TableColumn(indexColumnIndex);
        indexTableColumn.setPreferredWidth(50);
        indexTableColumn.setHeaderValue(numberHeader);
        indexTableColumn.setCellRenderer( new CheckBoxCellRenderer() );
        final TableColumn valueTableColumn = new TableColumn(valueColumnIndex);
        valueTableColumn.setPreferredWidth(150);
        valueTableColumn.setHeaderValue(valueHeader);
        final JTextField textField = new JTextField();
        textField.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        valueTableColumn.setCellEditor( new DefaultCellEditor(textField) );
        final DefaultTableColumnModel tableColumnModel = new DefaultTableColumnModel();
        tableColumnModel.addColumn(indexTableColumn);
        tableColumnModel.addColumn(valueTableColumn);

        model = new ItemTableModel2();
        table = new com.lorrodor.shasta.tablesort.SortableTable(model, tableColumnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // Auto-resize mode is set twice, and this later AUTO_RESIZE_OFF is the one that remains,
        // so the columns keep their 50 and 150 pixel preferred widths.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        table.setIntercellSpacing( new Dimension( 0, 1 ) );
        // Single selection means getSelectedRow names the one row that every button acts on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener( new StateRestorer(this));
        
        final Dimension SCROLL_PANE_SIZE = new Dimension( 210, 100 );
        final JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(SCROLL_PANE_SIZE);
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground( SystemColor.window );
        // The mouse listener is attached to the scroll pane, not to the table.
        scrollPane.addMouseListener( new TableClickHandler(this) );

        final JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The label sits alone in row 0, anchored to the top left with no fill.
        panel.add( new JLabel(titleText), gbc);
        
        gbc.gridy++;
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        // Both weights are 1 and fill is BOTH, so the table grows with the dialog.
        panel.add( scrollPane, gbc );
        
        gbc.gridx++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        // The button panel sits in column 1 of the table row, centered and 10 pixels from the
        // table, and keeps the row-gap top inset set for the table.
        gbc.insets.left = 10;
        rowButtons = new com.lorrodor.shasta.ui2.ButtonPanel(this);
        panel.add(rowButtons, gbc);

        return (panel);
        
    } // buildContentPanel



    private void updateButtons()
    {
    	
        // The button panel receives the selected row, which is -1 with no selection, and the row
        // count, and decides which buttons to enable.
        final int rc = model.getRowCount();
        int rowIndex = table.getSelectedRow();
        rowButtons.updateEnabled(rowIndex, rc);
        
    } // updateButtons



    @Override
    public void actionPerformed( final ActionEvent ae )
    {
    	
        // The buttons map as follows: second adds, fourth removes, third edits, first moves up and
        // fifth moves down.
        if ( ae.getSource() == rowButtons.getSecondButton() ) {
            addRow();
            // When stopFlag is 0, each handled button returns here. Otherwise checking continues
            // through the later tests and on to super.actionPerformed.
            if ( !(LoggerFactory.stopFlag != 0) ) return;
        }
        if ( ae.getSource() == rowButtons.getFourthButton() ) {
            removeRow();
            if ( !(LoggerFactory.stopFlag != 0) ) return;
        }
        if ( ae.getSource() == rowButtons.getThirdButton() ) {
            editSelectedCell();
            if ( !(LoggerFactory.stopFlag != 0) ) return;
        }
        if ( ae.getSource() == rowButtons.getFirstButton() ) {
            moveRowUp();
            if ( !(LoggerFactory.stopFlag != 0) ) return;
        }
        if ( ae.getSource() == rowButtons.getFifthButton() ) {
            moveRowDown();
            if ( !(LoggerFactory.stopFlag != 0) ) return;
        }
        // Action sources that are not row buttons reach this superclass call.
        super.actionPerformed(ae);
        
    } // actionPerformed



    @Override
    public void accept()
    {
    	
    	// stop any edit in progress before accepting

    	stopCellEditing();
        // Because editing has already stopped, the value in an open editor is in the model before
        // super.accept runs.
        super.accept();

    } // accept



    private void stopCellEditing()
    {
    	
    	// stop editing and save changes in progress

        if ( table.isEditing() ) {
        	TableCellEditor tce = table.getCellEditor();
            // isEditing can be true while getCellEditor returns null, so the editor is checked
            // before it is stopped.
            if ( tce != null ) tce.stopCellEditing();
        }
        
    } // stopCellEditing
    
    

    /**
     * Inserts an empty NamedToggle just below the selected row, selects it, scrolls to it and
     * opens its value cell for typing.
     */
    private void addRow()
    {

    	stopCellEditing();
        int rowIndex = table.getSelectedRow();
        // With no selection getSelectedRow is -1, and the increment makes it 0, so the new row
        // goes to the top. With row 2 selected it goes in at 3.
        if ( ++rowIndex == -1 ) rowIndex = 0;
        
        model.insertItem( new com.lorrodor.shasta.view.NamedToggle(), rowIndex );
        table.setRowSelectionInterval( rowIndex, rowIndex );
        Rectangle rectangle = table.getCellRect( rowIndex, indexColumnIndex, false );
        
        if ( null != rectangle ) table.scrollRectToVisible(rectangle);
        editSelectedCell();
        
    } // addRow


    
    /**
     * Removes the selected row, if any, and keeps a neighbouring row selected.
     */
    private void removeRow()
    {
    	
    	stopCellEditing();    	
        int rowIndex = table.getSelectedRow();

        if ( rowIndex != -1 ) model.removeItem(rowIndex);
        
        // After removing the last of 3 rows, index 2 is no longer valid (2 >= 2), so selection
        // moves to row 1. Removing the only row leaves -1, and nothing is selected.
        if ( rowIndex >= model.getRowCount() ) rowIndex = model.getRowCount() - 1;
        if ( rowIndex >= 0 ) table.setRowSelectionInterval( rowIndex, rowIndex );
        
    } // removeRow



    /**
     * Opens the value cell of the selected row for editing and focuses its editor. Without a
     * selection it does nothing.
     */
    private void editSelectedCell()
    {
    	    	
        stopCellEditing();
        int rowIndex = table.getSelectedRow();
        if ( rowIndex == -1 ) return;
        
        // The value column's view position can change, for example to 0 when the index column is
        // hidden, so the model index is converted before editCellAt.
        int viewColumnIndex = table.convertColumnIndexToView(valueColumnIndex);
        table.editCellAt( rowIndex, viewColumnIndex);
        Component component = table.getEditorComponent();
        
        // Focusing the editor component lets typing go straight into the cell.
        if ( null != component ) component.requestFocus();
        
    } // editSelectedCell



    private void moveRowUp()
    {
    	
        stopCellEditing();
        int rowIndex = table.getSelectedRow();
        if ( rowIndex == -1 ) return;
        model.moveUp(rowIndex);
        // The selection follows the moved entry, so moving up from row 3 selects row 2.
        --rowIndex;
        table.setRowSelectionInterval( rowIndex, rowIndex );
        Rectangle rectangle = table.getCellRect( rowIndex, indexColumnIndex, false );
        if ( null != rectangle ) table.scrollRectToVisible(rectangle);
        
    } // moveRowUp



    private void moveRowDown()
    {
    	
        stopCellEditing();
        int rowIndex = table.getSelectedRow();
        if ( rowIndex == -1 ) return;
        model.moveDown(rowIndex);
        // The selection follows the moved entry, so moving down from row 1 selects row 2.
        ++rowIndex;
        table.setRowSelectionInterval( rowIndex, rowIndex );
        Rectangle rectangle = table.getCellRect( rowIndex, indexColumnIndex, false );
        
        if ( null != rectangle ) table.scrollRectToVisible(rectangle);
        
    } // moveRowDown



    /**
     * A true flag hides the index column and a false flag restores it.
     */
    @Override
    public void onToggle( final boolean flag )
    {
    	
        if ( flag == indexColumnHidden ) return;
        
        if ( flag ) {
        	table.getColumnModel().removeColumn(indexTableColumn);
            // When stopFlag is nonzero, the column is put straight back, using the same steps as
            // the restore branch.
            if ( (LoggerFactory.stopFlag != 0) ) {
            	table.getColumnModel().addColumn(indexTableColumn);
                table.getColumnModel().moveColumn( valueColumnIndex, indexColumnIndex );
            }
        } else {
        	// addColumn appends the column at view position 1, and moveColumn(1, 0) brings it back
        	// in front of the value column.
        	table.getColumnModel().addColumn(indexTableColumn);
            table.getColumnModel().moveColumn( valueColumnIndex, indexColumnIndex );
        }
        indexColumnHidden = flag;
        
    } // onToggle



    /**
     * These static methods give other classes in the package access to the dialog's private table,
     * button refresh, edit stopping and row insertion.
     */
    static void updateButtonsOf( final SequenceEditDialog dialog )
    {
    	
        dialog.updateButtons();
        
    } // updateButtonsOf



    static com.lorrodor.shasta.tablesort.SortableTable getTableOf( final SequenceEditDialog dialog )
    {
    	
        return (dialog.table);
        
    } // getTableOf



    static void stopCellEditingOf( final SequenceEditDialog dialog )
    {
    	
        dialog.stopCellEditing();
        
    } // stopCellEditingOf



    static void addRowOf( final SequenceEditDialog dialog )
    {
    	
        dialog.addRow();
        
    } // addRowOf



} // SequenceEditDialog
