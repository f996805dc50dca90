/*
 * Builds the section navigator: a toolbar of section actions, a page selector combo and a list of
 * collapsible section groups, stacked top to bottom with separators between them. It listens to
 * ValueStore, so that a newly selected element expands the group whose section matches the
 * element's style name. It also listens to PageManager task events, which refill the combo's page
 * names or rebuild the groups for a new page. The updating flag marks these programmatic combo
 * changes, and the package's helpers read it through static accessors.
 */
package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.dialog4.TaskListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.app.ValueListener;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.editor.actions.AddSectionAction;
import com.lorrodor.shasta.editor.actions.CopySectionAction;
import com.lorrodor.shasta.editor.actions.MoveSectionDownAction;
import com.lorrodor.shasta.editor.actions.MoveSectionUpAction;
import com.lorrodor.shasta.editor.actions.RemoveSectionAction;
import com.lorrodor.shasta.editor.actions.SectionPropertiesAction;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.ui2.LineSeparator;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class NavigationPanel extends JPanel
   implements ValueListener, TaskListener
{
   /**
    * Static initializers run in textual order; prepareChars and decode read no static fields, so
    * they can be called before any field below is set.
    */
   private static final String comboLabelText = 
      ResourceManager.getInstance().
      getString(decode(prepareChars("")));
   
   /**
    * Takes a font from the current look and feel and derives a 12-point copy once, when the class
    * loads.
    */
   private static final Font labelFont = 
      UIManager.getFont(decode(
      prepareChars(""))).deriveFont(12.0f);
   
   private static final Color borderColor = 
      new Color(147, 175, 224);
   
   /**
    * A 2-pixel line plus 2 pixels of padding gives 4 pixels per side, the same as emptyBorder, so
    * switching between them keeps a group's content in place.
    */
   private static final Border selectedBorder =
      new CompoundBorder(new LineBorder(
      borderColor, 2), 
      new EmptyBorder(2, 2, 2, 2));
   
   private static final Border emptyBorder = 
      new EmptyBorder(4, 4, 4, 4);
   
   /**
    * Both icons load once, when the class loads, and every GroupPanel shares them through the
    * static getters.
    */
   private static final Icon expandedIcon =
      ResourceManager.getInstance().loadIcon(
      decode(prepareChars("")));
   
   private static final Icon collapsedIcon =
      ResourceManager.getInstance().loadIcon(
      decode(prepareChars("")));
   
   private ToolBarPanel toolBar;
   private ContextPopupMenu historyMenu;
   private JComboBox pageCombo;
   /**
    * True while this panel itself changes the combo's contents or selection; isUpdating exposes
    * it.
    */
   private boolean updating = false;
   private GroupListPanel pageList;

   public NavigationPanel()
   {
      super(new GridBagLayout());
      BorderFactory.createCompoundBorder();
      // Toolbar and menu use the same shared action instances, so a button and its menu item act
      // on one action.
      toolBar = createToolBar();
      historyMenu = createHistoryMenu();

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0; 
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
      add(toolBar, gridBagConstraints);
      
      ++gridBagConstraints.gridy;
      add(new LineSeparator(0,
          SystemColor.controlShadow), 
             gridBagConstraints);

      ++gridBagConstraints.gridy;
      add(createPageCombo(), gridBagConstraints);

      ++gridBagConstraints.gridy;
      add(new LineSeparator(0,
          SystemColor.controlShadow), gridBagConstraints);

      ++gridBagConstraints.gridy;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      // createPageList sets pageList, which both event handlers use; the listeners are registered
      // below only after it exists.
      add(createPageList(), gridBagConstraints);

      toolBar.showOverflowItems();
      ValueStore.getInstance().addListener(this);
      PageManager.getInstance().addListener(this);
   }
   
   public void onValueChanged(ValueEvent event)
   {
      toolBar.showOverflowItems();
      Object source = event.getValue();
      
      // Only Element2 values carry a style name. It is looked up as a section of the current page,
      // and nothing happens when either the name or the section is missing.
      if (source != null && source instanceof Element2)
      {
         String path = ((Element2)source).getStyleName();
         
         if (path != null)
         {
            ComponentHost page = PageManager.getInstance().
               getCurrent().findSection(path);
            
            if (page != null)
            {
               pageList.selectPage(page);
            }
         }
      }
   }

   public void onTaskEvent(ChangeEvent2 event)
   {
      int mode = LoggerFactory.stopFlag;
      
      // Types 2, 3 and 4 refill the combo from PageManager's names. Type 3 restores the old index,
      // type 4 selects the first name, and for type 2 DefaultComboBoxModel selects the first added
      // name by itself. Type 1 instead switches to the page named in the event data and rebuilds
      // the groups.
      if ((event.getType() == 2) ||
          (event.getType() == 3) ||
          (event.getType() == 4))
      {
         int index = -1;
         
         if (event.getType() == 3)
         {
            // Read before removeAllElements clears the selection. For example, index 2 is restored
            // after the refill, which needs the new list to hold at least three names.
            index = pageCombo.getSelectedIndex();
         }
         updating = true;
         LinkedList names = 
            PageManager.getInstance().getNames();
         DefaultComboBoxModel model = 
            (DefaultComboBoxModel)pageCombo.getModel();
         model.removeAllElements();
         
         Iterator iterator = names.iterator();
         
         while (true)
         {
            if (!iterator.hasNext())
            {
               // The flag is cleared once all names are added, so the selections made below happen
               // with updating false.
               updating = false;
               break;
            }
            model.addElement(iterator.next());
            
            if (mode != 0) break;
         }
         
         if (index != -1)
         {
            pageCombo.setSelectedIndex(index);
         }
         
         if (event.getType() == 4)
         {
            pageCombo.setSelectedIndex(0);
         }
         
         // With stopFlag zero, the refill path returns here and never reaches the type 1 branch.
         if (mode == 0)
         {
            toolBar.showOverflowItems();
            return;
         }
      }
      
      if (event.getType() == 1)
      {
         updating = true;
         // updating stays true across the selection and the rebuild, so a combo listener checking
         // isUpdating sees them as programmatic changes.
         pageCombo.setSelectedItem(event.getData());
         pageList.rebuild();
         pageList.revalidate();
         pageList.repaint();
         updating = false;
      }
      toolBar.showOverflowItems();
   }

   private ToolBarPanel createToolBar()
   {
      ToolBarPanel toolBar = 
         new ToolBarPanel(0, null, false);
      
      toolBar.addButton(AddSectionAction.instance.createButton());
      toolBar.addButton(CopySectionAction.instance.createButton());
      toolBar.addButton(RemoveSectionAction.instance.createButton());
      toolBar.addSeparator();
      toolBar.addButton(MoveSectionUpAction.instance.createButton());
      toolBar.addButton(MoveSectionDownAction.instance.createButton());
      toolBar.addButton(SectionPropertiesAction.instance.createButton());
      return toolBar;
   }

   private ContextPopupMenu createHistoryMenu()
   {
      ContextPopupMenu menu = new ContextPopupMenu();
      menu.add(AddSectionAction.instance.createMenuItem());
      menu.add(CopySectionAction.instance.createMenuItem());
      menu.add(RemoveSectionAction.instance.createMenuItem());
      menu.addSeparator();
      menu.add(MoveSectionUpAction.instance.createMenuItem());
      menu.add(MoveSectionDownAction.instance.createMenuItem());
      menu.add(SectionPropertiesAction.instance.createMenuItem());
      return menu;
   }

   private JComponent createPageCombo()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      
      LinkedList names = 
         PageManager.getInstance().getNames();
      
      pageCombo = new JComboBox<>(names.toArray());
      // The path text must equal one of the names in the list; otherwise JComboBox leaves the
      // first name selected.
      pageCombo.setSelectedItem(
         PageManager.getInstance().getCurrent().
            getPathText());
      // The listener is added after the initial selection, so building the combo sends it no
      // action event.
      pageCombo.addActionListener(
         new ComboBoxListener(this));

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0; 
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = 
         GridBagConstraints.WEST;
      // Six pixels surround the label. The combo drops its left margin, so the label's right
      // margin is the only gap between the two.
      gridBagConstraints.insets.top = 6;
      gridBagConstraints.insets.left = 6;
      gridBagConstraints.insets.bottom = 6;
      gridBagConstraints.insets.right = 6;
      panel.add(new JLabel(comboLabelText), 
         gridBagConstraints);
      
      ++gridBagConstraints.gridx;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets.left = 0;
      gridBagConstraints.fill = 
         GridBagConstraints.HORIZONTAL;
      panel.add(pageCombo, gridBagConstraints);
      return panel;
   }

   private JPanel createPageList()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBackground(SystemColor.window);

      GridBagConstraints gridBagConstraints;

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0; 
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = 
         GridBagConstraints.WEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.fill = 
         GridBagConstraints.HORIZONTAL;
      pageList = new GroupListPanel(this);
      panel.add(pageList, gridBagConstraints);

      ++gridBagConstraints.gridy;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.fill = 
         GridBagConstraints.BOTH;
      // Glue in a weighted last row takes the spare height and keeps the groups packed at the top.
      panel.add(Box.createGlue(), 
         gridBagConstraints);
      
      JScrollPane scrollPane = new JScrollPane(panel);
      scrollPane.setBorder(
         BorderFactory.createEmptyBorder());
      return panel;
   }

   /**
    * These static accessors take the panel as an argument, letting other classes in this package
    * read its private state.
    */
   static boolean isUpdating(NavigationPanel panel)
   {
      return panel.updating;
   }

   static JComboBox getPageCombo(
      NavigationPanel panel)
   {
      return panel.pageCombo;
   }

   static Font getLabelFont()
   {
      return labelFont;
   }

   static Icon getCollapsedIcon()
   {
      return collapsedIcon;
   }

   static ContextPopupMenu getHistoryMenu(
      NavigationPanel panel)
   {
      return panel.historyMenu;
   }

   static Border getEmptyBorder()
   {
      return emptyBorder;
   }

   static Border getSelectedBorder()
   {
      return selectedBorder;
   }

   static Icon getExpandedIcon()
   {
      return expandedIcon;
   }

   // First step of decoding an encoded string constant.
   private static char[] prepareChars(String text)
   {
      char[] chars = text.toCharArray();

      // Only a one-character input gets the extra 0x5a XOR; inputs of any other length pass to
      // decode unchanged.
      if (chars.length == 1)
      {
         chars[0] ^= 0x5a;
      }
      return chars;
   }

   // XORs the characters with a repeating five-value key.
   private static String decode(char[] chars)
   {
      // Works on the given array in place and interns the result, so equal decoded constants share
      // one String instance.
      for (int index = 0; index < chars.length; ++index)
      {
         int key;

         switch (index % 5)
         {
            case 0:
               key = 84;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 34;
               break;
            default:
               key = 90;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
