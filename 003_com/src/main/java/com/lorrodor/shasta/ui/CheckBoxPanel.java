/*
 * Edits a linked item with a player panel for its sound clip, placed above a check box for its
 * enabled state. attachItem copies the item's clip and flag into the two controls, and detachItem
 * writes them back from the same controls. On the way back a changed clip is passed through the
 * root library's addClip before it is stored.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.audio.PlayerPanel;
import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class CheckBoxPanel extends ItemPanel
{
  private static final String LABEL_TEXT
    = QResourceManager.getInstance().getString(decode(""));

  PlayerPanel settingsPanel;
  JCheckBox checkBox;

  public CheckBoxPanel()
  {
    super(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.left = 0;

    settingsPanel = new PlayerPanel();
    add(settingsPanel, c);

    c.gridy++;

    c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    checkBox = new JCheckBox(LABEL_TEXT);
    add(checkBox, c);

    c.gridy++;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;

    // The rows stack as player panel, then the check box a vertical gap below it, then glue. The
    // glue has full weight and takes the spare height, which keeps the first two rows at the top.
    add(Box.createGlue(), c);
  }

  @Override
  public void attachItem(Property item)
  {
    LinkedItem linkedItem = (LinkedItem)item;

    settingsPanel.setClip(linkedItem.getReference());
    // The box is checked when the item is disabled, and detachItem inverts it back in the same
    // way.
    checkBox.setSelected(!linkedItem.isEnabled());
  }

  @Override
  public void detachItem(Property item)
  {
    LinkedItem linkedItem = (LinkedItem)item;

    SoundClip oldClip = settingsPanel.getClip();
    // With no clip the reference is cleared. When the shared mode counter is 0, the method stores
    // the flag and stops. Otherwise it continues, and the now-null reference equals the null clip,
    // so no library add happens.
    if (oldClip == null)
    {
      linkedItem.setReference((SoundClip)null);

      if (Property.mode == 0)
      {
        linkedItem.setEnabled(!checkBox.isSelected());
        return;
      }
    }

    if (linkedItem.getReference() != oldClip)
    {
      // The reference becomes the result of the root library's addClip, not the panel's clip
      // object itself.
      linkedItem.setReference((SoundClip)linkedItem.getContext().
        getRoot().getLibrary().addClip(settingsPanel.getClip()));
    }

    linkedItem.setEnabled(!checkBox.isSelected());
  }

  // strings are stored XOR-masked
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++)
    {
      int key;
      // The XOR key cycles through five values by character position, so applying decode twice
      // returns the input.
      switch (i % 5)
      {
        case 0: key = 97; break;
        case 1: key = 19; break;
        case 2: key = 101; break;
        case 3: key = 93; break;
        default: key = 24; break;
      }
      cs[i] = (char)(cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
