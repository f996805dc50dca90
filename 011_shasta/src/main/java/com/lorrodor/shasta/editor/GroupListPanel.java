/*
 * Stacks one GroupPanel per section of PageManager's current page and keeps them working as an
 * accordion. rebuild detaches and disposes the old groups before creating new ones, then expands
 * the first. Each group reports property changes to this panel, and when one reports becoming
 * selected the others are collapsed. selectPage expands the group built for a given section
 * object.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JPanel;

class GroupListPanel extends JPanel
                     implements PropertyChangeListener
{
   final NavigationPanel owner;
   private static String selectedProperty;

   // Decodes the property name constant.
   static
   {
      char[] chars = "".toCharArray();

      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 105;
               break;
            case 1:
               key = 22;
               break;
            case 2:
               key = 43;
               break;
            case 3:
               key = 117;
               break;
            default:
               key = 73;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      selectedProperty = new String(chars).intern();
   }
   
   public GroupListPanel(NavigationPanel owner)
   {
      super(new GridBagLayout());
      this.owner = owner;
      setOpaque(false);
      rebuild();
   }

   public void rebuild()
   {
      int mode = LoggerFactory.stopFlag;
      int index = 0;
      
      while (true)
      {
         // With stopFlag zero every child is visited; each one is a GroupPanel because this panel
         // adds nothing else.
         if (index < getComponentCount())
         {
            GroupPanel panel = 
               (GroupPanel)getComponent(index);
            // Unhooking and disposing before removeAll makes the old groups and their EntryPanels
            // stop reacting to events.
            panel.removePropertyChangeListener(this);
            panel.clearEntries();
            ++index;
            
            if (mode != 0) break;

            continue;
         }
         removeAll();
         break;
      }

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0; 
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor= 
         GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.fill = 
         GridBagConstraints.HORIZONTAL;
      // Sections come from the page that is current at call time, so rebuild must run again after
      // the current page changes.
      Iterator sections = 
         PageManager.getInstance().getCurrent().getSections().
         iterator();
   
      while (sections.hasNext())
      {
         GroupPanel panel = new GroupPanel(owner,
            (ComponentHost)sections.next());
         panel.addPropertyChangeListener(this);
         add(panel, gridBagConstraints);
         
         // Each group takes the next row, so the first section lands on row 0 and the second on
         // row 1.
         ++gridBagConstraints.gridy;
         
         if (mode != 0)
         {
            return;
         }
         
         if (mode != 0) break;
      }

      // An empty page leaves no groups and nothing expanded.
      if (getComponentCount() > 0)
      {
         ((GroupPanel)getComponent(0)).
            setExpanded(true);
      }
   }

   public void selectPage(ComponentHost page)
   {
      int mode = LoggerFactory.stopFlag;
      int index = 0;
      
      while (index < getComponentCount())
      {
         GroupPanel panel = 
            (GroupPanel)getComponent(index);
         
         // Matches by identity, not equals, so page must be the very object the group was built
         // with.
         if (panel.getPage() == page)
         {
            panel.setExpanded(true);
         }
         ++index;
         
         if (mode != 0) break;
      }
   }

   public void propertyChange(
      PropertyChangeEvent event)
   {
      int mode = LoggerFactory.stopFlag;
      
      // JComponent's boolean firePropertyChange boxes values with Boolean.valueOf, so the identity
      // test against Boolean.TRUE holds for true values. False values are ignored, so the
      // setExpanded(false) calls below cannot start another round here.
      if (event.getPropertyName().equals(
            selectedProperty) &&
          (event.getNewValue() == Boolean.TRUE))
      {
         GroupPanel source = 
            (GroupPanel)event.getSource();
         int index = 0;
         
         do
         {
            if (index >= getComponentCount())
            {
               return;
            }
            GroupPanel panel = 
               (GroupPanel)getComponent(index);
            
            // The source group is skipped, so it stays expanded.
            if (panel != source)
            {
               panel.setExpanded(false);
            }
            ++index;
            
         } while (mode == 0);
      }
   }
}
