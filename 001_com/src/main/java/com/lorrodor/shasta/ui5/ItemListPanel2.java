/*
 * Shows image items in a sortable two-column table with a toolbar, a fixed-size preview, width and
 * height labels, and two rotate buttons for the selected item. buildUi runs first in the
 * constructor and creates every component that the other methods use. actionPerformed routes each
 * button press by comparing the event source with each button: add, remove, move up or down, or
 * rotate. Adding and removing fire ITEMS_ADDED or ITEMS_REMOVED with the row count before and
 * after. The selection listeners, the renderer and the table model reach the private table, model
 * and preview through the static accessors near the end.
 */
package com.lorrodor.shasta.ui5;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.tablesort.SortIconRenderer;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.Engine;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.FileImportAction;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Panel listing image items in a table, with a preview of the selected item.
 */
public final class ItemListPanel2
    extends JPanel
    implements ActionListener
{
    /**
     * Property fired when items are added to the list.
     */
    public static final String ITEMS_ADDED = decodeString(toScrambledChars(""));
    
    /**
     * Property signalled when items are removed in response to button pushes.
     */
    public static final String ITEMS_REMOVED = decodeString(toScrambledChars(""));
    
    /**
     * Passed to the FileImportAction below. PREVIEW_SIZE is derived from it.
     */
    private static final Dimension ICON_SIZE = new Dimension(128, 128);

    /**
     * 133 x 133, which is 5 pixels more than ICON_SIZE each way. buildPreviewPanel sets it as the
     * preferred, minimum and maximum size, so the preview keeps this size as the layout changes.
     */
    private static final Dimension PREVIEW_SIZE =
        new Dimension(ICON_SIZE.width + 5, ICON_SIZE.height + 5);

    /**
     * Format that setImageDimension fills with the width, separator and height text to produce the
     * title.
     */
    private static final String SIZE_FORMAT = decodeString(toScrambledChars(""));
    /**
     * Title text used when no dimension is shown.
     */
    private static final String PLACEHOLDER_TEXT =
        QResourceManager.getInstance().getString(decodeString(
            toScrambledChars("")));

    /**
     * Same index that createTable gives the first TableColumn, because its counter starts at 0.
     */
    private static final int NAME_COLUMN = 0;

    private static final String NAME_HEADER =
        QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));

    private static final int SIZE_COLUMN = 1;

    private static final String SIZE_HEADER =
        QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));

    private static final String WIDTH_LABEL =
        QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));

    private static final String HEIGHT_LABEL =
        QResourceManager.getInstance().getString(decodeString(toScrambledChars("")));

    private static final String NO_ROWS_MESSAGE =
        QResourceManager.getInstance().getString(decodeString(
            toScrambledChars("")));

    private static final String INCREMENT_TOOLTIP =
        QResourceManager.getInstance().getString(decodeString(
            toScrambledChars("")));

    private static final String DECREMENT_TOOLTIP =
        QResourceManager.getInstance().getString(decodeString(
            toScrambledChars("")));

    /**
     * Shared source of the gap sizes used in buildUi and buildInfoPanel.
     */
    private static final LookAndFeelMetrics layoutMetrics = LookAndFeelMetrics.getInstance();

    /**
     * chooseFiles on this action returns the items to add, or null, in which case
     * restorePendingSelection adds nothing.
     */
    private FileImportAction pendingSelection = new FileImportAction(ItemListPanel2.ICON_SIZE);
    private JLabel titleLabel;
    /**
     * Last value passed to setImageDimension. It is only written there.
     */
    private Dimension imageDimension;

    private JTable table;
    private SelectableItemTableModel tableModel;
    private ButtonPanel toolbar;
    private ImagePanel imagePreview;

    private JLabel sizeLabel;
    private JLabel dimensionsLabel;

    private JButton incrementButton;
    private JButton decrementButton;

    /**
     * Indexes 0 to 3 name the rotate-button icons, with 3 and 2 for increment and 1 and 0 for
     * decrement. Index 4 is put between width and height in both the title and the dimensions
     * label.
     */
    private static final String[] strings = new String[] {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
    };

    /**
     * Create a new item list panel.
     * 
     * @param handler the hosting dialog; not used by the panel
     * @param withDimension true to display the approved image dimension
     */
    public ItemListPanel2( DoubleButtonDialog handler, boolean withDimension )
    {
        // The constructor ignores handler and builds the whole UI before the ancestor listener is
        // added.
        this.buildUi( withDimension );
        // Gives the refresher this panel so it receives the panel's ancestor events.
        this.addAncestorListener( new AncestorAddedRefresher( this ) );
    }

    /**
     * Set the image dimension and show it in the title label.
     * 
     * @param dimension image dimension
     */
    public void setImageDimension( Dimension dimension )
    {
        // dimension must not be null, because its width and height are read directly. For example,
        // 800 by 600 becomes "800" + strings[4] + "600", and that text is passed to SIZE_FORMAT.
        this.imageDimension = dimension;

        String text =
            "" + this.imageDimension.width + ItemListPanel2.strings[ 4 ] + this.imageDimension.height;

        this.titleLabel.setText( QResourceManager.getInstance().getFormattedString( ItemListPanel2.SIZE_FORMAT,
            text ) );
    }

    /**
     * Lays out row 0 as the title spanning two cells. Row 1 holds the table scroll pane in column
     * 0, which alone takes the extra space, the toolbar in column 1 and the preview panel in
     * column 2. The same constraints object is reused, so values set for one component carry over
     * to later ones unless reset.
     */
    private void buildUi( boolean withDimension )
    {
        this.setLayout( new GridBagLayout() );

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 2;

        this.titleLabel = new JLabel();

        // With a dimension, the title is bold and starts at the default screen size. Without one,
        // it shows the placeholder.
        if( withDimension )
        {
            Font boldFont = this.titleLabel.getFont().deriveFont( Font.BOLD );

            this.titleLabel.setFont( boldFont );
            this.setImageDimension( ScreenSizes.getDefaultSize() );

            if( (LoggerFactory.stopFlag != 0) )
            {
                this.titleLabel.setText( ItemListPanel2.PLACEHOLDER_TEXT );
            }
        }
        else
        {
            this.titleLabel.setText( ItemListPanel2.PLACEHOLDER_TEXT );
        }

        this.add( this.titleLabel, gbc );

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // This top inset remains in the reused constraints, so the toolbar and the preview panel
        // get the same small gap from the title.
        gbc.insets.top = ItemListPanel2.layoutMetrics.getSmallGapSize().height;

        this.table = this.createTable();

        JScrollPane scroll = DialogFactory.createTableScrollPane( this.table );

        // Sets the viewport's preferred size (300 x 200) rather than the scroll pane's, so scroll
        // bars and headers are added around it.
        scroll.getViewport()
            .setPreferredSize( new Dimension( 300, 200 ) );

        this.add( scroll, gbc );

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        // This left inset carries over to the preview panel as well, putting 10 pixels before both
        // the toolbar and the preview.
        gbc.insets.left = 10;

        // The panel is the toolbar's action listener, so its button presses arrive in
        // actionPerformed.
        this.toolbar = new ButtonPanel( this, 27 );
        this.add( this.toolbar, gbc );

        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;

        JPanel previewPanel = this.buildPreviewPanel();

        this.add( previewPanel, gbc );
    }

    /**
     * Stacks the preview, the rotate buttons and the info labels in one column. It must run before
     * buildButtonPanel's buttons and the info labels are used, because it is what creates them.
     */
    private JPanel buildPreviewPanel()
    {
        this.imagePreview = new ImagePanel();

        this.imagePreview.setPreferredSize( ItemListPanel2.PREVIEW_SIZE );
        this.imagePreview.setMinimumSize( ItemListPanel2.PREVIEW_SIZE );
        this.imagePreview.setMaximumSize( ItemListPanel2.PREVIEW_SIZE );

        // Combined with the next border, this gives a 1-pixel dark outline around a 4-pixel
        // window-coloured margin.
        Border lineBorder = new LineBorder( SystemColor.controlDkShadow, 1 );
        Border matteBorder = new LineBorder( SystemColor.window, 4 );

        this.imagePreview.setBorder( new CompoundBorder( lineBorder, matteBorder ) );

        JPanel previewPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        previewPanel.add( this.imagePreview, gbc );
        gbc.gridy++;
        // This inset stays set for the info panel added below, which also gets 5 pixels of space
        // above it.
        gbc.insets.top = 5;
        gbc.anchor = GridBagConstraints.CENTER;
        previewPanel.add( this.buildButtonPanel(), gbc );
        gbc.gridy++;
        gbc.insets.left = 3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        previewPanel.add( this.buildInfoPanel(), gbc );
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        previewPanel.add( Box.createGlue(), gbc );

        return previewPanel;
    }

    private JPanel buildButtonPanel()
    {
        // Each button takes a primary icon name and a second icon name from strings; see
        // createIconButton.
        this.incrementButton = this.createIconButton( ItemListPanel2.strings[ 3 ], ItemListPanel2.strings[ 2 ] );

        this.decrementButton = this.createIconButton( ItemListPanel2.strings[ 1 ], ItemListPanel2.strings[ 0 ] );
        this.incrementButton.setToolTipText( ItemListPanel2.INCREMENT_TOOLTIP );
        this.decrementButton.setToolTipText( ItemListPanel2.DECREMENT_TOOLTIP );

        JPanel buttonPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        buttonPanel.add( this.incrementButton, gbc );
        // The decrement button sits to the right of increment, 10 pixels apart.
        gbc.gridx = 10;
        gbc.insets.left = 10;
        buttonPanel.add( this.decrementButton, gbc );

        return buttonPanel;
    }

    /**
     * Builds two rows of name and value labels. The width row holds sizeLabel, which shows the
     * file size, and the height row holds dimensionsLabel, which shows width and height. Both are
     * filled by showItemDetails.
     */
    private JPanel buildInfoPanel()
    {
        JPanel infoPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // gridy is already 1 here, so the labels go in rows 1 and 2, matching the values added at
        // gridx 1, gridy 1 below.
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.insets.left = 3;
        infoPanel.add( new JLabel( ItemListPanel2.WIDTH_LABEL ), gbc );
        gbc.gridy++;
        infoPanel.add( new JLabel( ItemListPanel2.HEIGHT_LABEL ), gbc );
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets.left = layoutMetrics.getIconTextGapSize().width;
        this.sizeLabel = new JLabel();
        infoPanel.add( this.sizeLabel, gbc );
        gbc.gridy++;
        this.dimensionsLabel = new JLabel();
        infoPanel.add( this.dimensionsLabel, gbc );

        return infoPanel;
    }

    /**
     * Turns selected row indexes into the items in them, in the same order. The move methods call
     * this before reordering, because after the move the indexes point at other items.
     */
    private ArrayList<RotatableImage> itemsForRows( int[] rows )
    {
        boolean debug = (LoggerFactory.stopFlag != 0);

        ArrayList<RotatableImage> items = new ArrayList<RotatableImage>();

        for( int i = 0; i < rows.length; i++ )
        {
            if( debug ) return items;

            items.add( this.tableModel.getItem( rows[ i ] ) );

            if( debug ) break;
        }

        return items;
    }

    /**
     * Clears the selection, then selects each item again at its current index found by indexOf.
     * This way the same items stay selected after a move.
     */
    private void selectItems( ArrayList<RotatableImage> items )
    {
        boolean debug = (LoggerFactory.stopFlag != 0);

        ListSelectionModel selector = this.table.getSelectionModel();

        selector.clearSelection();

        for( RotatableImage item : items )
        {
            int rowIndex = this.tableModel.getItems()
                    .indexOf( item );

            selector.addSelectionInterval( rowIndex, rowIndex );

            if( debug ) break;
        }
    }

    /**
     * Returns the list object the table model returns.
     */
    public ArrayList<RotatableImage> getItems()
    {
        return this.tableModel.getItems();
    }

    /**
     * On an empty table it shows a warning dialog as a side effect and returns false.
     */
    public boolean hasRows()
    {
        if( this.table.getRowCount() == 0 )
        {
            Dialogs.showWarning( ItemListPanel2.NO_ROWS_MESSAGE );

            return false;
        }

        return true;
    }

    /**
     * The toolbar receives the selected row (-1 when nothing is selected) and the row count. The
     * rotate buttons are enabled only while a row is selected.
     */
    public void updateButtons()
    {
        int rowCount = this.table.getRowCount();
        int selectedRow = this.table.getSelectedRow();

        this.toolbar.updateEnabled( selectedRow, rowCount );
        this.incrementButton.setEnabled( selectedRow != -1 );
        this.decrementButton.setEnabled( selectedRow != -1 );
    }

    /**
     * Besides returning the table, this assigns both the tableModel and table fields. The columns
     * are built by hand, so only model columns 0 and 1 are shown.
     */
    protected JTable createTable()
    {
        ItemCellRenderer3 itemRenderer = new ItemCellRenderer3( this );
        int column = 0;

        // The post-increment gives model index 0 here and 1 for the size column.
        TableColumn nameColumn = new TableColumn( column++ );

        nameColumn.setHeaderValue( ItemListPanel2.NAME_HEADER );
        nameColumn.setCellRenderer( itemRenderer );
        nameColumn.setHeaderRenderer( new SortIconRenderer( 2 ) );
        nameColumn.setPreferredWidth( 110 );

        TableColumn sizeColumn = new TableColumn( column++ );

        sizeColumn.setHeaderValue( ItemListPanel2.SIZE_HEADER );
        sizeColumn.setHeaderRenderer( new SortIconRenderer( 0 ) );
        sizeColumn.setPreferredWidth( 65 );

        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

        columnModel.addColumn( nameColumn );
        columnModel.addColumn( sizeColumn );

        this.tableModel = new SelectableItemTableModel( this );

        this.table = new SortableTable( this.tableModel, columnModel );

        this.table.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
        this.table.setShowHorizontalLines( false );
        this.table.setShowVerticalLines( false );
        this.table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        this.table.setColumnSelectionAllowed( false );
        this.table.setIntercellSpacing( new Dimension( 0, 1 ) );
        // Two selection listeners are attached, each given the panel so they can use the static
        // accessors below.
        this.table.getSelectionModel()
            .addListSelectionListener( new SelectionChangedListener( this ) );
        this.table.getSelectionModel()
            .addListSelectionListener( new SelectionTargetListener( this ) );

        return this.table;
    }

    /**
     * For example, with 3 rows and 2 chosen items, the row returned by addItems is selected and
     * ITEMS_ADDED fires with 3 and 5. Component.firePropertyChange sends nothing when the old and
     * new int values are equal, so a choice that adds no rows fires no event.
     */
    private void restorePendingSelection()
    {
        Collection<RotatableImage> items = this.pendingSelection.chooseFiles();

        if( items != null )
        {
            int oldRowCount = this.tableModel.getRowCount();

            int selectedRow = this.tableModel.addItems( items );
            int currentRowCount = this.tableModel.getRowCount();

            this.table.changeSelection( selectedRow, selectedRow, false, false );

            this.firePropertyChange( ItemListPanel2.ITEMS_ADDED, oldRowCount, currentRowCount );
        }
    }

    /**
     * If nothing is selected, rows is empty. When the count does not change, ITEMS_REMOVED is not
     * delivered, for the same reason as in restorePendingSelection.
     */
    private void removeSelected()
    {
        int[] rows = this.table.getSelectedRows();
        int oldRowCount = this.tableModel.getRowCount();

        this.tableModel.removeRows( rows );

        int currentRowCount = this.tableModel.getRowCount();

        this.firePropertyChange( ItemListPanel2.ITEMS_REMOVED, oldRowCount, currentRowCount );
    }

    /**
     * Captures the selected items first, lets the model move the rows, then selects those items
     * again at their new positions.
     */
    private void moveSelectedUp()
    {
        int[] rows = this.table.getSelectedRows();
        ArrayList<RotatableImage> items = this.itemsForRows( rows );

        this.tableModel.moveRowsUp( rows );

        this.selectItems( items );
    }

    private void moveSelectedDown()
    {
        int[] rows = this.table.getSelectedRows();
        ArrayList<RotatableImage> items = this.itemsForRows( rows );

        this.tableModel.moveRowsDown( rows );

        this.selectItems( items );
    }

    /**
     * Rotates the selected item clockwise in place and refreshes the preview and labels. It does
     * nothing when no row is selected (-1).
     */
    private void increment()
    {
        int row = this.table.getSelectedRow();

        if( row != -1 )
        {
            RotatableImage item = this.tableModel.getItem( row );

            item.rotateClockwise();
            this.showItemDetails( item );
        }
    }

    /**
     * Like increment, but rotates counter-clockwise.
     */
    private void decrement()
    {
        int row = this.table.getSelectedRow();

        if( row != -1 )
        {
            RotatableImage item = this.tableModel.getItem( row );

            item.rotateCounterClockwise();
            this.showItemDetails( item );
        }
    }

    /**
     * Fills the preview and labels from the item. A null item clears all three.
     */
    private void showItemDetails( RotatableImage item )
    {
        boolean debug = (LoggerFactory.stopFlag != 0);

        if( item == null )
        {
            this.sizeLabel.setText( "" );
            this.dimensionsLabel.setText( "" );
            this.imagePreview.setImage( null );

            if( !debug ) return;
        }

        BufferedImage image = item.getImage();

        // The size label shows the file size formatted by Engine, not the image's pixel size.
        this.sizeLabel.setText( Engine.formatFileSize( item.getFile() ) );
        this.dimensionsLabel.setText( "" + item.getWidth() + ItemListPanel2.strings[ 4 ] + item.getHeight() );
        this.imagePreview.setImage( image );
    }

    /**
     * The toolbar's second button adds items, the fourth removes, the first moves up and the fifth
     * moves down. The increment and decrement buttons rotate. The method returns after the first
     * matching branch.
     */
    public void actionPerformed( ActionEvent evt )
    {
        boolean debug = (LoggerFactory.stopFlag != 0);

        if( evt.getSource() == this.toolbar.getSecondButton() )
        {
            this.restorePendingSelection();

            if( !debug ) return;
        }

        if( evt.getSource() == this.toolbar.getFourthButton() )
        {
            this.removeSelected();

            if( !debug ) return;
        }

        if( evt.getSource() == this.toolbar.getFirstButton() )
        {
            this.moveSelectedUp();

            if( !debug ) return;
        }

        if( evt.getSource() == this.toolbar.getFifthButton() )
        {
            this.moveSelectedDown();

            if( !debug ) return;
        }

        if( evt.getSource() == this.incrementButton )
        {
            this.increment();

            if( !debug ) return;
        }

        if( evt.getSource() == this.decrementButton )
        {
            this.decrement();
        }
    }

    /**
     * The panel becomes the button's listener, which is how rotate presses reach actionPerformed.
     * The second icon is set as the disabled icon, shown while no row is selected.
     */
    private JButton createIconButton( String iconName, String brightenedName )
    {
        ImageIcon icon = QResourceManager.getInstance().getImage( iconName );
        ImageIcon rolloverIcon = QResourceManager.getInstance().getImage( brightenedName );

        PaintedButton button = new PaintedButton();

        button.setIcon( icon );
        button.setDisabledIcon( rolloverIcon );
        button.setRolloverEnabled( true );
        button.setMargin( new Insets( 3, 3, 3, 3 ) );
        button.addActionListener( this );

        return button;
    }

    // Accessors used by the panel's listeners, renderer and table model
    static SelectableItemTableModel getTableModel( ItemListPanel2 panel )
    {
        // Package-level static access so helper classes can reach the model without a getter on
        // the panel's public API.
        return panel.tableModel;
    }

    static void displayItem( ItemListPanel2 panel, RotatableImage item )
    {
        // Lets listeners refresh the preview for a newly selected item, or clear it with null.
        panel.showItemDetails( item );
    }

    static JTable getTable( ItemListPanel2 panel )
    {
        return panel.table;
    }

    /**
     * Only a one-character string has that character XORed with 0x4c. Longer strings come back
     * unchanged. Since decodeString then XORs index 0 with 0x63, a single character ends up XORed
     * with 0x4c ^ 0x63 = 0x2f.
     */
    private static char[] toScrambledChars( String s )
    {
        char[] raw = s.toCharArray();

        if( raw.length == 1 ) raw[ 0 ] ^= 0x4c; // 76

        return raw;
    }

    /**
     * XORs each character in place with one of five masks chosen by its index mod 5. For example,
     * index 7 gives 7 % 5 = 2 and mask 0x2c. The input array is overwritten. The result is
     * interned, so equal texts share one String instance.
     */
    private static String decodeString( char[] raw )
    {
        char[] decoded = raw;
        int finite = decoded.length;

        for( int i = 0; i < finite; i++ )
        {
            char c0 = decoded[ i ];
            int mask;

            switch( i % 5 )
            {
                case 0: mask = 0x63; break; // 99
                case 1: mask = 0x4b; break; // 75
                case 2: mask = 0x2c; break; // 44
                case 3: mask = 0x77; break; // 119
                default: mask = 0x4c; break; // 76
            }

            decoded[ i ] = (char)( c0 ^ mask );
        }

        return new String( decoded )
                .intern();
    }
}
