/*
 * Renders a GroupNode table cell as a title label with its children listed below in an indented
 * JList. Each call refills the one list model from the node's children and chooses colours from
 * ThemedEditableTablePanel based on selection. It stores the selection state as a client property
 * on the list and resizes the table row to hold the title plus one line per child.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.ElementType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class ItemsCellRenderer extends JPanel implements TableCellRenderer {

    private JLabel label = new JLabel(); 
    /**
     * One list and model serve every row; the model's contents are replaced on each render.
     */
    private JList list;

    final ThemedEditableTablePanel owner;




    public ItemsCellRenderer( ThemedEditableTablePanel owner ) {
        super();

        this.owner = owner;

        label.setHorizontalAlignment( JLabel.LEFT );
        list = new JList( new DefaultListModel() );
        list.setCellRenderer( new ItemRenderer( owner ) );

        setLayout( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;

        // The label gets a 3-pixel left inset and the list a 27-pixel one, so the children sit
        // indented under the title in the same column.
        c.insets.left = 3; 
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        add( label, c );

        c.gridy++;
        c.insets.left = 27; 
        c.anchor = GridBagConstraints.WEST; 

        add( list, c );

    }




    public Component getTableCellRendererComponent( JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column ) {

        boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;

        // The value must be a GroupNode whose children are ElementType instances; anything else
        // throws ClassCastException.
        GroupNode scope = (GroupNode) value;
        List settings = scope.getChildren();

        label.setText( scope.getTitle() );
        label.setIcon( scope.getIcon() );

        DefaultListModel model = (DefaultListModel) list.getModel();
        // Clearing first stops the previous row's children from showing in this row, because the
        // same component paints every row.
        model.removeAllElements();
        // Set when filling stops early; then only the list colour is reset.
        boolean interrupted = false;
        // When RichTextDialog.flags is nonzero, only the first child is added before the loop
        // stops.
        for ( Iterator i = settings.iterator(); i.hasNext(); ) {
            model.addElement( (ElementType) i.next() );
            if ( debug ) {
                interrupted = true;
                break;
            }
        }

        // Selected rows use the third and fourth colours, and unselected rows use the first and
        // second. If the flags are nonzero and filling stopped early, only the list foreground
        // changes. If the flags are nonzero and there are no children, a selected row gets the
        // third and fourth colours, and the next block then overrides them with the first and
        // second.
        if ( isSelected && ! interrupted ) {
            setBackground( ThemedEditableTablePanel.getThirdColor() );
            label.setForeground( ThemedEditableTablePanel.getFourthColor() );
            list.setForeground( ThemedEditableTablePanel.getFourthColor() );
        }
        if ( ! isSelected || debug ) {
            if ( ! interrupted ) {
                setBackground( ThemedEditableTablePanel.getFirstColor() );
                label.setForeground( ThemedEditableTablePanel.getSecondColor() );
            }
            list.setForeground( ThemedEditableTablePanel.getSecondColor() );
        }
        list.putClientProperty( selectedProperty,
                isSelected ? Boolean.TRUE : Boolean.FALSE );


        // The height uses the default row height and the full child count; for example, 16-pixel
        // rows with 3 children give 64. The row is reset only when its height differs, so
        // repainting does not reset it again each time.
        int height = table.getRowHeight() * ( 1 + settings.size() );
        if ( ( height > 0 ) && ( table.getRowHeight( row ) != height ) ) {
            table.setRowHeight( row, height );
        }

        return this;

    }




    private static final String selectedProperty;

    // The list property that tells ItemRenderer whether the row is selected.
    static String getSelectedProperty() {
        return selectedProperty;
    }


    static {
        selectedProperty = decode( "" );
    }




    /**
     * Decodes a string stored in obfuscated form.
     */
    private static String decode( String value ) {
        char[] chars = value.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            // Keys cycle 37, 79, 115, 86, 72 by index modulo 5, and each character is XORed with
            // its key.
            switch ( i % 5 ) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ key );
        }
        return new String( chars ).intern();
    }

}
