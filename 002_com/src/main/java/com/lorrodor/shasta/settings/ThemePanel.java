/*
 * Editor page that lets the user pick a skin for a Document2 and shows its preview image. onShow
 * reloads the combo box from SkinCache, loadFrom selects the document's current skin or falls back
 * to the first entry, and saveTo stores the chosen skin's file name in the document's decorations.
 * Selection changes reach updatePreview through ThemeItemListener and onThemeChanged, so the image
 * follows the combo box. onShow has to run before loadFrom, because loadFrom searches the model
 * that refreshThemes installs.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;


import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.layout.SkinCache;
import com.lorrodor.shasta.layout.SkinDescriptor;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class ThemePanel extends JPanel
  implements ItemEditor
{
  private static final ThemeMetrics spacing = ThemeMetrics.getInstance();

  private static final String comboLabelText = QResourceManager.getInstance().getString(decode(""));

  /**
   * Fixed preferred and minimum size of the preview image panel, in pixels.
   */
  private static final Dimension previewSize = new Dimension(410, 160);
  private JComboBox themeCombo;
  private ImagePanel previewPanel;

  /**
   * Three rows: the combo group, the preview at its fixed size, and glue with weighty 1 that takes
   * all spare height so the first two rows stay at the top.
   */
  public ThemePanel(int panelNumber)
  {
    super(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    add(createComboPanel(), gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0D;
    gbc.insets.top = spacing.getBorderSize().height;
    add(createPreviewPanel(), gbc);

    gbc.gridy = 2;
    gbc.weightx = 1.0D; gbc.weighty = 1.0D;
    gbc.fill = 1;
    add(Box.createGlue(), gbc);
  }

  private JPanel createComboPanel() {
    JPanel comboPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    comboPanel.add(new JLabel(comboLabelText), gbc);

    gbc.gridy += 1;
    gbc.insets.top = spacing.getSmallSeparatorSize().height;
    this.themeCombo = new JComboBox();
    // The listener refreshes the preview each time a new entry becomes selected.
    this.themeCombo.addItemListener(new ThemeItemListener(this));
    this.themeCombo.setRenderer(new TitledCellRenderer());
    comboPanel.add(this.themeCombo, gbc);

    return comboPanel;
  }

  private JPanel createPreviewPanel() {
    JPanel previewPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    this.previewPanel = new ImagePanel();
    this.previewPanel.setPreferredSize(previewSize);
    this.previewPanel.setMinimumSize(previewSize);
    // A one-pixel dark outline around a four-pixel window-coloured margin frames the image.
    this.previewPanel.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = 18;
    gbc.weightx = 1.0D;
    gbc.fill = 2;
    previewPanel.add(this.previewPanel, gbc);

    return previewPanel;
  }

  @Override
  public void onShow(Document2 project)
  {
    refreshThemes();
  }

  @Override
  public void loadFrom(Document2 project) {
    // The descriptor is checked against the current model; getIndexOf returns -1 when it is not
    // there, and the first entry is selected instead.
    SkinDescriptor value = SkinCache.getInstance().findByName(project.getDecorations().getName());
    if (((DefaultComboBoxModel)this.themeCombo.getModel()).getIndexOf(value) != -1) {
      this.themeCombo.setSelectedItem(value); if (LoggerFactory.stopFlag == 0) return;
    }
    this.themeCombo.setSelectedIndex(0);
  }

  @Override
  public void saveTo(Document2 project)
  {
    // Stores the selected descriptor's file name; a skin must be selected when this runs.
    project.getDecorations().setName(getSelectedTheme().getFile().getName());
  }

  @Override
  public boolean isValid(Document2 project)
  {
    // Any selection is accepted, so this page never reports itself invalid.
    return true;
  }

  @Override
  public void onHide(Document2 project)
  {
  }

  private void refreshThemes()
  {
    // Rebuilds the model on every show, so skins added to the cache since the last visit appear. A
    // DefaultComboBoxModel built from a non-empty array starts with its first element selected,
    // which gives updatePreview a theme to show.
    LinkedList themes = SkinCache.getInstance().getDescriptors();
    this.themeCombo.setModel(new DefaultComboBoxModel(themes.toArray()));
    updatePreview();
  }

  private void updatePreview() {
    BufferedImage image = getSelectedTheme().getPreviewImage();
    this.previewPanel.setImage(image);
  }

  private SkinDescriptor getSelectedTheme() {
    return (SkinDescriptor)this.themeCombo.getSelectedItem();
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR mask
  private static String decode(String text)
  {
    // Same in-place scheme as the other settings classes, with its own five mask values; the
    // decoded key is interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 45; break;
        case 1: mask = 69; break;
        case 2: mask = 115; break;
        case 3: mask = 26; break;
        default: mask = 108; break;
      }
      chars[i] = ((char)(chars[i] ^ mask));
    }
    return new String(chars).intern();
  }

  /**
   * Static entry point that lets ThemeItemListener reach the private updatePreview.
   */
  static void onThemeChanged(ThemePanel panel)
  {
    panel.updatePreview();
  }
}
