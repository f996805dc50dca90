package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p/>
 * A dialog for selecting a content cache item.
 */
public class ItemSelectDialog extends TwoButtonDialog
{
  /** Resource manager instance. */
  private final static QResourceManager manager = QResourceManager.getInstance();
  
  /** XOR keys. */
  private static final int XOR_KEYS[] = {
    80, 30, 68, 127, 79
  };
  
  /** Dialog title. */
  private static final String title = manager.getString(toIntern(""));
  
  /** List label. */
  private static final String labelText = manager.getString(toIntern(""));
  
  /** Minimum width of the combobox. */
  private static final int minWidth = 250;
  
  /** Item list. */
  private JComboBox itemBox;
  
  /**
   * Constructor.
   * 
   * @param owner dialog owner
   */
  public ItemSelectDialog(Dialog owner)
  {
    super(owner, title, true);
  }
  
  /**
   * Constructor.
   * 
   * @param owner frame owner
   */
  public ItemSelectDialog(Frame owner)
  {
    super(owner, title, true);
  }
  
  /**
   * Returns the current selection.
   * 
   * @return current item or {@code null}
   */
  public Skin getSelected()
  {
    return (Skin)itemBox.getSelectedItem();
  }
  
  /**
   * Updates the selected item.
   * 
   * @param item item to select
   */
  public void setSelected(Skin item)
  {
    itemBox.setSelectedItem(item);
  }
  
  /** {@inheritDoc} */
  @Override
  protected JComponent createContent()
  {
    List items = ResourceCache.getInstance().getItems();
    itemBox = new JComboBox(items.toArray());
    itemBox.setRenderer(new ItemCellRenderer4(this));
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(new JLabel(labelText), constraints);
    constraints.gridx++;
    constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
    Dimension size = itemBox.getPreferredSize();
    if (size.width < minWidth) {
      size.width = minWidth;
      itemBox.setPreferredSize(size);
    }
    panel.add(itemBox, constraints);
    return panel;
  }
  
  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param string string to decrypt
   * @return decoded string
   */
  private static String toIntern(String string)
  {
    char ar[] = string.toCharArray();
    for (int i = 0; i < ar.length; i++) {
      ar[i] = (char)(ar[i] ^ XOR_KEYS[i % XOR_KEYS.length]);
    }
    return (new String(ar)).intern();
  }
}
