/*
 * Builds a dialog on a three-button dialog base where the user picks a source from the resource
 * cache's index list in a combo box and a count from a fixed grid of integers. The controls are
 * created in createContent, so the combo box and list fields stay null, and the getters and
 * setters fail, until that method has run. The combo box reports its actions to a RefreshListener
 * and the list reports its mouse events to a CountListMouseListener. Both get this panel, and
 * listOf lets same-package classes like these reach the list.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OptionsPanel extends com.lorrodor.shasta.dialog2.ThreeButtonDialog {
   private JComboBox comboBox;
   private JList valueList;

   private static final String title = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString("");
   private static final String comboLabelText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString("");
   private static final String listLabelText = com.lorrodor.shasta.resource.ResourceManager.getInstance().getString("");

   /**
    * Shared theme metrics, read for the vertical gap placed above each control after the first.
    */
   protected static ThemeMetrics theme = ThemeMetrics.getInstance();

   public OptionsPanel(JFrame frame) {
      super(frame, title);
   }

   public com.lorrodor.shasta.cache.Skin getSelectedSource() {
      return (com.lorrodor.shasta.cache.Skin)this.comboBox.getSelectedItem();
   }

   public void setSelectedSource(com.lorrodor.shasta.cache.Skin item) {
      this.comboBox.setSelectedItem(item);
   }

   /**
    * Falls back to 2, the first value in the count list, when nothing is selected.
    */
   public int getSelectedCount() {
      Integer selected = (Integer)this.valueList.getSelectedValue();
      return selected != null ? selected : 2;
   }

   public void setSelectedCount(int count) {
      // Passing true scrolls the list to the value. A count not among the twelve values leaves the
      // current selection unchanged.
      this.valueList.setSelectedValue(new Integer(count), true);
   }

   @Override
   protected JComponent createContent() {
      int guard = LoggerFactory.stopFlag;
      com.lorrodor.shasta.cache.ResourceCache cache = com.lorrodor.shasta.cache.ResourceCache.getInstance();
      LinkedList sources = cache.getIndexList();
      // The combo box gets an array copy of the cache's index list, so later changes to that list
      // do not show up in it.
      this.comboBox = new JComboBox(sources.toArray());
      this.comboBox.setRenderer(new SourceCellRenderer(this, null));
      this.comboBox.addActionListener(new RefreshListener(this));
      // The list lays values out in insertion order in rows of six, so the first row reads 2 3 4 5
      // 10 11 and the second reads 6 7 8 9 1 0.
      Vector counts = new Vector();
      counts.add(new Integer(2));
      counts.add(new Integer(3));
      counts.add(new Integer(4));
      counts.add(new Integer(5));
      counts.add(new Integer(10));
      counts.add(new Integer(11));
      counts.add(new Integer(6));
      counts.add(new Integer(7));
      counts.add(new Integer(8));
      counts.add(new Integer(9));
      counts.add(new Integer(1));
      counts.add(new Integer(0));
      CountCellRenderer renderer = new CountCellRenderer(this);
      this.valueList = new JList(counts);
      // 2 is JList.HORIZONTAL_WRAP, so cells flow left to right and wrap into rows. The selection
      // mode 0 set below is SINGLE_SELECTION, which keeps getSelectedValue unambiguous.
      this.valueList.setLayoutOrientation(2);
      this.valueList.setCellRenderer(renderer);
      this.valueList.setSelectionMode(0);
      // Sizes the list to exactly six cells by two, using the renderer's preferred cell size. A
      // 20x16 cell gives 120x32.
      Dimension cellSize = renderer.getPreferredSize();
      Dimension listSize = new Dimension(cellSize.width * 6, cellSize.height * 2);
      this.valueList.setVisibleRowCount(2);
      this.valueList.setSize(listSize);
      this.valueList.setPreferredSize(listSize);
      this.valueList.addMouseListener(new CountListMouseListener(this));
      JScrollPane scrollPane = new JScrollPane(this.valueList);
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      // 18 is GridBagConstraints.NORTHWEST. Later fill values are 2 (HORIZONTAL) for the combo
      // box, 0 (NONE) for the second label and 1 (BOTH) for the scroll pane.
      constraints.anchor = 18;
      panel.add(new JLabel(comboLabelText), constraints);
      ++constraints.gridy;
      constraints.weightx = 1.0D;
      constraints.fill = 2;
      constraints.insets.top = theme.getVerticalGap();
      panel.add(this.comboBox, constraints);
      ++constraints.gridy;
      constraints.weightx = 0.0D;
      constraints.fill = 0;
      constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      panel.add(new JLabel(listLabelText), constraints);
      ++constraints.gridy;
      constraints.fill = 1;
      constraints.weightx = 1.0D;
      // Only the scroll pane gets vertical weight, so extra height in the dialog goes to the count
      // list.
      constraints.weighty = 1.0D;
      constraints.insets.top = theme.getVerticalGap();
      ++constraints.gridy;
      panel.add(scrollPane, constraints);
      if (guard != 0) {
         com.lorrodor.shasta.action.BaseAction.toggled = !com.lorrodor.shasta.action.BaseAction.toggled;
      }

      return panel;
   }

   /**
    * Package-level accessor that gives helpers such as the list's mouse listener the list without
    * a public getter.
    */
   static JList listOf(OptionsPanel panel) {
      return panel.valueList;
   }
}
