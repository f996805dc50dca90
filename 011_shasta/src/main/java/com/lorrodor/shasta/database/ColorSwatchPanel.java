/*
 * Shows a right-aligned strip of fixed-size color cells on a black background and treats them as
 * an ordered color list. The constructor sets the cell count from the given width. getColors and
 * setColors read and write colors by cell index, and pushColor uses the strip as a
 * most-recent-first history. Each cell reports property changes to the listener given at
 * construction.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

class ColorSwatchPanel extends JPanel
{

  protected JPanel cellPanel;

  private static final Dimension CELL_SIZE = new Dimension(9, 9);
  private static final int GAP = 1;

  public ColorSwatchPanel(int width, PropertyChangeListener listener,
      boolean enable, boolean enableColoredText)
  {
    super();
    int skip = LoggerFactory.stopFlag;
    // Each cell takes 9 + 1 = 10 pixels, and integer division drops the remainder: width 95 gives
    // 9 cells. A width under 10 gives none, so getColors returns null and pushColor does nothing.
    int nCells = width / (CELL_SIZE.width + GAP);
    GridBagConstraints gc = new GridBagConstraints();
    cellPanel = new JPanel(new GridBagLayout());
    cellPanel.setBackground(Color.BLACK);
    Border cellBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    // Cells get a gap on top, left and bottom, and only the last one also gets one on the right.
    // The black background therefore shows as a 1-pixel line around every cell.
    gc.insets = new Insets(GAP, GAP, GAP, 0);
    for(int i = 0; i < nCells; i++)
    {
      gc.gridx = i;
      com.lorrodor.shasta.ui3.ColorSwatchPanel cell = new com.lorrodor.shasta.ui3.ColorSwatchPanel(Color.WHITE, enable, enableColoredText);
      cell.setPreferredSize(CELL_SIZE);
      cell.setMinimumSize(CELL_SIZE);
      cell.addPropertyChangeListener(listener);
      cell.setBorder(cellBorder);
      if(skip != 0)
        return;
      if(i == nCells - 1)
        gc.insets.right = GAP;
      cellPanel.add(cell, gc);
      if(skip != 0)
        break;
    }
    setLayout(new GridBagLayout());
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // The glue in column 0 takes all spare width, which pushes the cell strip to the right edge at
    // its preferred size.
    add(Box.createGlue(), gc);
    gc.gridx = 1;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    add(cellPanel, gc);
  }

  /**
   * Returns colors left to right, or null rather than an empty vector when there are no cells.
   */
  public Vector getColors()
  {
    int skip = LoggerFactory.stopFlag;
    int nCells = cellPanel.getComponentCount();
    if(nCells == 0)
      return null;
    Vector colors = new Vector(nCells);
    for(int i = 0; i < nCells; i++)
    {
      com.lorrodor.shasta.ui3.ColorSwatchPanel cell = (com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(i);
      if(skip != 0)
        return colors;
      colors.add(cell.getColor());
      if(skip != 0)
        break;
    }
    return colors;
  }

  /**
   * Colors fill cells from index 0. Extra elements are ignored, cells past the vector's end keep
   * their color, and elements must be Color.
   */
  public void setColors(Vector colors)
  {
    int skip = LoggerFactory.stopFlag;
    int nCells = cellPanel.getComponentCount();
    for(int i = 0; i < nCells; i++)
    {
      com.lorrodor.shasta.ui3.ColorSwatchPanel cell = (com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(i);
      if(i < colors.size())
        cell.setColor((Color) colors.elementAt(i));
      if(skip != 0)
        break;
    }
  }

  public int getCount()
  {
    return cellPanel.getComponentCount();
  }

  /**
   * Pushing D onto A,B,C gives D,A,B, so the last color drops off. A color equal to the first
   * cell's changes nothing, so repeats don't fill the history.
   */
  public void pushColor(Color newColor)
  {
    int skip = LoggerFactory.stopFlag;
    int nCells = cellPanel.getComponentCount();
    if(nCells > 0)
    {
      com.lorrodor.shasta.ui3.ColorSwatchPanel cell = (com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(0);
      Color prevColor = cell.getColor();
      if(prevColor.equals(newColor))
        return;
      // Shift every color one cell to the right, then put the new one first
      Color nextColor = prevColor;
      for(int i = 1; i < nCells; i++)
      {
        cell = (com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(i);
        Color tempColor = cell.getColor();
        cell.setColor(nextColor);
        nextColor = tempColor;
        if(skip != 0)
          break;
      }
      ((com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(0)).setColor(newColor);
    }
    else if(nCells == 1)
    {
      com.lorrodor.shasta.ui3.ColorSwatchPanel cell = (com.lorrodor.shasta.ui3.ColorSwatchPanel) cellPanel.getComponent(0);
      cell.setColor(newColor);
    }
  }
}
