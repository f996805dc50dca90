/*
 * Manages an ordered list of capture settings shown in a single-selection JList backed by a
 * CaptureListModel. The constructor builds the list, its model and a side button bar, so those
 * fields exist only once construction finishes. Button-bar clicks and popup-menu items all arrive
 * in actionPerformed, which routes them to add, edit, duplicate, delete, reorder or reset actions.
 * Most of these actions finish by moving the list selection to the affected entry. Package-level
 * static helpers let the listener classes reach the private list, the popup menu, the icons and
 * the edit action.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.CaptureSettingsDialog;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.menu.CapturePopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.ButtonBar;
import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public final class CaptureSettingsPanel extends JPanel implements ActionListener {

   /**
    * Resource strings and icons are fetched once at class load through QResourceManager, each
    * using a key built by dec(enc(...)).
    */
   private static final String dialogTitle = QResourceManager.getInstance().getString(dec(enc("")));
   private static final String deleteMessage = QResourceManager.getInstance().getString(dec(enc("")));
   private static final String resetMessage = QResourceManager.getInstance().getString(dec(enc("")));
   private static final String copySuffix = QResourceManager.getInstance().getString(dec(enc("")));
   private static final String copyNameFormat = dec(enc(""));
   private static final Icon defaultIcon = QResourceManager.getInstance().getImage(dec(enc("")));
   private static final Icon manualIcon = QResourceManager.getInstance().getImage(dec(enc("")));
   private static final LookAndFeelMetrics helper = LookAndFeelMetrics.getInstance();

   private JList settingsList;
   private CaptureListModel listModel;
   private ButtonBar buttonBar;
   private CapturePopupMenu popupMenu;

   /**
    * Three more keys are prepared once. Index 0 titles both confirm dialogs, index 1 names the
    * dialog icon, and index 2 joins a base name to its copy suffix.
    */
   private static final String[] decodedStrings = new String[] {dec(enc("")), dec(enc("")), dec(enc(""))};
   
   /**
    * 
    * @param parent not used.
    * @param initialTabIndex not used.
    */
   public CaptureSettingsPanel(DoubleButtonDialog parent, int initialTabIndex) {
      
      ImageIcon dialogIcon = QResourceManager.getInstance().getImage(decodedStrings[1]);
      
      // buildListPanel runs here and creates listModel, settingsList and buttonBar; every accessor
      // and action below depends on them.
      IconLabelPanel mainPanel = new IconLabelPanel(dialogTitle, dialogIcon, buildListPanel(), true);

      setLayout(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 1;
      constraints.weighty = 1;

      add(mainPanel, constraints);
      
      popupMenu = new CapturePopupMenu(this);
      JMenuItem defaultItem = popupMenu.getEditItem();
      
      // Shows the popup menu's edit item in bold, derived from its current font.
      defaultItem.setFont(defaultItem.getFont().deriveFont(Font.BOLD));
   }

   /**
    * Replaces the whole model contents, then refreshes the buttons, since both size and selection
    * may have changed.
    */
   public void setSettings(LinkedList<QCaptureSettings> list) {
      
      listModel.setCaptures(list);
      
      updateButtons();
   }
   
   public LinkedList<QCaptureSettings> getSettings() {
      
      return listModel.getCaptures();
   }
   
   public void selectIndex(int index) {
      
      settingsList.setSelectedIndex(index);
      
      updateButtons();
   }
   
   public int getSelectedIndex() {
      
      // Returns -1 when nothing is selected.
      return settingsList.getSelectedIndex();
   }
   
   /**
    * Returns null when nothing is selected; each action below checks for that before acting.
    */
   public QCaptureSettings getSelectedSettings() {
      
      return (QCaptureSettings)settingsList.getSelectedValue();
   }
   
   /**
    * Builds one row: the scrolling list takes all extra space, and the button bar sits centered to
    * its right at its preferred size, 10 pixels away.
    */
   protected JPanel buildListPanel() {
      
      JPanel panel = new JPanel(new GridBagLayout());

      GridBagConstraints constraints = new GridBagConstraints();

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.weighty = 1;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.BOTH;

      listModel = new CaptureListModel();

      settingsList = new JList();
      settingsList.setCellRenderer(new CaptureSettingsCellRenderer());
      settingsList.setModel(listModel);
      // Single selection means every action works on exactly one entry, the value returned by
      // getSelectedSettings.
      settingsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      settingsList.addMouseListener(new SettingsListMouseAdapter(this));
      settingsList.addListSelectionListener(new SelectionHandler(this));

      JScrollPane scroller = new JScrollPane(settingsList);

      panel.add(scroller, constraints);
      
      constraints.gridx++;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.insets.left = 10;
      
      buttonBar = new ButtonBar(this);

      panel.add(buttonBar, constraints);
      
      return panel;
   }

   /**
    * Each button or menu item is matched by identity against the event source. The second button
    * and the add item both add, the third button and the edit item edit, and the fourth button and
    * the delete item delete. The first and fifth buttons move an entry up and down, like the move
    * items.
    */
   public void actionPerformed(ActionEvent e) {
      
      boolean isTesting = BasePanel.testMode;
      
      if (e.getSource() == buttonBar.getSecondButton()) {
         
         addSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == buttonBar.getFourthButton()) {
         
         deleteSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == buttonBar.getThirdButton()) {
        
         editSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == buttonBar.getFirstButton()) {
         
         moveUpSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == buttonBar.getFifthButton()) {
         
         moveDownSettings();
         
         if (!isTesting) {
            return;
         }
      }
      
      if (e.getSource() == popupMenu.getEditItem()) {
        
         editSettings();
         
         if (!isTesting) {
            return;
         }
      }
      
      if (e.getSource() == popupMenu.getAddItem()) {
         
         addSettings();
         
         if (!isTesting) {
            return;
         }
      }
      
      if (e.getSource() == popupMenu.getDuplicateItem()) {
        
         duplicateSettings();
         
         if (!isTesting) {
            return;
         }
      }
      
      if (e.getSource() == popupMenu.getDeleteItem()) {
      
         deleteSettings();
         
         if (!isTesting) {
            return;
         }
      }
      
      if (e.getSource() == popupMenu.getRestoreDefaultsItem()) {
        
         resetSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == popupMenu.getMoveUpItem()) {
         
         moveUpSettings();
         
         if (!isTesting) {
            return;
         }
      }

      if (e.getSource() == popupMenu.getMoveDownItem()) {
         
         moveDownSettings();
      }
   }

   private void addSettings() {
      
      // Assumes the panel sits inside a JDialog; any other window ancestor makes this cast throw
      // ClassCastException.
      JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);

      CaptureSettingsDialog dlg = new CaptureSettingsDialog(dialog);

      QCaptureSettings settings = new QCaptureSettings();
      
      dlg.applySettings(settings);

      // Only when showModal returns true are the dialog's values stored into the new object, which
      // is then appended and selected with scrolling; otherwise the new object is discarded.
      if (dlg.showModal()) {
         
         dlg.storeSettings(settings);

         listModel.addCapture(settings);
         settingsList.setSelectedValue(settings, true);
      }
   }
   
   private void duplicateSettings() {
      
      boolean isTesting = BasePanel.testMode;
   
      QCaptureSettings baseSettings = getSelectedSettings();
      
      if (baseSettings == null) {
         return;
      }
      
      // First candidate name: base name, separator, then copy suffix.
      String duplicateName = baseSettings.getName() + decodedStrings[2] + copySuffix;
  
      boolean found = false;
      int copyNum = 1;
      
      // repeat until the candidate name is not used by any entry
      while (!found) {
         
         // Assume the candidate is free until an entry with the same name turns up.
         found = true;
       
         for (int i = 0; i < listModel.getSize(); i++) {
            
            boolean matches = ((QCaptureSettings)listModel.getElementAt(i)).getName().equals(duplicateName);
            
            if (isTesting) {
               if (!matches) {
                  continue;
               }
            }

            if (matches) {               
               found = false;
               // On a clash, the copy number is formatted into the suffix, starting at 2. So if
               // the first candidate exists, the next uses 2, then 3, and the outer loop rescans
               // the whole list for each candidate.
               duplicateName = baseSettings.getName() + decodedStrings[2] + QResourceManager.getInstance().getFormattedString(copyNameFormat, ++copyNum);
                  
               if (!isTesting) {
                  break;
               }
            }
            
            if (!isTesting) {
               continue;
            }

            break;
         }
      }
      
      // The clone is renamed so the source entry keeps its own name.
      QCaptureSettings newSettings = (QCaptureSettings)baseSettings.clone();

      newSettings.setName(duplicateName);

      int insertIndex = settingsList.getSelectedIndex();

      // Selected index + 1 places the copy directly below its source.
      listModel.insertCapture(insertIndex + 1, newSettings);
      settingsList.setSelectedValue(newSettings, true);
   }
   
   private void resetSettings() {
      
      QResourceManager pool = QResourceManager.getInstance();
      
      Window dialog = SwingUtilities.getWindowAncestor(this);

      int result = JOptionPane.showConfirmDialog(dialog, resetMessage, pool.getString(decodedStrings[0]), 
         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

      // Only a YES answer replaces the list with QCaptureSettings.createDefaultList(); NO or
      // closing the dialog leaves the list unchanged.
      if (result != JOptionPane.YES_OPTION) {
         return;
      }

      setSettings(QCaptureSettings.createDefaultList());
   }

   
   private void deleteSettings() {
      
      QCaptureSettings settings = getSelectedSettings();

      if (settings == null) {
         return;
      }

      QResourceManager pool = QResourceManager.getInstance();
   
      Window dialog = SwingUtilities.getWindowAncestor(this);

      int result = JOptionPane.showConfirmDialog(dialog, deleteMessage, pool.getString(decodedStrings[0]), 
         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

      if (result != JOptionPane.YES_OPTION) {
         return;
      }

      // The index is read before removal so the selection can stay at the same position
      // afterwards.
      int deleteIndex = settingsList.getSelectedIndex();

      listModel.removeCapture(settings);

      // Clamps to the new last index. Deleting index 2 of 3 entries leaves size 2, so the
      // selection moves to index 1. Deleting the only entry gives -1, and nothing is selected.
      if (deleteIndex >= listModel.getSize() - 1) {
         deleteIndex = listModel.getSize() - 1;
      }

      if (deleteIndex >= 0) {
         settingsList.setSelectedIndex(deleteIndex);
         settingsList.ensureIndexIsVisible(deleteIndex);
      }

      updateButtons();
   }

   /**
    * The dialog edits the selected object itself. Values are stored, and the model is told via
    * refreshCapture, only when showModal returns true.
    */
   private void editSettings() {
      
      QCaptureSettings settings = getSelectedSettings();

      if (settings == null) {
         return;
      }

      JDialog dialog = (JDialog)SwingUtilities.getWindowAncestor(this);

      CaptureSettingsDialog dlg = new CaptureSettingsDialog(dialog);

      dlg.applySettings(settings);

      if (dlg.showModal()) {
         dlg.storeSettings(settings);
         listModel.refreshCapture(settings);
      }
   }

   private void moveUpSettings() {

      QCaptureSettings settings = getSelectedSettings();

      if (settings == null) {
         return;
      }

      // Moves the entry one place earlier by removing and reinserting it. Index 2 is reinserted at
      // 1, while index 0 is clamped back to 0 and stays first.
      int newIndex = settingsList.getSelectedIndex();

      listModel.removeCapture(settings);
   
      if (--newIndex < 0) {
         newIndex = 0;
      }

      listModel.insertCapture(newIndex, settings);

      settingsList.setSelectedValue(settings, true);
   }

   private void moveDownSettings() {
      
      QCaptureSettings settings = getSelectedSettings();

      if (settings == null) {
         return;
      }

      int newIndex = settingsList.getSelectedIndex();

      listModel.removeCapture(settings);

      // Removal shrinks the list by one, so clamping to the size keeps the last entry last. With 3
      // entries, index 2 gives newIndex 3, which exceeds size 2, so it is reinserted at 2.
      if ( ++newIndex > listModel.getSize() ) {

         newIndex = listModel.getSize();
      }

      listModel.insertCapture(newIndex, settings);

      settingsList.setSelectedValue(settings, true);
   }

   private void updateButtons() {
      
      int selectedIndex = settingsList.getSelectedIndex();
      int size = listModel.getSize();
      
      // The button bar receives the selection index (-1 when none) and the list size to set its
      // buttons' states.
      buttonBar.updateButtons(selectedIndex, size);
   }
   
   /**
    * These static helpers give the package's listener classes access to private members, actions
    * and the shared icons.
    */
   static void editSettings(CaptureSettingsPanel panel) {
      
      panel.editSettings();
   }
   
   static JList getSettingsList(CaptureSettingsPanel panel) {
      
      return panel.settingsList;
   }
   
   static void updateButtons(CaptureSettingsPanel panel) {
      
      panel.updateButtons();
   }
   
   static Icon defaultIcon() {
      
      return CaptureSettingsPanel.defaultIcon;
   }
   
   static Icon manualIcon() {
      
      return CaptureSettingsPanel.manualIcon;
   }
   
   static CapturePopupMenu getPopupMenu(CaptureSettingsPanel panel) {
      
      return panel.popupMenu;
   }
   

   /**
    * Returns the chars of s, XOR-ing the char with a fixed key only when s has exactly one char;
    * dec then transforms the returned array in place.
    */
   private static char[] enc(String s) {
      
      char[] chars = s.toCharArray();
      
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 117);
      }
      
      return chars;
   }
   
   /**
    * Same position-keyed XOR scheme as the cell renderer's dec, but with its own five keys; the
    * result is interned.
    */
   private static String dec(char[] chars) {
      
      for (int i = 0, len = chars.length; i < len; i++) {
         
         int key = 0;
         switch (i % 5) {
            case 0 : key = 55; break;
            case 1 : key = 64; break;
            case 2 : key = 112; break;
            case 3 : key = 21; break;
            default : key = 117;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      
      return new String(chars).intern();
   }

}
