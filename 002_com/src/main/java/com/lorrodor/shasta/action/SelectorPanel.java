/*
 * Lets the user pick one SWF item from the page that holds the edited action's target, and edit
 * that item's settings on its own card. The combo lists the page's SwfItem children, and
 * ComboSelectionListener shows the card named by the chosen node id. When the stored position is
 * -1, onEnter rebuilds the list and cards; otherwise it reselects and populates the stored id.
 * onExit saves the selected id and lets its card write values. A stored id can only be found after
 * a rebuild has filled the combo.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action7.ImportImageAction;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SelectorPanel extends BasePanel implements ActionListener {

   /**
    * Last action given to onEnter; addNewItem reuses it, so onEnter must run before the button is
    * pressed.
    */
   private ContentItem2 item;

   /**
    * combo, cards and cardPanel stay in step: each combo entry has a DelayPanel card named by its
    * node id as a decimal string.
    */
   private JComboBox combo;
   private QCardLayout cards;
   private JPanel cardPanel;

   // Creates a new item and selects it.
   private JButton button;
   private static final Icon icon;
   private static final String label;
   private static final String tooltip;

   // Owning dialog.
   private TwoButtonDialog project;


   /**
    * Lays out four rows: the label, the combo with the add button, the card panel, and glue that
    * takes the spare height.
    */
   public SelectorPanel( TwoButtonDialog project ) {
      super( new GridBagLayout() );

      this.project = project;
      this.combo = new JComboBox();
      this.combo.setRenderer( new ItemCellRenderer3() );
      this.combo.addActionListener( new ComboSelectionListener( this ) );

      this.cards = new QCardLayout();
      this.cardPanel = new JPanel( this.cards );

      // One constraints object is reused for every row, so a field set for one row carries into
      // the next unless it is reassigned; for example, the left inset of 3 also applies to the
      // card panel and the glue.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.anchor = GridBagConstraints.WEST;
      this.add( new JLabel( label ), constraints );

      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = 1;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      this.add( this.combo, constraints );
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.left = 3;
      this.button = new ToolbarButton( icon );
      this.button.addActionListener( this );
      this.button.setToolTipText( tooltip );
      this.add( this.button, constraints );


      constraints.gridx = 0;
      constraints.gridy++;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      this.add( this.cardPanel, constraints );

      // Eat all additional vertical space.
      constraints.gridx = 0;
      constraints.gridy++;
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.BOTH;
      this.add( Box.createGlue(), constraints );

      this.addComponentListener(new ItemCountAdapterC( this ) );
   }

   @Override
   public void onEnter( Attribute2 action ) {
      this.item = ( ContentItem2 )action;

      // -1 means no item is chosen yet and triggers a rebuild; any other value is taken as the
      // node id of a previously chosen SwfItem.
      int cardId = this.item.getPosition();

      Node flashGrid = action.getTarget().getOwner();

      if ( cardId == -1 ) {
         // Collect the SWF items of the page.
         // Each item gets a panel in the cards container,
         // which is shown when the item is selected in the combo box.

         this.combo.removeAllItems();
         this.cardPanel.removeAll();

         // A target without an owner leaves the combo and the card panel empty.
         if ( flashGrid != null ) {
            Page page = ( Page )flashGrid.findAncestor( Page.class );
            LinkedList list = new LinkedList();
            // Cards are added in page child order, matching the combo entries built from the same
            // list.
            for( Node node : page.getChildren() ) {
               if ( node instanceof SwfItem ) {
                  SwfItem flash = ( SwfItem )node;
                  list.add( flash );
                  DelayPanel panel = new DelayPanel( flash );
                  String cardIdStr = String.valueOf( flash.getNodeId() );
                  this.cardPanel.add( panel, cardIdStr );
               }
            }
            this.combo.setModel( new DefaultComboBoxModel( list.toArray() ) );
         }

         // With no SWF items nothing is selected, and onExit later leaves the action untouched.
         if ( this.combo.getItemCount() <= 0 ) {
            return;
         }

         // Selecting through the combo fires its action listener, which shows the first item's
         // card.
         this.combo.setSelectedIndex( 0 );
         return;
      }

      // No rebuild happens on this path. The stored id is looked up among the current entries, and
      // if none matches, the selection and cards stay as they were.
      for( int i = 0; i < this.combo.getItemCount(); i++ ) {
         SwfItem flash = ( SwfItem )this.combo.getItemAt( i );
         if ( flash.getNodeId() == cardId ) {
            DelayPanel delayPanel = ( DelayPanel )this.cards.getComponentByName( String.valueOf( cardId ) );
            // The card is filled from the action before the selection switches to it.
            delayPanel.populate( this.item );
            this.combo.setSelectedIndex( i );
            break;
         }
      }
   }

   @Override
   public void onExit( Attribute2 action ) {
      // The action must be a ContentItem2, otherwise a ClassCastException occurs.
      ContentItem2 loop = ( ContentItem2 )action;
      SwfItem flash = ( SwfItem )this.combo.getSelectedItem();

      // The combo box may have no selection.
      if ( flash != null ) {
         // Stores the chosen node id so that a later onEnter finds the same entry, then lets that
         // item's card copy its values into the action.
         loop.setPosition( flash.getNodeId() );
         DelayPanel controlsPanel = ( DelayPanel )this.cards.getComponentByName( String.valueOf( flash.getNodeId() ) );
         controlsPanel.apply( loop );
      }
   }

   @Override
   public void actionPerformed( ActionEvent event ) {
      if ( event.getSource() == this.button ) {
         this.addNewItem();
      }
   }

   /**
    * Requires that onEnter has already run, since item is passed back into it; a null item fails
    * at getPosition.
    */
   private void addNewItem() {
      // Save user selection, so it can be restored later.
      Object view = EventDispatcher.getInstance().getValue();

      // Runs the import with a null event; the panel is then refreshed through onEnter.
      ImportImageAction.instance.actionPerformed( null );

      onEnter( item );

      // Picks the last entry; an empty combo gets index -1, which clears the selection.
      this.combo.setSelectedIndex( this.combo.getItemCount() - 1 );

      // Enable the Confirm button.
      this.project.getConfirmButton().setEnabled( true );

      // Restore user selection back.
      EventDispatcher.getInstance().setValue( this.project, view );
   }

   /**
    * Static accessors that let the listener classes in this package reach the panel's private
    * components.
    */
   static JComboBox comboOf( SelectorPanel panel ) {
      return panel.combo;
   }

   static JPanel cardPanelOf( SelectorPanel panel ) {
      return panel.cardPanel;
   }

   static QCardLayout cardsOf( SelectorPanel panel ) {
      return panel.cards;
   }

   static TwoButtonDialog projectOf( SelectorPanel panel ) {
      return panel.project;
   }

   static {
      // Runs once at class initialization, looking up the label, tooltip and icon before any
      // constructor uses them.
      QResourceManager qrm = QResourceManager.getInstance();

      String s;

      s = "";
      label = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      tooltip = qrm.getString( decodeChars( toXorChars( s ) ) );

      s = "";
      icon = qrm.getImage( decodeChars( toXorChars( s ) ) );
   }

   /**
    * XORs each char in place with the char of a fixed key at the same index modulo the key length,
    * then interns the text.
    */
   private static String decodeChars( final char[] chars ) {
      for( int i = 0, size = chars.length; i < size; i++ ) {
         chars[ i ] ^= ( char )"FY\noE".charAt( i % "FY\noE".length() );
      }
      return new String( chars ).intern();
   }

   /**
    * Returns the string's chars unchanged; only decodeChars transforms them.
    */
   private static char[] toXorChars( final String value ) {
      final char[] chars = value.toCharArray();
      return chars;
   }

}
