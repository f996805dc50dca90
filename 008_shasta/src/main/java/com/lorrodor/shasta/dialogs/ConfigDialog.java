/*
 * Builds a dialog on top of ItemChooserDialog where a key combination is captured in a
 * ShortcutField and its attached actions are listed in a RecordListPanel. buildPanel creates both
 * components, and selectItem, copySelected, onConfirm, onCancel and onEntryChanged all use them,
 * so they rely on buildPanel having run. selectItem loads a KeySequence, or blank values for null,
 * into the field and the table, and sets whether OK is enabled. copySelected writes the field and
 * the table back into that sequence and returns its clone. Capture stops on both confirm and
 * cancel, and edits to the shortcut re-enable OK through the ShortcutListener callback.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.KeySequence;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ShortcutField;
import com.lorrodor.shasta.ui2.ShortcutListener;
import com.lorrodor.shasta.ui.TextEvent;
import com.lorrodor.shasta.ui2.RecordListPanel;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
  ConfigDialog.java

  Dialog for editing a key combination and the list of actions
  attached to it.
 */


public class ConfigDialog extends ItemChooserDialog implements ShortcutListener
   {
   /**
    * Captions are read from the resource manager once, when the class loads, each looked up by a
    * key that decodeString produces.
    */
   private static
   final String titleText, listLabel, fieldLabel;

   static {
      QResourceManager res = QResourceManager.getInstance();
      titleText =
     res.getString(decodeString(""));
      listLabel =
     res.getString(decodeString(""));
      fieldLabel =
     res.getString(decodeString(""));
      }

   /**
    * The sequence being edited; it is null until selectItem receives one, and copySelected creates
    * a new KeySequence in that case.
    */
   private KeySequence selectedItem;
   /**
    * Holds the action nodes shown in tablePanel; selectItem rebuilds it each time and copySelected
    * writes the table's edits back into it.
    */
   private ContainerNode settings;
   private ShortcutField itemList;
   private RecordListPanel tablePanel;

   public ConfigDialog ( Dialog owner )
      {
      super ( owner );
      setTitle ( titleText );
      }

   public ConfigDialog ( Frame owner )
      {
      super ( owner );
      setTitle ( titleText );
      }

   @Override
   protected JComponent buildPanel()
      {
                                 // Create a UI component for capturing shortcuts:

      itemList = new ShortcutField();
      // Registering the dialog makes onEntryChanged run whenever the captured shortcut changes.
      itemList.addShortcutListener ( this );

                                 // Create a panel table listing the other actions:

      tablePanel = new RecordListPanel (listLabel);

                                 // Layout the panel's components:

      JPanel mainPanel = new JPanel ( new GridBagLayout() );

      // One constraints object is reused for every row: each row increments gridy and overrides
      // only what it needs, so settings such as the WEST anchor carry over to later rows.
      GridBagConstraints beans = new GridBagConstraints();
      beans.gridx = 0; beans.gridy = 0; beans.anchor = GridBagConstraints.WEST;
      mainPanel.add ( new JLabel (fieldLabel), beans );

      beans.gridy++;
      beans.weightx = 1; beans.fill = GridBagConstraints.HORIZONTAL;
      beans.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      mainPanel.add ( itemList, beans );

      beans.gridy++;
      // The table row gets the larger section spacing as its top gap and weighty 1, so it takes
      // any extra height while the field above only stretches horizontally.
      beans.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      beans.weightx = 1; beans.weighty = 1; beans.fill = GridBagConstraints.BOTH;
      mainPanel.add ( tablePanel, beans );

      return ( mainPanel );
      }

   @Override
   public void onConfirm()
      {
      // Capture is stopped before the base handler runs, so the field no longer takes keys once
      // the dialog is answered.
      itemList.stopCapture();

      super.onConfirm();
      }

   @Override
   public void onCancel()
      {
      itemList.stopCapture();

      super.onCancel();
      }

   @Override
   public void selectItem ( ElementType item )
      {
      // The cast requires a KeySequence or null; any other ElementType throws ClassCastException.
      selectedItem = (KeySequence) item;
                                 // Create a container for the actions of the chosen item:

      settings = new ContainerNode();

                                 // Add the dispatcher's current value when it is a widget:

      Object obj = EventDispatcher.getInstance().getValue();

      // Only a Node from the dispatcher is added; any other value, including null, is skipped.
      if ( obj instanceof Node )
         { settings.addChild ( (Node) obj ); }

      if ( selectedItem != null )
         {
         itemList.setKeyCodes ( selectedItem.getKeyCodes() );
         itemList.setShortcut ( selectedItem.getKeyText() );
         settings.setChildren ( selectedItem.getChildren() );
         tablePanel.loadFrom ( settings );

         List keys = selectedItem.getKeyCodes();
         // OK is enabled only when the sequence already has at least one key code; a null or empty
         // list leaves it disabled until onEntryChanged runs.
         getFirstButton().setEnabled ( keys != null && keys.size() > 0 );
         }
      else
         {
         // With no selection, the field, its shortcut text and the table are cleared, and OK stays
         // disabled until a shortcut is entered.
         itemList.setKeyCodes ( new LinkedList() );
         itemList.setShortcut ( (String) null );
         settings.setChildren ( new LinkedList() );
         tablePanel.loadFrom ( settings );

         getFirstButton().setEnabled ( false );
         }
      }

   @Override
   public ElementType copySelected()
      {
      if ( selectedItem == null )
        { selectedItem = new KeySequence(); }

      // Copies the captured codes and the table's edits into the held sequence, then returns its
      // clone rather than the held object itself.
      selectedItem.setKeyCodes ( itemList.getKeyCodes() );

      tablePanel.saveTo ( settings );
      selectedItem.setChildren ( settings.getChildren() );
      return ( (ElementType) selectedItem.clone() );
      }

   @Override
   public void onEntryChanged ( TextEvent event )
      {
      // When the captured codes equal those of the selected sequence, OK is left as it is;
      // otherwise it is enabled, and with no selection any change enables it.
      if ( selectedItem != null && selectedItem.getKeyCodes().equals ( itemList.getKeyCodes() ) )
         return;
      getFirstButton().setEnabled ( true );
      }


   /**
    * XORs each char with a key chosen by its index modulo 5 (36, 112, 7, 125, 127) and returns the
    * interned result. For example, the char at index 7 uses position 7 % 5 = 2, which is key 7.
    * Applying the method twice restores the input.
    */
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int idx = 0, n = chars.length; while (idx<n) {
        int key;
        switch (idx % 5) {
          case 0: key = 36; break;
          case 1: key = 112; break;
          case 2: key = 7; break;
          case 3: key = 125; break;
          default: key = 127; break; }
        chars[idx]^=key; idx++; }
      return (new String(chars)).intern(); }

   }
