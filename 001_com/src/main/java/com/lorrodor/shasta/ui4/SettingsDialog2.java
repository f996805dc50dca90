/*
 * Modal three-button dialog with two tabs, each holding an UpdateTarget panel named and titled
 * from resource strings. createContent builds both panels. loadSettings pushes a SectionGroup's
 * primary and secondary sections into them, and saveSettings exports their rows back into the same
 * sections. Both therefore work only after the content has been created.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.TripleButtonDialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public final class SettingsDialog2 extends TripleButtonDialog {
   
   private static final
   String dialogTitle;


   private static final
   String firstTabTitle;
   
   private static final
   String firstPanelName;
   
   
   private static final
   String secondTabTitle;
   
   private static final
   String secondPanelName;
   
   
   
   
   static {
      // Resolved once at class load, so the title and the four tab and panel strings stay fixed
      // afterward.
      dialogTitle = QResourceManager.getInstance().getString(decode(""));
      
      
      
      firstTabTitle = QResourceManager.getInstance().getString(decode(""));
      
      firstPanelName = QResourceManager.getInstance().getString(decode(""));
      
      
      secondTabTitle = QResourceManager.getInstance().getString(decode(""));
      
      secondPanelName = QResourceManager.getInstance().getString(decode(""));
   }
   
   

   private JTabbedPane tabbedPane;

   private
   UpdateTarget firstPanel;
   
   private
   UpdateTarget secondPanel;
   
   

   
   

   public SettingsDialog2(Frame owner) {
      super(owner, dialogTitle, true);
   }
   

   /**
    * The primary section always goes to the first tab and the secondary to the second;
    * saveSettings uses the same pairing.
    */
   public
   void loadSettings(SectionGroup data) {
      firstPanel.setDataSet(data.getPrimarySection());
      secondPanel.setDataSet(data.getSecondarySection());
   }


   public
   void saveSettings(SectionGroup data) {
      firstPanel.exportRows(data.getPrimarySection());
      secondPanel.exportRows(data.getSecondarySection());
   }
   


   @Override
   protected Insets getPanelInsets() {
      return styles.getDialogInsets();
   }


   protected int getSpacing() {
      // Spacing is the horizontal part of the style's button spacing.
      return styles.getButtonSpacing().width;
   }


   @Override
   protected JComponent createContent() {
      firstPanel = new UpdateTarget(firstPanelName);
      secondPanel = new UpdateTarget(secondPanelName);
      
      // One border instance is shared by both panels, giving them identical tab insets.
      EmptyBorder margin = new EmptyBorder(styles.getTabInsets());
      firstPanel.setBorder(margin);
      secondPanel.setBorder(margin);
      
      tabbedPane = new JTabbedPane();
      tabbedPane.add(firstTabTitle, firstPanel);
      tabbedPane.add(secondTabTitle, secondPanel);
      
      return tabbedPane;
   }


   // resource keys are stored XOR-encoded
   private static
   String decode(String str) {
      // Same in-place XOR scheme as the open dialog's decoder, but with the key cycle 26, 23, 16,
      // 18, 23, so indexes 1 and 4 both use 23.
      char[] chars = str.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 26;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 16;
               break;
            case 3:
               key = 18;
               break;
            default:
               key = 23;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

}
