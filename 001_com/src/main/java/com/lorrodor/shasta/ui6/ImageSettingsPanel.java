/*
 * Builds a settings page that lets the user pick a skin by name from SkinCache, shows that skin's
 * image as a preview, and edits a checkbox, both stored in the ImageOptions returned by a
 * Document2's getDecorations. onAttach fills the combo box from SkinCache.listNames and syncs the
 * checkbox. loadFrom then selects the stored name, falling back to the first entry, and saveTo
 * writes the selected name and checkbox state back. The combo box model stays empty until onAttach
 * runs, so loadFrom called before it can select nothing. refreshPreview lets other classes in the
 * package redraw the preview, and the combo box's item listener is given this panel.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.skin.Skin;
import com.lorrodor.shasta.skin.SkinCache;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ImageOptions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

//-------------------------------------------------------------------------
/**
 * Settings page for image options.
 */
public final class ImageSettingsPanel extends JPanel implements SettingsPage {
   //-------------------------------------------------------------------------
   private final static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

   //-------------------------------------------------------------------------
   private static final String comboLabel;
   private static final String optionsGroupTitle;
   private static final String checkBoxLabel;
   private static final String optionLabel;
   private static final Dimension previewSize;

   //-------------------------------------------------------------------------
   static {
      // Label texts are resolved once, when the class loads, through QResourceManager using keys
      // produced by decode, and every instance shares them.
      comboLabel = QResourceManager.getInstance().getString(decode(""));
      optionsGroupTitle = QResourceManager.getInstance().getString(decode(""));
      checkBoxLabel = QResourceManager.getInstance().getString(decode(""));
      optionLabel = QResourceManager.getInstance().getString(decode(""));
      // The preview uses this fixed 410 by 160 size as both its preferred and minimum size, and
      // its width of 410 also sets the width of the option link text so the two line up.
      previewSize = new Dimension(410, 160);
   }

   //-------------------------------------------------------------------------
   private JComboBox comboBox;
   private ImagePanel previewPanel;
   private JCheckBox checkBox;
   private HtmlPane optionPanel;
   
   //-------------------------------------------------------------------------
   public ImageSettingsPanel(int dummy) {
      // Lays the page out as one column: combo row, preview row, options row, and a glue row in
      // row 3 whose weighty of 1 takes all spare height, so the other rows stay packed at the top.
      super(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(createComboPanel(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      // The same constraints object is reused, so this top inset of one minimum button height also
      // applies to the options row and the glue row added after it.
      gbc.insets.top = metrics.getMinimumButtonSize().height;
      add(createPreviewPanel(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.weightx = 1.0;
      add(createOptionsPanel(), gbc);
      
      gbc.gridy = 3;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), gbc);
   }

   //-------------------------------------------------------------------------
   // XORs every char with a repeating five-value key and interns the result
   private static String decode(String s) {
      // XOR is its own inverse, so running the result through decode again gives back the input.
      // The key depends only on position: for index 7, 7 % 5 is 2, so that char is XORed with 13.
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int x = chars[i];
         switch (i % 5) {
            case 0: x ^= 83; break;
            case 1: x ^= 115; break;
            case 2: x ^= 13; break;
            case 3: x ^= 37; break;
            default: x ^= 63;
         }
         chars[i] = (char) x;
      }
      return new String(chars).intern();
   }

   //-------------------------------------------------------------------------
   private JPanel createComboPanel() {
      // create panel
      JPanel panel = new JPanel(new GridBagLayout());

      // create and configure gbc
      GridBagConstraints gbc = new GridBagConstraints();
      // The label and the combo box share column 0 and stretch across it, with the label in row 0
      // and the combo box in row 1.
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // create and add label
      JLabel label = new JLabel(comboLabel);
      panel.add(label, gbc);
      gbc.gridy++;

      // This is set after the label is added, so only the combo box gets the small top gap.
      gbc.insets.top = metrics.getSmallGapSize().height;

      // create and configure component
      comboBox = new JComboBox();
      // The combo box starts with an empty model that refreshItems later replaces whole, and the
      // listener added here stays on the combo box across that replacement.
      comboBox.addItemListener(new ComboItemListener(this));
      // set renderer and add component
      comboBox.setRenderer(new StringCellRenderer());
      panel.add(comboBox, gbc);

      return panel;
   }

   //-------------------------------------------------------------------------
   private JPanel createPreviewPanel() {
      // create panel
      JPanel panel = new JPanel(new GridBagLayout());

      // create and configure gbc
      GridBagConstraints gbc = new GridBagConstraints();

      previewPanel = new ImagePanel();
      // Both sizes are set so the layout does not shrink the preview below 410 by 160 when space
      // is tight.
      previewPanel.setPreferredSize(previewSize);
      previewPanel.setMinimumSize(previewSize);

      // The border is a 1 px dark outline around a 4 px window-coloured margin, so it takes 5 px
      // on each side out of the panel's 410 by 160.
      previewPanel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1),
            new LineBorder(SystemColor.window, 4)));

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      panel.add(previewPanel, gbc);

      return panel;
   }

   //-------------------------------------------------------------------------
   private JPanel createOptionsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());

      // The options sit under a titled border, with the checkbox in row 0 and the link text below
      // it.
      panel.setBorder(DialogFactory.createTitledBorder(optionsGroupTitle));

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      checkBox = new JCheckBox(checkBoxLabel);
      panel.add(checkBox, gbc);
      gbc.gridy++;

      // This is applied after the checkbox is added, so only the link text is pushed down by the
      // separator height.
      gbc.insets.top = metrics.getSeparatorSize().height;

      optionPanel = DialogFactory.createBorderedLinkText(optionLabel, previewSize.width, true);
      panel.add(optionPanel, gbc);

      return panel;
   }
   
   //-------------------------------------------------------------------------
   public void onAttach(Document2 record) {
      // retrieve record decorations
      ImageOptions decorations = record.getDecorations();
      // The checkbox is synced first. refreshItems then rebuilds the name list, and a
      // DefaultComboBoxModel built from a non-empty array selects its first element, so the
      // preview shows the first skin until loadFrom picks another.
      checkBox.setSelected(decorations.isChecked());
      // reset fields
      refreshItems();
   }
   
   //-------------------------------------------------------------------------
   public void loadFrom(Document2 record) {
      // map decorations
      ImageOptions decorations = record.getDecorations();
      // set up controls
      String name = decorations.getName();
      DefaultComboBoxModel model = (DefaultComboBoxModel) comboBox.getModel();
      // getIndexOf returns -1 when the stored name is not in the current list, for example when
      // SkinCache no longer lists it or the name is null.
      int index = model.getIndexOf(name);
      if (index != -1) {
         comboBox.setSelectedItem(name);
         if (LibraryPanel.debugFlag!=0) comboBox.setSelectedIndex(0);
      } else if (model.getSize() != 0) {
         comboBox.setSelectedIndex(0);
      }
      checkBox.setSelected(decorations.isChecked());
   }

   //-------------------------------------------------------------------------
   public void saveTo(Document2 record) {
      // map decorations
      ImageOptions decorations = record.getDecorations();
      // save controls
      decorations.setName(getSelectedName());
      decorations.setChecked(checkBox.isSelected());
   }

   //-------------------------------------------------------------------------
   public boolean isValid(Document2 record) {
      // Nothing on this page is checked, so this page never blocks a save.
      return true;
   }

   //-------------------------------------------------------------------------
   public void onDetach(Document2 record) {
   }

   //-------------------------------------------------------------------------
   private void refreshItems() {
      // get skins
      SkinCache cache = SkinCache.getInstance();
      // Names keep the order that listNames returns. The model is replaced rather than edited, so
      // the previous selection is dropped.
      List items = cache.listNames();
      // add items
      comboBox.setModel(new DefaultComboBoxModel(items.toArray()));
      // data changed
      updatePreview();
   }

   //-------------------------------------------------------------------------
   private void updatePreview() {
      // When no name is selected or SkinCache has no skin for it, the preview is left unchanged
      // and keeps showing the previous image.
      String name = getSelectedName();
      SkinCache cache = SkinCache.getInstance();
      Skin skin = name == null ? null : cache.getSkin(name);
      // check preview
      if (skin != null) {
         BufferedImage image = skin.getImage();
         previewPanel.setImage(image);
      }
   }

   //-------------------------------------------------------------------------
   private String getSelectedName() {
      // The cast requires every item in the model to be a String, and any other type throws
      // ClassCastException.
      return (String) comboBox.getSelectedItem();
   }

   //-------------------------------------------------------------------------
   static void refreshPreview(ImageSettingsPanel panel) {
      // This package-level hook lets other classes in the package ask this panel to redraw its
      // preview.
      panel.updatePreview();
   }

}
