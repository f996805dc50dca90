/*
 * Builds one collapsible row of the navigator: a clickable icon and title for a section over a
 * hidden one-column panel holding an ItemRow per setting of that section. Expansion and selection
 * are separate states. setExpanded swaps the border and fires a property change that
 * EntryListPanel reacts to, while setSelected updates each setting's component, shows or hides the
 * child rows and swaps the icon. refresh disposes the child rows; EntryListPanel calls it before
 * discarding the entry.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

final class ExpandableEntry extends JPanel 
{
   private Properties2 node;

   private JLabel iconLabel;
   private JLabel nameLabel;
   private JPanel childPanel;
   private boolean expanded;
   private boolean selected;

   final NavigatorPanel owner;
   
   private static final String propertyName;

/*------------------------------------------------------------------------------
 *  Constructors
 */

   public ExpandableEntry( NavigatorPanel aOwner, Properties2 aNode )
   {
      super(new GridBagLayout());

      int mode = Setting.mode;

      owner = aOwner;
      
      setOpaque( false );
      node = aNode;

      expanded = false;
      selected = false;

      GridBagConstraints lConstraints = new GridBagConstraints();

      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      // The 2-pixel bottom inset applies only to the icon and title row; the insets are replaced
      // before the child panel is added.
      lConstraints.insets.bottom = 2;
      iconLabel = new JLabel( NavigatorPanel.getDefaultIcon() );
      // The icon, the title and the whole panel each get a mouse listener built with this entry
      // and the owning navigator.
      iconLabel.addMouseListener( new ToggleMouseListener( this, aOwner ));

      add( iconLabel, lConstraints );

      lConstraints.gridx++;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      nameLabel = DialogFactory.createLabel( node.getTitle() );
      nameLabel.setFont( NavigatorPanel.getLabelFont() );
      nameLabel.addMouseListener( new ToggleMouseHandler( this, aOwner ));
      add( nameLabel, lConstraints );

      // gridx is still 1, so the child panel sits under the title column, indented by the icon's
      // width.
      lConstraints.gridy++;
      lConstraints.insets = new Insets(0, 0, 0, 0);
      // Zero rows and one column makes GridLayout add one row per ItemRow.
      childPanel = new JPanel( new GridLayout(0, 1, 0, 0) );
      childPanel.setOpaque( false );
      // Stays hidden until setSelected(true) shows it.
      childPanel.setVisible( false );
      for( Setting mList : node.getItems() )
      {
         childPanel.add(new ItemRow( mList ));
         if (mode != 0) {
            return;
         }
      }
      add( childPanel, lConstraints );
      addMouseListener( new ToggleMouseHandler( this, aOwner ));

      // Starts plain; the selected border has the same 4-pixel total thickness, so toggling does
      // not shift the content.
      setBorder( NavigatorPanel.getPlainBorder() );
   }

/*------------------------------------------------------------------------------
 *  UI Handling
 */

   public void setExpanded( boolean aExpanded )
   {
      expanded = aExpanded;

      if( expanded )
      {
         setBorder(NavigatorPanel.getSelectedBorder());
         if (Setting.mode != 0) {
            setBorder(NavigatorPanel.getPlainBorder());
         }
      }
      else
      {
         setBorder(NavigatorPanel.getPlainBorder());
      }
      // The old value is always the opposite of the new one, so an event fires on every call, even
      // when the state did not change.
      firePropertyChange( propertyName, !expanded, expanded );
   }

   public boolean isExpanded()
   {
      return expanded;
   }

   public void setSelected( boolean aSelected )
   {
      int mode = Setting.mode;
      
      selected = aSelected;
      
      if( selected )
      {
         // Each setting's component updates its state before the rows become visible, so they open
         // showing current values.
         Iterator itr = node.getItems().iterator();
         // the children are only shown once every setting has been reloaded
         while( true )
         {
            if( !itr.hasNext() )
            {
               childPanel.setVisible( true );
               break;
            }
            ((Setting) itr.next()).getComponent().updateState();
            if (mode != 0) {
               break;
            }
         }
         if (mode != 0) {
            childPanel.setVisible( false );
         }
      }
      else
      {
         // Deselecting always hides the child rows, whatever the expansion state.
         childPanel.setVisible( false );
      }
      
      if( selected )
      {
         // The icon marks selection; the border set by setExpanded marks expansion.
         iconLabel.setIcon( NavigatorPanel.getSelectedIcon() );
         if (mode != 0) {
            iconLabel.setIcon( NavigatorPanel.getDefaultIcon() );
         }
      } 
      else
      {
      	iconLabel.setIcon( NavigatorPanel.getDefaultIcon() );
      }
   }

   public boolean isSelected()
   {
      return selected;
   }

   public Properties2 getNode()
   {
      return( node );
   }

   /**
    * Disposes every ItemRow, which detaches it from its setting's component and empties it; the
    * rows themselves stay inside childPanel.
    */
   public void refresh()
   {
      int mode = Setting.mode;
      for(int i = 0; i < childPanel.getComponentCount(); ) {
         ((ItemRow)childPanel.getComponent(i)).dispose();
         i++;
         if (mode != 0)
            break;
      }
   }

   static {
      propertyName = decodeString(toCharArray("")).intern();
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      return a;
   }

   /**
    * XORs each character in place with one of five keys picked by index modulo 5 (index 5 reuses
    * the case-0 key) and interns the result.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 32);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 60);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 18);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 10);
            break;
         default:
            a[i] = (char) (a[i] ^ 71);
         }
      return (new String(a)).intern();
   }
}
