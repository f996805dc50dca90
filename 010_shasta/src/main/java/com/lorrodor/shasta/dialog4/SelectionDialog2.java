/*
 * Dialog that lets the user pick one Skin from the items held by the resource cache, shown in a
 * combo box beside a label. createMainComponent builds the combo box from a snapshot of the
 * cache's list. getSelected and setSelected then read and write its selection, so they depend on
 * that method having run first.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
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

public class SelectionDialog2 extends TwoButtonDialog2
{
private static final String title;
private static final String label;
/**
 * Smallest preferred width, in pixels, given to the combo box.
 */
private static final int minComboWidth = 250;

static
   {
   QResourceManager string = QResourceManager.getInstance();

   title = string.getString(decode(""));
   label = string.getString(decode(""));
   }

private JComboBox comboBox;

//------------------------------------------------------------------------------
// Removes the XOR mask from a resource key
private static String decode(String key)
   {
   // Same five-value XOR scheme as the other panels, with its own mask values; the result is
   // interned.
   char[] b = key.toCharArray();
   for (int i = 0, cnt = b.length; i < cnt; i++)
      {
      char c = b[i];
      switch (i % 5)
         {
         case 0 :
            c ^= 14;
            break;
         case 1 :
            c ^= 65;
            break;
         case 2 :
            c ^= 14;
            break;
         case 3 :
            c ^= 92;
            break;
         default :
            c ^= 59;
         }
      b[i] = c;
      }
   return (new String(b)).intern();
   }

//------------------------------------------------------------------------------
public SelectionDialog2(Dialog owner)
   {
   super(owner, title, true);
   }

//------------------------------------------------------------------------------
public SelectionDialog2(Frame owner)
   {
   super(owner, title, true);
   }

//------------------------------------------------------------------------------
public Skin getSelected()
   {
   // The cast assumes the selected item is a Skin: any other object throws ClassCastException, and
   // no selection returns null.
   return (Skin)comboBox.getSelectedItem();
   }

//------------------------------------------------------------------------------
public void setSelected(Skin selected)
   {
   // The combo box is not editable, so an object that is not in its list leaves the selection
   // unchanged.
   comboBox.setSelectedItem(selected);
   }

//------------------------------------------------------------------------------
@Override
protected JComponent createMainComponent()
   {
   List list = ResourceCache.getInstance().getItems();
   // toArray copies the list, so items added to the cache later do not appear in this combo box.
   comboBox = new JComboBox(list.toArray());
   comboBox.setRenderer(new ItemRenderer(null, null));

   JPanel panel = new JPanel(new GridBagLayout());

   GridBagConstraints gridBagConstraints = new GridBagConstraints();
   gridBagConstraints.weightx = 1.0;
   gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
   panel.add(new JLabel(label), gridBagConstraints);
   gridBagConstraints.gridx++;
   // The title gap becomes the top inset of the combo box only, because the label was added before
   // it was set.
   gridBagConstraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
   Dimension comboSize = comboBox.getPreferredSize();
   // The width is only ever raised to the minimum: a preferred width of 180 becomes 250, while 300
   // is kept.
   if (comboSize.width < minComboWidth)
      {
      comboSize.width = minComboWidth;
      comboBox.setPreferredSize(comboSize);
      }
   panel.add(comboBox, gridBagConstraints);

   return panel;
   }

//------------------------------------------------------------------------------
} // end of class
