package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.dialogs.actions.DeleteProjectAction;
import com.lorrodor.shasta.dialogs.actions.DuplicateProjectAction;
import com.lorrodor.shasta.dialogs.actions.ExportProjectAction;
import com.lorrodor.shasta.dialogs.actions.ImportProjectAction;
import com.lorrodor.shasta.actions2.ProjectListAction;
import com.lorrodor.shasta.dialogs.actions.RenameProjectAction;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class MainPanel extends JPanel implements StateListener, ChangeListener2
{
   public MainPanel()
   {
      super( new GridBagLayout() );
      BorderFactory.createCompoundBorder();
      toolBar = createToolBar();
      popupMenu = createPopupMenu();

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      add( toolBar, constraints );
      constraints.gridy++;
      add( new LineSeparator( SwingConstants.HORIZONTAL, SystemColor.controlShadow ), constraints );
      constraints.gridy++;
      add( createComboPanel(), constraints );
      constraints.gridy++;
      add( new LineSeparator( SwingConstants.HORIZONTAL, SystemColor.controlShadow ), constraints );
      constraints.gridy++;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.BOTH;
      add( new JScrollPane( createListPanel() ), constraints );
      
      toolBar.showOverflowItems();
      EventDispatcher.getInstance().addListener( this );
      ProjectManager.getInstance().addListener( this );
   }

   public void onSelectionChanged( StateEvent ev )
   {
      toolBar.showOverflowItems();
      Object selected = ev.getPayload();
      if ( selected != null && selected instanceof Node )
      {
         String itemName = ( (Node)selected ).getStyleId();
         if ( itemName != null )
         {
            ProjectNode treeItem = ProjectManager.getInstance().getCurrentProject().findItem( itemName );
            if ( treeItem != null ) listPanel.select( treeItem );
         }
      }
   }

   @Override
   public void projectChanged( ProjectEvent changeEvent )
   {
      int flag = LoggerFactory.stopFlag;
      if ( changeEvent.getType() == 2 || changeEvent.getType() == 3 || changeEvent.getType() == 4 )
      {
         int selectedPos = -1;
         if ( changeEvent.getType() == 3 )
            selectedPos = comboBox.getSelectedIndex();

         updatingCombo = true;
         LinkedList profileNames = ProjectManager.getInstance().getProjectNames();
         DefaultComboBoxModel model = (DefaultComboBoxModel)comboBox.getModel();
         model.removeAllElements();
         for ( Iterator iter = profileNames.iterator(); ; ) 
         {
            if ( !iter.hasNext() )
            {
               updatingCombo = false;
               break;
            }
            model.addElement( iter.next() );
            if ( flag != 0 ) break;
         }

         if ( selectedPos != -1 ) comboBox.setSelectedIndex( selectedPos );
         if ( changeEvent.getType() == 4 ) comboBox.setSelectedIndex( 0 );
         
         if ( flag == 0 )
         {
            toolBar.showOverflowItems();
            return;
         }
      }
      if ( changeEvent.getType() == 1 )
      {
         updatingCombo = true;
         comboBox.setSelectedItem( changeEvent.getName() );
         listPanel.rebuild();
         listPanel.revalidate();
         listPanel.repaint();
         updatingCombo = false;
      }
      toolBar.showOverflowItems();
   }

   private ToolBarPanel createToolBar()
   {
      ToolBarPanel rt = new ToolBarPanel( SwingConstants.HORIZONTAL, null, false );
      rt.addButton( ProjectListAction.instance.createButton() );
      rt.addButton( DuplicateProjectAction.INSTANCE.createButton() );
      rt.addButton( RenameProjectAction.INSTANCE.createButton() );
      rt.addSeparator();
      rt.addButton( ImportProjectAction.INSTANCE.createButton() );
      rt.addButton( ExportProjectAction.INSTANCE.createButton() );
      rt.addButton( DeleteProjectAction.INSTANCE.createButton() );
      return rt;
   }

   private ContextPopupMenu createPopupMenu()
   {
      ContextPopupMenu rt = new ContextPopupMenu();
      rt.add( ProjectListAction.instance.createMenuItem() );
      rt.add( DuplicateProjectAction.INSTANCE.createMenuItem() );
      rt.add( RenameProjectAction.INSTANCE.createMenuItem() );
      rt.addSeparator();
      rt.add( ImportProjectAction.INSTANCE.createMenuItem() );
      rt.add( ExportProjectAction.INSTANCE.createMenuItem() );
      rt.add( DeleteProjectAction.INSTANCE.createMenuItem() );
      return rt;
   }

   private JComponent createComboPanel()
   {
      JPanel panel = new JPanel( new GridBagLayout() );

      java.util.LinkedList profileNames = ProjectManager.getInstance().getProjectNames();
      comboBox = new JComboBox( profileNames.toArray() );
      comboBox.setSelectedItem( ProjectManager.getInstance().getCurrentProject().getLabel() );
      comboBox.addActionListener( new ProfileSelectListener( this ) );

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets.top = 6;
      constraints.insets.left = 6;
      constraints.insets.bottom = 6;
      constraints.insets.right = 6;
      panel.add( new JLabel( comboLabel ), constraints );
      constraints.gridx++;
      constraints.weightx = 1;
      constraints.insets.left = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add( comboBox, constraints );

      return panel;
   }

   private JPanel createListPanel()
   {
      JPanel panel = new JPanel( new GridBagLayout() );
      panel.setBackground( SystemColor.window );

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      listPanel = new ItemListPanel( this );
      panel.add( listPanel, constraints );
      constraints.gridy++;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.BOTH;
      panel.add( Box.createGlue(), constraints );

      JScrollPane scrollPane = new JScrollPane( panel );
      scrollPane.setBorder( BorderFactory.createEmptyBorder() );
      return panel;
   }

   private ToolBarPanel toolBar;
   private ContextPopupMenu popupMenu;
   private JComboBox comboBox;
   private boolean updatingCombo = false;
   private ItemListPanel listPanel;

   private static final String comboLabel;
   private static final java.awt.Font labelFont;
   private static final Color highlightColor;
   private static final Border frameBorder;
   private static final Border paddingBorder;
   private static final Icon primaryIcon;
   private static final Icon secondaryIcon;

   static boolean isUpdatingCombo(MainPanel w) { return w.updatingCombo; }
   static JComboBox getComboBox(MainPanel w) { return w.comboBox; }
   static Icon getSecondaryIcon() { return secondaryIcon; }
   static java.awt.Font getLabelFont() { return labelFont; }
   static ContextPopupMenu getPopupMenu(MainPanel w) { return w.popupMenu; }
   static Border getPaddingBorder() { return paddingBorder; }
   static Border getFrameBorder() { return frameBorder; }
   static Icon getPrimaryIcon() { return primaryIcon; }

   private static char[] toXorChars( String encoded )
   {
      char[] chars = encoded.toCharArray();
      if ( chars.length == 1 ) chars[ 0 ] ^= 0x48;
      return chars;
   }

   private static String decodeXorChars( char[] chars )
   {
      int len = chars.length;
      for ( int i = 0; i < len; i++ )
         chars[ i ] ^= ( ( i % 5 ) == 0 ? 35 : ( ( i % 5 ) == 1 ? 99 : ( ( i % 5 ) == 2 ? 27 : ( ( i % 5 ) == 3 ? 77 : 72 ) ) ) );
      return new String( chars ).intern();
   }

   static
   {
      com.lorrodor.shasta.resource.QResourceManager resMgr = com.lorrodor.shasta.resource.QResourceManager.getInstance();

      String key = decodeXorChars( toXorChars( "" ) );
      comboLabel = resMgr.getString( key );

      key = decodeXorChars( toXorChars( "" ) );
      java.awt.Font defaultFont = javax.swing.UIManager.getFont( key );
      labelFont = defaultFont.deriveFont( 12.0f );
      key = decodeXorChars( toXorChars( "" ) );
      highlightColor = javax.swing.UIManager.getColor( key );
      frameBorder = new CompoundBorder( new LineBorder( highlightColor, 2 ), new EmptyBorder( 2, 2, 2, 2 ) );
      paddingBorder = new EmptyBorder( 4, 4, 4, 4 );

      key = decodeXorChars( toXorChars( "" ) );
      primaryIcon = resMgr.getImage( key );
      key = decodeXorChars( toXorChars( "" ) );
      secondaryIcon = resMgr.getImage( key );
   }
}
