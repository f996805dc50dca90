/*
 * Wizard page where the user chooses one of five export formats from a combo box and edits that
 * format's settings on a matching card. Cards are looked up by name using the selected format's
 * getTitle(). reload builds fresh format objects bound to the document. applySelection fills the
 * combo for the owner's current state, picks the format recorded for that state (falling back to
 * the document footer), and loads it into its card. saveChanges writes the card's edits back and
 * stores a clone as the footer. commitChanges asks the card whether the selection is valid. A
 * locked grid forces the plain format.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.export2.PageExportFormat;
import com.lorrodor.shasta.export2.PlainNode;
import com.lorrodor.shasta.export2.ProjectExporter;
import com.lorrodor.shasta.export2.ProjectXmlExporter;
import com.lorrodor.shasta.export2.XmlExporter;
import com.lorrodor.shasta.export2.XmlSettingNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.wizard.PagePanel;

public class ModeSelectionPanel extends PagePanel {
   private static String labelText;
   private static final String title;
   private static final String description;
   private StorageDialog owner;
   private int index;
   private JComboBox modeCombo;
   private JPanel cardPanel;
   private QCardLayout cardLayout;
   /**
    * The five format objects built by rebuildModes. applySelection adds these same instances back
    * to the combo after clearing it.
    */
   private PageExportFormat modeOne;
   private PageExportFormat modeTwo;
   private XmlSettingNode modeThree;
   private ProjectXmlExporter modeFour;
   private ProjectExporter modeFive;
   private static String[] strings = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

   static {
      labelText = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
      title = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
      description = ResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
   }

   /**
    * createControls must run before reload, because rebuildModes sets the model on the combo that
    * createControls creates.
    */
   public ModeSelectionPanel(StorageDialog owner, int index) {
      super(title, description, false);
      this.owner = owner;
      this.index = index;
      this.getContentArea().add(this.createControls(), strings[1]);
      PageDocument document = (PageDocument)DocumentManager.getInstance().getDocument();
      this.reload(document);
   }

   private Component createControls() {
      this.modeCombo = new JComboBox();
      this.modeCombo.setRenderer(new ExportFormatRenderer());
      this.modeCombo.addItemListener(new ModeSelectionListener(this));
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0D;
      constraints.weighty = 0.0D;
      // Anchor 18 is NORTHWEST and fill 2 is HORIZONTAL, so the label and combo stretch across the
      // width at the top.
      constraints.anchor = 18;
      constraints.fill = 2;
      panel.add(new JLabel(labelText), constraints);
      ++constraints.gridy;
      constraints.insets.top = metrics.getLabelSpacing().height;
      panel.add(this.modeCombo, constraints);
      ++constraints.gridy;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets.top = metrics.getSectionSpacing().height;
      // With fill 1 (BOTH) and weighty 1, the card area takes all the remaining space below the
      // combo.
      constraints.fill = 1;
      panel.add(this.createCards(), constraints);
      return panel;
   }

   /**
    * Five cards, each added under a name from strings. Two of them are separate SettingsPanel
    * instances.
    */
   protected JComponent createCards() {
      this.cardLayout = new QCardLayout();
      this.cardPanel = new JPanel(this.cardLayout);
      this.cardPanel.add(new PlainFormatPanel(this.index), strings[0]);
      this.cardPanel.add(new SettingsPanel(), strings[2]);
      this.cardPanel.add(new WarningPanel(), strings[4]);
      this.cardPanel.add(new SettingsPanel(), strings[5]);
      this.cardPanel.add(new ValidatedPanel(), strings[3]);
      return this.cardPanel;
   }

   /**
    * Each call replaces all five formats with new objects bound to this document. The row count
    * equals the list size, so the whole list shows without a scroll bar.
    */
   protected void rebuildModes(PageDocument document) {
      Vector modes = new Vector();
      Application.getInstance();
      this.modeOne = new PlainNode(document);
      this.modeTwo = new XmlExporter(document);
      this.modeThree = new XmlSettingNode(document);
      this.modeFour = new ProjectXmlExporter(document);
      this.modeFive = new ProjectExporter(document);
      modes.add(this.modeOne);
      modes.add(this.modeTwo);
      modes.add(this.modeThree);
      modes.add(this.modeFour);
      modes.add(this.modeFive);
      this.modeCombo.setModel(new DefaultComboBoxModel(modes));
      this.modeCombo.setMaximumRowCount(modes.size());
   }

   public void reload(PageDocument document) {
      this.rebuildModes(document);
   }

   /**
    * Chooses the key to select: the value recorded in the toolbar for the owner's state, or the
    * footer's title when nothing is recorded. With the stop flag at zero and a locked grid, the
    * combo is disabled and the plain card is locked; otherwise both are enabled.
    */
   public void applySelection(PageDocument document) {
      boolean flag = (LoggerFactory.stopFlag != 0);
      NamedItem state = this.owner.getState();
      PageExportFormat format = document.getFooter();
      String selectedKey = document.getToolbar().getValueFor(state);
      if (selectedKey == null) {
         selectedKey = format.getTitle();
      }

      if (document.getGrid().isLocked()) {
         format = new PlainNode(document);
         this.modeCombo.setSelectedItem(format);
         this.modeCombo.setEnabled(false);
         ((PlainFormatPanel)this.cardLayout.getComponentByName(strings[0])).setLocked(true);
         if (flag) {
            this.modeCombo.setEnabled(true);
            ((PlainFormatPanel)this.cardLayout.getComponentByName(strings[0])).setLocked(false);
         }
      } else {
         this.modeCombo.setEnabled(true);
         ((PlainFormatPanel)this.cardLayout.getComponentByName(strings[0])).setLocked(false);
      }

      this.modeCombo.removeAllItems();
      Component card;
      // For an ItemBase state, only modeTwo is offered. The card named by the footer (or by the
      // forced plain format) is loaded, and the method returns.
      if (state instanceof ItemBase) {
         this.modeCombo.addItem(this.modeTwo);
         this.modeCombo.setSelectedIndex(0);
         if (!flag) {
            card = this.cardLayout.getComponentByName(format.getTitle());
            ((PanelListener)card).loadSettings(format);
            return;
         }
      }

      this.modeCombo.addItem(this.modeOne);
      this.modeCombo.addItem(this.modeThree);
      this.modeCombo.addItem(this.modeFour);
      this.modeCombo.addItem(this.modeFive);

      // Picks the first item whose title equals selectedKey. Example: if the footer is titled A
      // and the recorded key B matches item 2, index 2 is selected, format becomes that item, and
      // B's card loads it. If nothing matches, the footer's own card is loaded.
      for(int i = 0; i < this.modeCombo.getItemCount(); ++i) {
         if (flag) {
            ((PanelListener)this.modeCombo).loadSettings(format);
            return;
         }

         PageExportFormat item = (PageExportFormat)this.modeCombo.getItemAt(i);
         if (item.getTitle().equals(selectedKey)) {
            this.modeCombo.setSelectedIndex(i);
            if (item.getTitle().equals(format.getTitle())) {
               break;
            }

            format = item;
            if (!flag) {
               break;
            }
         }

         if (flag) {
            break;
         }
      }

      card = this.cardLayout.getComponentByName(format.getTitle());
      ((PanelListener)card).loadSettings(format);
   }

   /**
    * The card writes its edits into the selected format before cloning, so the copy includes them.
    * The document's footer and the toolbar record for this state receive the clone, not the
    * combo's instance.
    */
   public void saveChanges(PageDocument document) {
      PageExportFormat selected = (PageExportFormat)this.modeCombo.getSelectedItem();
      NamedItem state = this.owner.getState();
      ((PanelListener)this.cardLayout.getComponentByName(selected.getTitle())).saveSettings(selected);
      PageExportFormat copy = (PageExportFormat)selected.clone();
      document.setFooter(copy);
      document.getToolbar().record(state, copy);
      copy.setDocument(document);
   }

   /**
    * With a locked grid, the footer is reset to a new plain format before validation, whatever is
    * selected. The result is the selected card's isValid answer.
    */
   public boolean commitChanges(PageDocument document) {
      if (document.getGrid().isLocked()) {
         document.setFooter(new PlainNode(document));
      }

      PageExportFormat selected = (PageExportFormat)this.modeCombo.getSelectedItem();
      return ((PanelListener)this.cardLayout.getComponentByName(selected.getTitle())).isValid(selected);
   }

   static JPanel cardsOf(ModeSelectionPanel panel) {
      return panel.cardPanel;
   }

   static QCardLayout layoutOf(ModeSelectionPanel panel) {
      return panel.cardLayout;
   }

   /**
    * Each of these accessors returns the same shared metrics object.
    */
   static ThemeMetrics defaultStyle() {
      return metrics;
   }

   static ThemeMetrics labelStyle() {
      return metrics;
   }

   static ThemeMetrics comboStyle() {
      return metrics;
   }

   static ThemeMetrics panelStyle() {
      return metrics;
   }

   static ThemeMetrics buttonStyle() {
      return metrics;
   }

   static ThemeMetrics borderStyle() {
      return metrics;
   }

   static ThemeMetrics iconStyle() {
      return metrics;
   }

   static ThemeMetrics fontStyle() {
      return metrics;
   }

   static ThemeMetrics colorStyle() {
      return metrics;
   }

   // Single-character strings get an extra XOR before decoding.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 91);
      }

      return chars;
   }

   // Decodes a string hidden by a repeating five-part XOR key.
   private static String fromXorChars(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char current = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 112;
            break;
         case 1:
            key = 56;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 70;
            break;
         default:
            key = 91;
         }

         chars[i] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }
}
