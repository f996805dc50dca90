/*
 * Six-tab preferences dialog holding general, locale, proxy, cache, backup and memory panels, each
 * built 420 wide with the theme's popup insets. addTabs creates the panels and adds them to the
 * tabbed pane; refreshTabs and approve dereference those panel fields and so depend on it having
 * run. Showing the dialog reloads every tab first, and approve tells each panel to save before the
 * base dialog completes approval. Tab titles and button captions are public constants read from
 * QResourceManager when the class loads.
 */
package com.lorrodor.shasta.preferences;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TabbedDialog;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class PreferencesDialog extends TabbedDialog implements ActionListener {
   public static final String dialogTitle;
   public static final String firstTabTitle;
   public static final String confirmTitle;
   public static final String thirdTabTitle;
   public static final String cancelTitle;
   public static final String fourthTabTitle;
   public static final String secondTabTitle;
   public static final String fifthTabTitle;
   public static final String sixthTabTitle;
   /**
    * 420 is also the width each panel receives in addTabs; the dialog adds 20 to it, giving 440.
    */
   private static final int dialogWidth = 420;
   private GeneralPreferencesPanel firstTab;
   private ProxyPreferencesPanel thirdTab;
   private LocalePreferencesPanel secondTab;
   private CachePreferencesPanel fourthTab;
   private BackupPrefsPanel fifthTab;
   private MemoryPanel sixthTab;

   public PreferencesDialog(Frame owner, boolean modal) {
      // On Windows with PreferenceStore.guard clear the dialog is 440 by 400; in every other case
      // it is 440 by 490. Either way it is centered afterward.
      super(owner, dialogTitle, modal);

      if(QSystemUtilities.isWindows()) {
         this.setSize(new Dimension(dialogWidth+20, 400));
         if(!PreferenceStore.guard){
            this.centerOnScreen();
            return;
         }
      }
         this.setSize(new Dimension(dialogWidth+20, 490));
         this.centerOnScreen();
   }

   @Override
   protected void addTabs(JTabbedPane p) {
      boolean f = PreferenceStore.guard;
      this.firstTab = new GeneralPreferencesPanel(420);
      this.firstTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(firstTabTitle, this.firstTab);
      this.secondTab = new LocalePreferencesPanel(420);
      this.secondTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(secondTabTitle, this.secondTab);
      this.thirdTab = new ProxyPreferencesPanel(420);
      this.thirdTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(thirdTabTitle, this.thirdTab);
      this.fourthTab = new CachePreferencesPanel(420);
      this.fourthTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(fourthTabTitle, this.fourthTab);
      this.fifthTab = new BackupPrefsPanel(420);
      this.fifthTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(fifthTabTitle, this.fifthTab);
      this.sixthTab = new MemoryPanel(420);
      this.sixthTab.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPopupInsets()));
      p.addTab(sixthTabTitle, this.sixthTab);
      if (f){
         Node.globalCounter++;
      }
   }

   public void selectTab(String title) {
      // indexOfTab returns -1 for an unknown title, and setSelectedIndex(-1) clears the selection
      // instead of throwing. Titles must match exactly, e.g. firstTabTitle.
      JTabbedPane tabs = this.getTabbedPane();
      tabs.setSelectedIndex(tabs.indexOfTab(title));
   }

   @Override
   public void setVisible(boolean b) {
      // Reloads only when showing, so each opening starts from freshly loaded values; hiding skips
      // the reload.
      if(b) {
         this.refreshTabs();
      }

      super.setVisible(b);
   }

   public void refreshTabs() {
      // Requires addTabs to have run; secondTab is the only panel checked for null here.
      this.firstTab.refresh();
      if(this.secondTab != null) {
         this.secondTab.loadSettings();
      }

      this.thirdTab.loadSettings();
      this.fourthTab.loadSettings();
      this.fifthTab.loadSettings();
      this.sixthTab.refresh();
   }

   @Override
   public void approve() {

      // Every panel saves before super.approve, so all settings are written before the base dialog
      // completes approval.
      this.secondTab.saveSettings();
      this.firstTab.save();

      this.thirdTab.saveSettings();
      this.fourthTab.saveSettings();
      this.fifthTab.saveSettings();
      this.sixthTab.onShown();
      super.approve();
   }

   // Decodes an encoded resource key with a repeating five-value XOR key.
   private static String decodeKey(String source) {
      // The key depends on the position modulo 5, so positions 0, 5, 10 and so on share the first
      // value.
      char[] chars = source.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         int xor;
         switch (i % 5) {
            case 0:
               xor = 43;
               break;
            case 1:
               xor = 92;
               break;
            case 2:
               xor = 21;
               break;
            case 3:
               xor = 35;
               break;
            default:
               xor = 104;
         }

         chars[i] = (char)(c ^ xor);
      }
      // intern returns the pooled instance, so equal decoded keys are one shared String.
      return new String(chars).intern();
   }

   static {
      // Runs once when the class loads; the public title constants can be read by other classes,
      // for example to pass a title to selectTab.
      QResourceManager manager = QResourceManager.getInstance();
      dialogTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      firstTabTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      confirmTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      thirdTabTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      cancelTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      fourthTabTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      secondTabTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      fifthTabTitle = manager.getString(decodeKey(""));
      manager = QResourceManager.getInstance();
      sixthTabTitle = manager.getString(decodeKey(""));
   }
}
