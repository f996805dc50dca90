/*
 * Renders one page section as a collapsible group: an antialiased title with an expand or collapse
 * icon above a hidden single-column stack of EntryPanels, one per setting of the page. setExpanded
 * switches the border, icon and entry visibility, and asks each setting's action to update its
 * state before the entries appear. It then fires a boolean property change that the owning list
 * can use to collapse the other groups. clearEntries unhooks the entries from their actions.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.AntialiasedLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

class GroupPanel extends JPanel
{
   private ComponentHost page;
   private JLabel titleLabel;
   private boolean expanded;
   private JPanel entriesPanel;
   final NavigationPanel owner;
   private static String expandedProperty;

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
               key = 47;
               break;
            case 1:
               key = 85;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 31;
               break;
            default:
               key = 81;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      expandedProperty = new String(chars).intern();
   }
   
   public GroupPanel(NavigationPanel owner, 
                     ComponentHost page)
   {
      super(new GridBagLayout());
      int mode = LoggerFactory.stopFlag;
      this.owner = owner;
      setOpaque(false);
      this.page= page;
      expanded= false;

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx= 0; 
      gridBagConstraints.gridy= 0;
      gridBagConstraints.anchor= 
         GridBagConstraints.WEST;
      gridBagConstraints.weightx= 1.0;
      gridBagConstraints.fill= 
         GridBagConstraints.HORIZONTAL;
      // Two pixels below the title separate it from the entries.
      gridBagConstraints.insets.bottom= 2;
      titleLabel= 
         new AntialiasedLabel(this.page.getName());
      titleLabel.setFont(
         NavigationPanel.getLabelFont());
      titleLabel.setIcon(
         NavigationPanel.getCollapsedIcon());
      // Six pixels sit between the icon and the title text.
      titleLabel.setIconTextGap(6);
      add(titleLabel, gridBagConstraints);

      ++gridBagConstraints.gridy;
      gridBagConstraints.insets= 
         new Insets(0, 0, 0, 0);
      // Zero rows with one column lets GridLayout add one equal-height row per entry.
      entriesPanel= new JPanel(
         new GridLayout(0, 1, 0, 0));
      entriesPanel.setOpaque(false);

      // Groups start collapsed; setExpanded(true) shows the entries.
      entriesPanel.setVisible(false);
      Iterator iterator= this.page.getSettings().iterator();

      while (true)
      {
         if (iterator.hasNext())
         {
            entriesPanel.add(new EntryPanel(
               (Setting)iterator.next()));

            if (mode != 0) break;

            continue;
         }
         add(entriesPanel, gridBagConstraints);
         addMouseListener(new ContextMenuMouseAdapter(
            this, owner));
         // Starts with the unselected border; setExpanded swaps it for the selected one.
         setBorder(NavigationPanel.getEmptyBorder());
         break;
      }

      if ((LoggerFactory.stopFlag != 0))
      {
         ++mode;
         LoggerFactory.stopFlag = mode;
      }
   }

   public void setExpanded(boolean expanded)
   {
      int mode = LoggerFactory.stopFlag;
      this.expanded = expanded;

      // Leaving this block early skips the collapsed state below.
      update:
      {
         // When expanding with stopFlag zero, every setting's action is updated, the entries are
         // shown, and break update skips the collapse lines. Collapsing falls straight through to
         // those lines.
         if (this.expanded)
         {
            setBorder(
               NavigationPanel.getSelectedBorder());
            // Actions are updated before setVisible(true), so their state changes land before the
            // entries become visible.
            Iterator iterator = page.getSettings().iterator();

            while (true)
            {
               if (iterator.hasNext())
               {
                  ((Setting)iterator.next()).getAction().updateState();

                  if (mode == 0) continue;
               }
               else
               {
                  entriesPanel.setVisible(true);
               }

               if (mode == 0) break update;

               break;
            }
         }
         setBorder(NavigationPanel.getEmptyBorder());
         entriesPanel.setVisible(false);
      }

      if (this.expanded)
      {
         titleLabel.setIcon(
            NavigationPanel.getExpandedIcon());
         
         if (mode != 0)
         {
            titleLabel.setIcon(NavigationPanel.getCollapsedIcon());
         }
      } 
      else
      {
         titleLabel.setIcon(NavigationPanel.getCollapsedIcon());
      }
      // Old and new values always differ, so the event always fires, and listeners receive the new
      // state as a boxed Boolean.
      firePropertyChange(expandedProperty,!this.expanded,this.expanded);
   }

   public boolean isExpanded()
   {
      return expanded;
   }

   public ComponentHost getPage()
   {
      return page;
   }

   public void clearEntries()
   {
      int mode = LoggerFactory.stopFlag;
      int index = 0;
      
      // Only disposes the entries; they remain children of entriesPanel but no longer follow their
      // actions.
      while (index < entriesPanel.getComponentCount())
      {
         ((EntryPanel)entriesPanel.getComponent(
            index)).dispose();
         ++index;
         
         if (mode != 0) break;
      }
   }
}
