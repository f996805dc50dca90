/*
 * Modal dialog that lists pages on the left and shows the selected page's panel on the right, in a
 * CardLayout keyed by page title. createMainComponent builds the list, one card per page and the
 * surrounding layout. showItem activates a page and flips to its card, so it needs that card panel
 * to exist first. On accept the dialog stays open unless the selected page is enabled, and it
 * deactivates pages before the base accept closes it.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * Represents a dialog with a list of pages. Selecting a
 * list item shows the card of the matching page.
 */
public class ListCardDialog extends TwoButtonDialog2 {
   private static final int panelHeight = 300;
   private static final Dimension preferredSize = new Dimension(660, 400);
   /**
    * Title, header and description are resource lookups; each key passes through toXorChars and
    * then fromXorChars.
    */
   private static final String title = QResourceManager.getInstance().getString(
      fromXorChars(toXorChars(""))); //$NON-NLS-1$
   private static final String header = QResourceManager.getInstance().getString(
      fromXorChars(toXorChars(""))); //$NON-NLS-1$
   private static final String description = QResourceManager.getInstance().getString(
      fromXorChars(toXorChars(""))); //$NON-NLS-1$
   
   private List<Page> items;
   private JList list;
   private JPanel contentPanel;
   private CardLayout cardLayout;
   
   // labels[0]  - name of the placeholder card
   // labels[1]  - name of the JList
   // labels[2]  - layout constraint of the list's scroll pane
   // labels[3]  - layout constraint of the card panel
   private static final String[] labels = {
      fromXorChars(toXorChars("")), //$NON-NLS-1$
      fromXorChars(toXorChars("")), //$NON-NLS-1$
      fromXorChars(toXorChars("")), //$NON-NLS-1$
      fromXorChars(toXorChars("")) //$NON-NLS-1$
   };

   /**
    * Creates a dialog that shows the given pages.
    * 
    * @param parent the owner frame.
    * @param list the pages to show.
    */
   public ListCardDialog(Frame parent, List<Page> list) {
      super(parent, title, true, false);
      // Set before layoutComponents, since createMainComponent reads this field.
      this.items = list;
      layoutComponents();
      setResizable(true);
      // pack sizes the dialog from the main panel's 660 by 400 preferred size plus the header and
      // separator.
      pack();
      centerDialog();
   }

   /**
    * Create the top component which is a HeaderPanel.
    */
   @Override
   protected JComponent createTopComponent() {
      return new HeaderPanel(header, description);
   }

   /**
    * Create the bottom component which is a JSeparator
    * that serves as a dividing line.
    */
   @Override
   protected JComponent createBottomComponent() {
      return new JSeparator();
   }
   
   /**
    * Returns null when nothing is selected.
    */
   public Page getSelectedItem() {
      return (Page)this.list.getSelectedValue();
   }
   
   public void setSelectedItem(Page item) {
      // JList clears the selection when the item is null or not in the list, so the check falls
      // back to the first page.
      this.list.setSelectedValue(item, true);
      if (this.list.getSelectedIndex() == -1) {
         this.list.setSelectedIndex(0);
      }
   }
   
   @Override
   public void accept() {
      boolean enabled = AbstractSettingsPanel.enabledGlobally;
      // A disabled selected page keeps the dialog open.
      if (!getSelectedItem().isEnabled()) {
         return;
      }
      // Pages are deactivated in list order before the base accept runs.
      Iterator itor = this.items.iterator();
      while (itor.hasNext()) {
         Page page = (Page)itor.next();
         page.deactivate();
         if (enabled) {
            return;
         }
      }
      super.accept();
   }

   @Override
   protected JComponent createMainComponent() {
      boolean enabled = AbstractSettingsPanel.enabledGlobally;
      // The list model is an array snapshot of items taken now, so later changes to items don't
      // appear in the list.
      this.list = new JList(this.items.toArray());
      this.list.setName(labels[1]);
      this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Selection changes go to a ListSelectionHandler that is given this dialog.
      this.list.addListSelectionListener(new ListSelectionHandler(this));
      
      Iterator itor = this.items.iterator();
      ListItemRenderer longest = null;
      JPanel rightPanel = null;
      boolean measured = true;
      
      // The tallest renderer is used for every list cell.
      while (itor.hasNext()) {
         Page item = (Page)itor.next();
         ListItemRenderer renderer = new ListItemRenderer(item);
         Dimension size = renderer.getPreferredSize();
         if (enabled) {
            rightPanel = longest;
            measured = false;
            break;
         }
         if (longest == null || 
            size.height > longest.getPreferredSize().height) {
            longest = renderer;
         }
      }
      
      // Cards are added under each page's title, the same name showItem passes to CardLayout.show,
      // so titles need to differ for each page to be reachable.
      if (measured) {
         this.list.setCellRenderer(longest);
         this.cardLayout = new CardLayout();
         this.contentPanel = new JPanel(this.cardLayout);
         
         itor = this.items.iterator();
         
         while (itor.hasNext()) {
            Page item = (Page)itor.next();
            // Each page builds its own panel at the shared 300 pixel height.
            JPanel panel = item.createPanel(this, panelHeight);
            this.contentPanel.add(panel, item.getTitle());
            if (enabled) {
               break;
            }
         }
         
         // With exactly one page, a blank extra card is added under labels[0].
         if (this.items.size() == 1) {
            JPanel fake = new JPanel();
            this.contentPanel.add(fake, labels[0]);
         }
         
         rightPanel = new JPanel(new GridBagLayout());
      }
      // One GridBag cell that fills both ways with 10 pixel side insets, so the card panel takes
      // all the right-hand space.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.insets.left = 10;
      constraints.insets.right = 10;
      constraints.fill = GridBagConstraints.BOTH;
      
      rightPanel.add(this.contentPanel, constraints);
      
      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setPreferredSize(preferredSize);
      JScrollPane scrollPane = new JScrollPane(this.list);
      // Keeps the list's natural width but fixes its viewport height to panelHeight, 300.
      Dimension size = scrollPane.getViewport().getPreferredSize();
      size.height = panelHeight;
      scrollPane.getViewport().setPreferredSize(size);
      mainPanel.add(scrollPane, labels[2]);
      mainPanel.add(rightPanel, labels[3]);
      
      // Selects the first page once all cards exist; JList ignores this on an empty list.
      this.list.setSelectedIndex(0);
      
      return mainPanel;
   }
   
   /**
    * Activates the page before flipping to its card; cardLayout and contentPanel must already have
    * been set by createMainComponent.
    */
   protected void showItem(Page item) {
      item.activate();
      this.cardLayout.show(this.contentPanel, item.getTitle());
   }

   /**
    * Gives package classes the dialog's list; it is null before createMainComponent runs.
    */
   static JList listOf(ListCardDialog dialog) {
      return dialog.list;
   }

   /**
    * Only a one-char array is changed, by XOR with 94; other lengths pass through unchanged.
    */
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 94;
      }
      return chars;
   }
   
   /**
    * XORs the given array in place with a key chosen by index mod 5 and returns the interned
    * string; a single char from toXorChars thus ends up XORed with both 94 and 122.
    */
   private static String fromXorChars(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         chars[index] ^= (index % 5 == 0) ? 122 : 
            (index % 5 == 1) ? 32 : (index % 5 == 2) ? 79 : 
               (index % 5 == 3) ? 61 : 94;
      }
      return new String(chars).intern();
   }
}
