/*
 * shows a combo box of every ButtonSkin from SkinCache above an image preview of the selected
 * skin. Calls must follow a set order: setDocument fills the combo through reloadTypes, load
 * selects the document's skin or falls back to the first entry, and update writes the selection
 * back to the document's decorations. The combo gets a TypeSelectionListener built with this
 * panel, and refreshPreviewFor lets package code redraw the preview.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.button.ButtonSkin;
import com.lorrodor.shasta.button.SkinCache;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Document2;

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

public class TypePreviewPanel extends JPanel implements ItemBinding {
  private static final ThemeMetrics metrics;
  private static final String comboLabelText;
  private static final Dimension previewSize;

  private JComboBox typeCombo;
  private ImagePanel previewPanel;
  static {
    metrics = ThemeMetrics.getInstance();
    QResourceManager mgr = QResourceManager.getInstance();
    comboLabelText = mgr.getString(xorDecode("".toCharArray()));
    // 410x160 serves as both preferred and minimum size, so the preview keeps this size when space
    // is short.
    previewSize = new Dimension(410, 160);
  }

  public TypePreviewPanel(int cols) {
    super(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(buildComboPanel(), c);
    //---------------------
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 1.0;
    // a section-spacing gap separates the preview from the combo row.
    c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    add(buildPreviewPanel(), c);
    //---------------------
    c.gridy = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), c);
  }

  private JPanel buildComboPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel(comboLabelText), c);
    //---------------------
    c.gridy++;
    // a small separator gap puts the combo just below its label.
    c.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
    //---------------------
    typeCombo = new JComboBox();
    typeCombo.addItemListener(new TypeSelectionListener(this));
    typeCombo.setRenderer(new SkinCellRenderer(null));
    panel.add(typeCombo, c);

    return panel;
  }

  private JPanel buildPreviewPanel() {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    //---------------------
    previewPanel = new ImagePanel();
    previewPanel.setPreferredSize(previewSize);
    previewPanel.setMinimumSize(previewSize);
    // a 1-pixel dark shadow line on the outside, with a 4-pixel line in the window colour inside
    // it.
    previewPanel.setBorder(new CompoundBorder(
                               new LineBorder(SystemColor.controlDkShadow, 1),
                               new LineBorder(SystemColor.window, 4)));
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;

    panel.add(previewPanel, c);

    return panel;
  }

  @Override
  public void setDocument(Document2 page) {
    reloadTypes();
  }

  @Override
  public void load(Document2 page) {
    // getIndexOf returns -1 for a skin missing from the list, and the first entry is selected
    // instead. This relies on setDocument having filled the model with at least one skin.
    ButtonSkin type = page.getDecorations().getSkin();

    if (((DefaultComboBoxModel)typeCombo.getModel()).getIndexOf(type) == -1) {
      typeCombo.setSelectedIndex(0);
    }
    else {
      typeCombo.setSelectedItem(type);
    }
  }

  @Override
  public void update(Document2 page) {
    page.getDecorations().setSkin(getSelectedType());
  }

  /**
   * this overload takes a Document2, so it does not override Component.isValid(); every page is
   * accepted.
   */
  @Override
  public boolean isValid(Document2 page) {
    return true;
  }

  @Override
  public void finish(Document2 page) {
  }

  private void reloadTypes() {
    LinkedList<ButtonSkin> typeList = SkinCache.getInstance().getAllSkins();

    // a DefaultComboBoxModel built from a non-empty array selects its first element, so
    // refreshPreview has a skin to draw.
    typeCombo.setModel(new DefaultComboBoxModel(typeList.toArray()));

    refreshPreview();
  }

  private void refreshPreview() {
    // draws the image from getImage9 of the skin the combo currently selects.
    BufferedImage image = getSelectedType().getImage9();

    previewPanel.setImage(image);
  }

  private ButtonSkin getSelectedType() {
    return (ButtonSkin)typeCombo.getSelectedItem();
  }

  /**
   * static and package-private, so code elsewhere in the package can reach the private
   * refreshPreview.
   */
  static void refreshPreviewFor(TypePreviewPanel panel) {
    panel.refreshPreview();
  }

  // reverses the XOR masking of an embedded string
  private static String xorDecode(char[] chars) {
    // decodes in place with a key that cycles every five positions: 18, 27, 5, 46, 72.
    for (int ix = 0, iLim = chars.length; ix < iLim; ix++) {
      chars[ix] ^= (char)(ix % 5 == 0 ? 18 :
                          ix % 5 == 1 ? 27 :
                          ix % 5 == 2 ? 5 :
                          ix % 5 == 3 ? 46 : 72);
    }

    return (new String(chars)).intern();
  }
}
