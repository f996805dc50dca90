/*
 * A resizable two-button dialog that lists items on the left and shows a card for the selected
 * item beside them. createContent builds the list with one shared cell renderer and registers one
 * card per item in a CardLayout under the item's card name. Selection changes go to an
 * ItemListListener given this dialog. showCard activates an item and brings its card to the front.
 * On accept, only the selected item validates its input, and only if that passes does every item
 * apply before the superclass closes the dialog.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

public class PageSelectionDialog
    extends TwoButtonDialog
    {

    // ===========================================================
    // Static Constants
    // ===========================================================

    private static final String strings [] =
        {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" )
        };

    private static final String titleText = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String infoTitle = QResourceManager.getInstance().getString( decode( "" ) );
    private static final String infoText = QResourceManager.getInstance().getString( decode( "" ) );

    /**
     * This is the preferred size of the whole content panel, while the list viewport and each card
     * share cardHeight as their height.
     */
    private static final Dimension dialogSize = new Dimension( 600, 350 );
    private static final int cardHeight = 300;

    // ===========================================================
    // Member Variables
    // ===========================================================

    private List<Item> items;

    private JList itemList;
    private JPanel cardPanel;
    private CardLayout cardLayout;

    // ===========================================================
    // Constructor
    // ===========================================================

    public PageSelectionDialog( Frame parent, List<Item> items )
        {
        // pack sizes the window from the preferred sizes of the content, so it must follow
        // initDialog. positionDialog comes last, once the final size is known.
        super( parent, titleText, true, false );
        this.items = items;
        initDialog();
        setResizable( true );
        pack();
        positionDialog();
        }

    // ===========================================================
    // Methods from super-class TwoButtonDialog
    // ===========================================================

    @Override
    protected JComponent createInfoPanel()
        {
        return new LabeledIconPanel( infoTitle, infoText );
        }

    @Override
    protected JComponent createFooter()
        {
        return new JSeparator();
        }

    // ===========================================================
    // Own Methods
    // ===========================================================

    public Item getSelectedItem()
        { return ( (Item)itemList.getSelectedValue() ); }

    /**
     * If the item is not in the list, setSelectedValue clears the selection and the first row is
     * chosen instead. On an empty list, index 0 selects nothing and the result stays -1.
     */
    public void selectItem( Item item )
        {
        itemList.setSelectedValue( item, true );
        if ( itemList.getSelectedIndex() == -1 )
            itemList.setSelectedIndex( 0 );
        }

    @Override
    public void accept()
        {
        // A selection must exist here, because the result is dereferenced directly. When
        // validation fails, the dialog stays open and no item applies anything.
        if ( !getSelectedItem().validateInput() )
            return;

        // Every item applies, not only the selected one, so changes made on other cards are kept
        // as well.
        for ( Item item : items )
            {
            item.apply();
            }

        super.accept();
        }

    @Override
    protected JComponent createContent()
        {
        // toArray takes a snapshot, so the list shows the items in their order at this moment.
        // Later changes to the items list do not reach it.
        itemList = new JList( items.toArray() );
        itemList.setName( strings[3] );
        itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        itemList.addListSelectionListener( new ItemListListener( this ) );

        // pick the renderer with the tallest preferred size.
        ImageUtils renderer = null;

        // One renderer serves every row, so the tallest candidate wins. For heights 40, 56 and 48
        // the 56 one is kept. Because the test is strictly greater, a tie keeps the earlier
        // candidate. With no items, renderer stays null.
        for ( Item item : items )
            {
            ImageUtils candidate = new ImageUtils( item );
            Dimension preferredSize = candidate.getPreferredSize();
            if ( renderer == null || preferredSize.height > renderer.getPreferredSize().height )
                {
                renderer = candidate;
                }
            }

        itemList.setCellRenderer( renderer );

        cardLayout = new CardLayout();
        cardPanel = new JPanel( cardLayout );

        for ( Item item : items )
            {
            // Each card is keyed by its item's card name, the same key showCard uses. If two items
            // share a name, CardLayout keeps the later card under it.
            cardPanel.add( item.createCard( this, cardHeight ), item.getCardName() );
            }

        // Only when there is exactly one item, an empty panel is added as a second card under its
        // own name.
        if ( items.size() == 1 )
            cardPanel.add( new JPanel(), strings[2] );

        JPanel cardContainer = new JPanel( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The 10-pixel side insets keep the card away from the list and the dialog edge. BOTH fill
        // with full weights lets the card take all spare space.
        c.insets.left = 10;
        c.insets.right = 10;
        c.fill = GridBagConstraints.BOTH;
        cardContainer.add( cardPanel, c );

        JPanel contentPanel = new JPanel( new BorderLayout() );
        contentPanel.setPreferredSize( dialogSize );

        JScrollPane scrollPane = new JScrollPane( itemList );
        // Only the viewport's height is overridden, to cardHeight. Its preferred width is kept, so
        // the list is as wide as its rows need and as tall as the cards.
        Dimension d = scrollPane.getViewport().getPreferredSize();
        d.height = cardHeight;
        scrollPane.getViewport().setPreferredSize( d );
        contentPanel.add( scrollPane, strings[1] );

        contentPanel.add( cardContainer, strings[0] );

        // Selecting the first row here also notifies the ItemListListener registered above. With
        // no items it selects nothing.
        itemList.setSelectedIndex( 0 );

        return contentPanel;
        }

    /**
     * cardLayout.show does nothing for a name that was never registered, so an item without a card
     * leaves the current card showing. Its activate call still runs first.
     */
    protected void showCard( Item item )
        {
        item.activate();
        cardLayout.show( cardPanel, item.getCardName() );
        }

    /**
     * Package-level static access to the private list field, for other classes in this package.
     */
    static JList getItemList( PageSelectionDialog dialog )
        { return ( dialog.itemList ); }

    // ===========================================================
    // Static "Constant String" Methods
    // ===========================================================

    private static char[] toChars( String S_ )
        {
        // For one-character input only, that character is first XORed with the key decode uses at
        // every fifth position.
        char[] C = S_.toCharArray();
        if ( C.length == 1 )
            C[ 0 ] = (char)( C[ 0 ] ^ 0x2B );
        return ( C );
        }

    /**
     * Each character is XORed with one of five fixed keys, picked by index modulo 5, and the
     * result is interned.
     */
    private static String decode( String S_ )
        {
        char[] C = toChars( S_ );
        for ( int i = 0; i < C.length; i++ )
            {
            char c = C[i];
            int x = 0;
            switch ( i % 5 )
                {
                case 0:
                    x = 0x3B;
                    break;
                case 1:
                    x = 0x6F;
                    break;
                case 2:
                    x = 0x23;
                    break;
                case 3:
                    x = 0x64;
                    break;
                default:
                    x = 0x2B;
                    break;
                }
            C[i] = (char)( c ^ x );
            }
        return ( new String( C ).intern() );
        }

}
