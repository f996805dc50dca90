/*
 * Builds the appearance navigator: a toolbar, a combo box of document names and a scrollable
 * EntryListPanel of the current document's sections, separated by lines. It listens to
 * SelectionModel, so selecting a Node with a style id selects the matching section entry. It also
 * listens to DocumentRegistry, so changes to the document list reload the combo box and a type-1
 * event rebuilds the entry list. The updating flag marks these programmatic combo changes and is
 * readable through isUpdating. Static accessors share the menu, combo box, font, borders and icons
 * with the package's entry classes.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.dialogs.ChangeListener2;
import com.lorrodor.shasta.dialogs.ProjectEvent;
import com.lorrodor.shasta.appearance.actions.DeleteOptionsAction;
import com.lorrodor.shasta.appearance.actions.NodeInsertAction;
import com.lorrodor.shasta.appearance.actions.RestoreChangesAction;
import com.lorrodor.shasta.appearance.actions.RestoreHistoryAction;
import com.lorrodor.shasta.appearance.actions.TopNodeInsertAction;
import com.lorrodor.shasta.appearance.actions.WeightChangerAction;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionListener;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.session.ValueEvent;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.help.ToolBarPanel;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class NavigatorPanel extends JPanel implements SelectionListener, ChangeListener2
{
   /**
    * These statics are built once in the static initializer and shared by every entry and row.
    */
   private static final Font labelFont;
   private static final Border selectedBorder;
   private static final Border plainBorder;
   private static final Icon selectedIcon;
   private static final Icon defaultIcon;

   private static final String comboLabelText;
   private static final Color borderColor;

   private ToolBarPanel toolbar;
   private ContextPopupMenu menu;

   private JComboBox comboBox;
   /**
    * True while this panel itself refills the combo box or changes its selection; other classes
    * read it through isUpdating.
    */
   private boolean updating = false;
   /**
    * Assigned in createListPanel, which the constructor runs before registering listeners.
    */
   private EntryListPanel entryList;

/*------------------------------------------------------------------------------
 *  Constructors
 */

   public NavigatorPanel()
   {
      super(new GridBagLayout());

      BorderFactory.createCompoundBorder();

      toolbar = createToolbar();
      menu = createMenu();

      GridBagConstraints lConstraints = new GridBagConstraints();
      
      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      // Rows 0 to 4 top-down are toolbar, separator, combo panel, separator and list; only the
      // list row gets weighty 1 and fills both ways, so extra height goes to it.
      add(toolbar, lConstraints);

      lConstraints.gridy++;
      add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), lConstraints);

      lConstraints.gridy++;
      add(createComboPanel(), lConstraints);

      lConstraints.gridy++;
      add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), lConstraints);

      lConstraints.gridy++;
      lConstraints.weighty = 1.0;
      lConstraints.fill = GridBagConstraints.BOTH;
      // createListPanel also assigns entryList, so it must run before the listeners below are
      // registered.
      add(new JScrollPane(createListPanel()), lConstraints);
      toolbar.showOverflowItems();

      // Registered last, after comboBox and entryList exist, because both callbacks use them.
      SelectionModel.getInstance().addListener(this);
      DocumentRegistry.getInstance().addListener(this);
   }

/*------------------------------------------------------------------------------
 *  Event Handling
 */

   public void selectionChanged(ValueEvent event)
   {
      String lName;
      Object lSrc;
   
      toolbar.showOverflowItems();
      lSrc = event.getValue();
      // instanceof is false for null, so a cleared selection changes nothing.
      if( null != lSrc && lSrc instanceof Node )
      {
         if( null != ( lName = ((Node) lSrc).getStyleId() ))
         {
            Properties2 lEditor;
   
            // findSection returning null, such as for a style id the current document lacks,
            // leaves the entry list unchanged.
            if( null != ( lEditor = DocumentRegistry.getInstance().getCurrentDocument().findSection( lName )))
            {
               entryList.selectNode( lEditor );
            }
         }
      }
   }
   
   public void projectChanged(ProjectEvent event)
   {
      int mode = Setting.mode;

      // Types 2, 3 and 4 reload the combo box names; type 1 is handled further down.
      if( event.getType() == 2 ||
            event.getType() == 3 ||
            event.getType() == 4 )
      {
         int selectedIndex = -1;

         // Only type 3 keeps the current selection, and the index is read before the model is
         // cleared.
         if( event.getType() == 3 )
         {
            selectedIndex = comboBox.getSelectedIndex();
         }
         updating = true;
         LinkedList<String> lMemo = DocumentRegistry.getInstance().listDocumentNames();
         DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();

         // DefaultComboBoxModel selects the first element added to an empty model, so after the
         // reload the first name is selected until the lines below change it.
         model.removeAllElements();
         Iterator<String> iter = lMemo.iterator();
         // the updating flag is only cleared once every name has been added
         while (true)
         {
            if (!iter.hasNext())
            {
               updating = false;
               break;
            }
            model.addElement( iter.next() );
            if (mode != 0)
            {
               break;
            }
         }

         if (selectedIndex != -1)
         {
            comboBox.setSelectedIndex(selectedIndex);
         }

         // Type 4 always ends with the first name selected.
         if( event.getType() == 4 )
         {
            comboBox.setSelectedIndex(0);
         }
         // With Setting.mode at zero, handling of types 2 to 4 ends here.
         if (mode == 0)
         {
            toolbar.showOverflowItems();
            return;
         }
      }
      if( event.getType() == 1 )
      {
         // The flag brackets the selection change so the change can be told apart from a user
         // choice.
         updating = true;
         comboBox.setSelectedItem( event.getName() );
         // Rebuilding replaces the entry components, so revalidate and repaint are needed for the
         // new rows to lay out and show.
         entryList.rebuild();
         entryList.revalidate();
         entryList.repaint();
         updating = false;
      }

      toolbar.showOverflowItems();
   }

/*------------------------------------------------------------------------------
 *  Implementation / Helpers
 */

   private ToolBarPanel createToolbar()
   {
      // Both the toolbar and the popup menu are built from the same action singletons in the same
      // order, with a separator after the third.
      ToolBarPanel lToolbar = new ToolBarPanel( 0, null, false );

      lToolbar.addButton( RestoreHistoryAction.INSTANCE.createToolItem() );
      lToolbar.addButton( RestoreChangesAction.INSTANCE.createToolItem() );
      lToolbar.addButton( DeleteOptionsAction.INSTANCE.createToolItem() );
      lToolbar.addSeparator();
      lToolbar.addButton( TopNodeInsertAction.INSTANCE.createToolItem() );
      lToolbar.addButton( NodeInsertAction.INSTANCE.createToolItem() );
      lToolbar.addButton( WeightChangerAction.INSTANCE.createToolItem() );
      return lToolbar;
   }

   private ContextPopupMenu createMenu()
   {
      ContextPopupMenu lMenu = new ContextPopupMenu();

      lMenu.add( RestoreHistoryAction.INSTANCE.createMenuItem() );
      lMenu.add( RestoreChangesAction.INSTANCE.createMenuItem() );
      lMenu.add( DeleteOptionsAction.INSTANCE.createMenuItem() );
      lMenu.addSeparator();
      lMenu.add( TopNodeInsertAction.INSTANCE.createMenuItem() );
      lMenu.add( NodeInsertAction.INSTANCE.createMenuItem() );
      lMenu.add( WeightChangerAction.INSTANCE.createMenuItem() );
      return lMenu;
   }

   private JComponent createComboPanel()
   {
      JPanel lPanel = new JPanel(new GridBagLayout());
      LinkedList<String> lMemo = DocumentRegistry.getInstance().listDocumentNames();
   
      // setSelectedItem on a non-editable combo box only takes effect if the current document's
      // display text equals one of the listed names.
      comboBox = new JComboBox( lMemo.toArray() );
      comboBox.setSelectedItem( DocumentRegistry.getInstance().getCurrentDocument().getDisplayText() );
      // The listener is added after the initial selection, so that selection does not reach it.
      comboBox.addActionListener( new PresetSelectionListener( this ));
   
      GridBagConstraints lConstraints = new GridBagConstraints();
      
      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      // Six-pixel insets surround the label; the combo gets no left inset, so the label's right
      // inset is the only gap between them.
      lConstraints.insets.top = 6;
      lConstraints.insets.left = 6;
      lConstraints.insets.bottom = 6;
      lConstraints.insets.right = 6;
      lPanel.add(new JLabel(comboLabelText), lConstraints);

      lConstraints.gridx++;
      lConstraints.weightx = 1.0;
      lConstraints.insets.left = 0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      lPanel.add( comboBox, lConstraints );
      return lPanel;
   }

   private JPanel createListPanel()
   {
      JPanel lPanel = new JPanel(new GridBagLayout());
            
      lPanel.setBackground(SystemColor.window);
      GridBagConstraints lConstraints = new GridBagConstraints();
      
      lConstraints.gridx = 0;
      lConstraints.gridy = 0;
      lConstraints.anchor = GridBagConstraints.WEST;
      lConstraints.weightx = 1.0;
      lConstraints.fill = GridBagConstraints.HORIZONTAL;
      entryList = new EntryListPanel( this );
      lPanel.add(entryList, lConstraints);

      lConstraints.gridy++;
      lConstraints.weighty = 1.0;
      lConstraints.fill = GridBagConstraints.BOTH;
      // The glue takes all spare height with weighty 1, keeping the entries packed at the top.
      lPanel.add(Box.createGlue(), lConstraints);

      JScrollPane lScroll = new JScrollPane( lPanel );
      
      lScroll.setBorder( BorderFactory.createEmptyBorder() );
      // The constructor wraps the returned panel in its own JScrollPane.
      return lPanel;
   }

   /**
    * Static accessors taking the instance let package classes read this panel's private state.
    */
   static ContextPopupMenu getMenu( NavigatorPanel comp )
   {
      return comp.menu;
   }

   static boolean isUpdating( NavigatorPanel comp )
   {
      return comp.updating;
   }

   static JComboBox getComboBox( NavigatorPanel comp )
   {
      return comp.comboBox;
   }

   static Font getLabelFont()
   {
      return labelFont;
   }

   static Border getPlainBorder()
   {
      return plainBorder;
   }

   static Border getSelectedBorder()
   {
      return selectedBorder;
   }

   static Icon getSelectedIcon()
   {
      return selectedIcon;
   }

   static Icon getDefaultIcon()
   {
      return defaultIcon;
   }


   static {
      comboLabelText = QResourceManager.getInstance().getString(decodeString(toCharArray("")));
      // UIManager.getFont returns null for an unknown key, which would make deriveFont throw
      // during class initialization.
      labelFont = UIManager.getFont(decodeString(toCharArray(""))).deriveFont(12.0F);
      borderColor = UIManager.getColor(decodeString(toCharArray("")));
      // A 2-pixel line plus 2 pixels of padding gives 4 pixels, the same thickness as plainBorder,
      // so content does not move when an entry is expanded.
      selectedBorder = new CompoundBorder(
            new LineBorder(borderColor, 2),
            new EmptyBorder(2, 2, 2, 2));
      plainBorder = new EmptyBorder(4, 4, 4, 4);
      selectedIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
      defaultIcon = QResourceManager.getInstance().getImage(decodeString(toCharArray("")));
   }

   private static char[] toCharArray(String s) {
      char[] a = s.toCharArray();
      // A one-character input is XORed with 8 before decodeString applies its own keys.
      if (a.length == 1)
         a[0] = (char) (a[0] ^ 8);
      return a;
   }

   /**
    * XORs each character in place with one of five keys picked by index modulo 5 (index 10 reuses
    * the case-0 key) and interns the result.
    */
   private static String decodeString(char[] a) {
      for (int i = 0, len = a.length; i < len; i++)
         switch (i % 5) {
         case 0:
            a[i] = (char) (a[i] ^ 69);
            break;
         case 1:
            a[i] = (char) (a[i] ^ 44);
            break;
         case 2:
            a[i] = (char) (a[i] ^ 113);
            break;
         case 3:
            a[i] = (char) (a[i] ^ 13);
            break;
         default:
            a[i] = (char) (a[i] ^ 8);
         }
      return (new String(a)).intern();
   }
}
