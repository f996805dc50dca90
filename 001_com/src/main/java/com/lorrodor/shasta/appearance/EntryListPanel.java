/*
 * Lists the current document's opened sections as a vertical stack of ExpandableEntry rows and
 * listens to each row for property changes. rebuild unhooks and refreshes the old rows, removes
 * them, then creates new rows from DocumentRegistry and expands the first one. propertyChange
 * collapses every other row when one reports expansion, and selectNode expands and selects the row
 * for a given section while deselecting the rest. NavigatorPanel creates this panel and calls
 * rebuild and selectNode.
 */
package com.lorrodor.shasta.appearance;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

final class EntryListPanel extends JPanel implements PropertyChangeListener
{
   /**
    * Handed to every ExpandableEntry this panel creates.
    */
   final NavigatorPanel owner;
   private static final String propertyName;

/*------------------------------------------------------------------------------
 *  Constructors
 */

   public EntryListPanel( NavigatorPanel aOwner )
   {
      super(new GridBagLayout());
      
      owner = aOwner;
      setOpaque( false );
      rebuild();
   }

   public void rebuild()
   {
      int mode = Setting.mode;
      
      Properties2 lItem;

      // the old entries are only removed once all of them have been released
      int i = 0;
      while( true )
      {
         if( i >= getComponentCount() )
         {
            removeAll();
            break;
         }
         ExpandableEntry dComp = (ExpandableEntry) getComponent(i);

         // Unhooking first keeps discarded rows from calling back into this panel after they are
         // removed.
         dComp.removePropertyChangeListener( this );

         // refresh disposes the row's ItemRows so they stop listening to their settings'
         // components.
         dComp.refresh();

         i++;
         if (mode != 0)
            break;
      }

      GridBagConstraints lConstraints = new GridBagConstraints();
      
      // Every row uses column 0 and fills the width; gridy is bumped per added row, so the first
      // row sits at 0 and the second at 1.
      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      Iterator<Properties2> iter = DocumentRegistry.getInstance().getCurrentDocument().getSections().iterator();
      int lCount;
      while( true )
      {
         if( !iter.hasNext() )
         {
            // After a full pass lCount is the number of rows now present, so a document with no
            // opened sections adds and expands nothing.
            lCount = getComponentCount();
            break;
         }
         lItem = iter.next();

         // Only sections DocumentRegistry reports as opened become rows; closed ones are skipped
         // without using a grid row.
         lCount = (DocumentRegistry.getInstance().isOpened(lItem)) ? 1 : 0;

         if (mode != 0)
            break;
         if (lCount != 0) {
            ExpandableEntry lNewComp = new ExpandableEntry( owner, lItem );

            lNewComp.addPropertyChangeListener( this );

            add( lNewComp, lConstraints );

            lConstraints.gridy++;
         }
      }

      // Expanding the first row fires its expansion event, which propertyChange turns into
      // collapsing the other rows.
      if ( lCount > 0 ) {
         ((ExpandableEntry) getComponent(0)).setExpanded( true );
      }
   }

   public void selectNode( Properties2 aEditor )
   {
      int mode = Setting.mode;
      
      ExpandableEntry lComp;

      for( int i = 0; i < getComponentCount(); ) {
         lComp = (ExpandableEntry) getComponent(i);

         // Rows are matched by identity of their section object, not by equals.
         if (lComp.getNode() == aEditor) {
            // Expanding fires the event that collapses the other rows; selecting then refreshes
            // and shows this row's settings.
            lComp.setExpanded( true );

            lComp.setSelected( true );
            if (mode != 0)
               lComp.setSelected( false );
         }
         else {
            lComp.setSelected( false );
         }

         i++;
         if (mode != 0)
            break;
      }
   }

/*------------------------------------------------------------------------------
 *  UI Handling
 */

   public void propertyChange( PropertyChangeEvent event )
   {
      int mode = Setting.mode;
      
      // JComponent's boolean firePropertyChange boxes with Boolean.valueOf, so the identity test
      // against Boolean.TRUE matches expansion events; collapse events carry FALSE and are
      // ignored, so collapsing siblings here does not re-enter this branch.
      if( event.getPropertyName().equals( propertyName ) &&
            event.getNewValue() == Boolean.TRUE )
      {
         ExpandableEntry lNewComp = (ExpandableEntry) event.getSource();

         for( int i = 0; i < getComponentCount(); ) {
            ExpandableEntry lChild = (ExpandableEntry) getComponent(i);

            // The row that just expanded is left open; every other row is collapsed.
            if (lChild != lNewComp) {
               lChild.setExpanded( false );
            }

            i++;
            if (mode != 0)
               break;
         }
      }
   }

   static {
      propertyName = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 97);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 108);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 8);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 123);
            break;
         default:
            a[i] = (char) (a[i] ^ 20);
         }
      return (new String(a)).intern();
   }

}
