/*
 * A Swing slider look for PageSlider that draws one cell per value from minimum to maximum. Each
 * cell is filled with a repeating tick icon and may carry a label; the thumb is drawn from an icon
 * and no track is drawn. Layout runs calculateTrackRect, which sets an 8-pixel track and then
 * calls updateLabelMode to decide whether cells are wide enough for unit labels or bare numbers.
 * calculateTickRect then decides whether every value can get its own cell. Conversions between x
 * and value are inset by half a cell, so values land on cell centres. The hovered value is shared
 * with SliderTrackListener through static accessors, with -1 meaning none.
 */
package com.lorrodor.shasta.pagenav;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

public class SliderUI
   extends BasicSliderUI
{
   /**
    * Icons, font and colour are static, so they are loaded once when the class loads and shared by
    * every instance.
    */
   private static final Icon  thumbIcon;
   private static final Dimension thumbSize;
   private static final Font  labelFont;
   private static final Color labelColor;
   private static final Icon  currentTickIcon;
   private static final Icon  endTickIcon;
   private static final Icon  normalTickIcon;
   private static final Icon  hoverTickIcon;
   static
   {
      thumbIcon = ResourceManager.getInstance().loadIcon(decodeString(encodeChars("")));
      // The thumb is laid out at exactly the thumb icon's size, which keeps paintThumb's icon
      // inside thumbRect.
      thumbSize = new Dimension(thumbIcon.getIconWidth(), thumbIcon.getIconHeight());
      labelFont = UIManager.getFont(decodeString(encodeChars("")))
         .deriveFont(10F);
      labelColor = new Color(95, 99, 111);
      currentTickIcon = ResourceManager.getInstance().loadIcon(decodeString(encodeChars("")));
      endTickIcon = ResourceManager.getInstance().loadIcon(decodeString(encodeChars("")));
      normalTickIcon = ResourceManager.getInstance().loadIcon(decodeString(encodeChars("")));
      hoverTickIcon = ResourceManager.getInstance().loadIcon(decodeString(encodeChars("")));
   }
   /**
    * This is the same component as the inherited slider, held with its PageSlider type so
    * getUnitLabel and getTitle can be called.
    */
   private PageSlider                     labeledSlider;
   /**
    * The width is the track width divided by the number of values, and the height is the end tick
    * icon's height; both feed tick length and the half-cell inset.
    */
   private Dimension                      tickSize;
   /**
    * Only the width is read: each value needs at least 4 pixels for ticksFit to hold, and the same
    * width sizes the cells drawn when they don't fit.
    */
   private Dimension                      tickCellSize;
   private Insets                         labelInsets;
   private boolean                        showLabels;
   private boolean                        showNumbers;
   /**
    * These scratch rectangles are reused by every paintLabel call and zeroed before each layout.
    */
   private transient Rectangle            labelBounds;
   private transient Rectangle            iconRect;
   private transient Rectangle            textRect;
   private int                            hoveredValue;
   private transient boolean              ticksFit;
   /**
    * strings[1] is appended to the unit label when measuring label fit, strings[2] is measured for
    * number mode, and strings[0] is compared against the laid-out text in paintLabel.
    */
   private static String[]
      strings = {decodeString(encodeChars("")), 
                 decodeString(encodeChars("")),
                 decodeString(encodeChars("")) };

   /**
    * Swing's factory hook. The cast means the component must be a PageSlider.
    */
   public static ComponentUI createUI(JComponent x)
   {
      return new SliderUI((PageSlider) x);
   }

   public SliderUI(final PageSlider slider)
   {
      super(slider);
      labeledSlider = slider;
      tickSize = new Dimension();
      tickCellSize = new Dimension(4, 4);
      labelBounds = new Rectangle();
      iconRect = new Rectangle();
      textRect = new Rectangle();
      // Zero focus insets reserve no room around the content for a focus ring.
      focusInsets = new Insets(0, 0, 0, 0);
      // Three pixels left and right plus one top and bottom are kept free inside each cell; these
      // insets reduce the width available to a label.
      labelInsets = new Insets(1, 3, 1, 3);
      hoveredValue = -1;
      ticksFit = false;
   }

   /*
    * Returns the size of the thumb icon.
    */
   protected Dimension getThumbSize()
   {
      return thumbSize;
   }

   /**
    * Paints the thumb with the static thumb icon.
    */
   public void paintThumb(Graphics g)
   {
      thumbIcon.paintIcon(slider, g, thumbRect.x, thumbRect.y);
   }

   /**
    * Lays out a track 8 pixels high and updates the label mode.
    */
   protected void calculateTrackRect()
   {
      // The track sits at the top of the content area, inset by trackBuffer on each side.
      trackRect.x = contentRect.x + trackBuffer;
      trackRect.y = contentRect.y;
      trackRect.width = contentRect.width - (trackBuffer * 2);
      trackRect.height = 8;
      // This call must follow the track sizing, because the label decision is based on
      // trackRect.width.
      updateLabelMode();
   }

   /**
    * Determine whether to show the tick values.
    */
   protected void updateLabelMode()
   {
      final boolean flag = PageNavigator.flag;
      final FontMetrics metrics = slider.getFontMetrics(labelFont);
      // The model keeps minimum ≤ maximum, so the count is at least 1. For example, minimum 1,
      // maximum 10 and a 200-pixel track give 10 cells 20 pixels wide, and fitSize is 20 - 6 = 14.
      final int tickCount = slider.getMaximum() - slider.getMinimum()
                            + 1;
      tickSize.width = trackRect.width / tickCount;
      tickSize.height = endTickIcon.getIconHeight();
      final int fitSize = tickSize.width
                          - (labelInsets.left + labelInsets.right);
      final String unitLabel = labeledSlider
         .getUnitLabel();
      if (unitLabel != null)
      {
         // Unit labels are shown only if the unit label plus strings[1] measures at most fitSize
         // pixels; setting PageNavigator.flag forces them off.
         showLabels = metrics.stringWidth(unitLabel + strings[1]) <= fitSize;
         if (flag)
         {
            showLabels = false;
         }
      }
      else
      {
         showLabels = false;
      }
      // Numbers are considered only when labels are off, so the two modes are never both on. With
      // PageNavigator.flag set, both end up false.
      if (!showLabels)
      {
         showNumbers = metrics.stringWidth(strings[2]) <= fitSize;
         if (!flag)
         {
            return;
         }
      }
      showNumbers = false;
   }

   protected void calculateTickRect()
   {
      super.calculateTickRect();
      // For example, 50 values need a tick rectangle at least 200 pixels wide before each value
      // gets its own cell.
      ticksFit = (slider.getMaximum() - slider.getMinimum() + 1)
                 * tickCellSize.width <= tickRect.width;
   }

   protected int getTickLength()
   {
      // BasicSliderUI sizes the tick area from this value, so the tick rectangle is as tall as the
      // end tick icon.
      return tickSize.height;
   }

   /**
    * Don't paint the default track for the full length of the slider.
    */
   public void paintTrack(final Graphics g)
   {
   }

   /**
    * This selects the next or previous value.
    */
   public void scrollByBlock(int i)
   {
      // The move is always exactly one value, whatever the slider's block increment. A positive
      // argument steps forward; zero or a negative argument steps back.
      synchronized (slider)
      {
         final int value = slider.getValue();
         final int blockIncrement = 1;
         final int delta = blockIncrement * ((i > 0) ? 1 : -1);
         slider.setValue(value + delta);
      }
   }

   /**
    * Paint the tick marks and labels.
    */
   public void paintTicks(final Graphics g)
   {
      final boolean flag = PageNavigator.flag;
      int startPos = 0;
      int stopPos = 0;
      final int tickCount = slider.getMaximum() - slider.getMinimum()
                            + 1;
      final Rectangle cellRect = new Rectangle(tickRect.x, tickRect.y, 0,
         tickRect.height);
      // When not every value fits, plain 4-pixel cells are drawn from the minimum, as many as the
      // width allows, with no labels. A 100-pixel tick rectangle gives 25 cells. With
      // PageNavigator.flag clear, painting ends here.
      if (!ticksFit)
      {
         final int visibleCells = tickRect.width / tickCellSize.width;
         final int startVal = slider.getMinimum();
         final int stopVal = startVal + visibleCells;
         cellRect.width = tickCellSize.width;
         for (int value = startVal; value < stopVal; ++value)
         {
            paintTickCell(g, value, cellRect);
            cellRect.x += cellRect.width;
            if (flag)
            {
               return;
            }
            if (flag)
            {
               break;
            }
         }
         if (!flag)
         {
            return;
         }
      }
      // A single value gets one labelled cell spanning the whole tick rectangle.
      if (tickCount == 1)
      {
         cellRect.width = tickRect.width;
         paintLabel(g, slider.getMinimum(), cellRect);
         if (!flag)
         {
            return;
         }
      }
      // Each cell's width is the distance between consecutive value centres, and the last cell
      // runs to the right edge. For example, tickRect x 0 and width 120 with three values gives
      // centres 20, 60 and 100, so the cells are [0,40), [40,80) and [80,120).
      if (tickCount > 1)
      {
         startPos = xPositionForValue(slider.getMinimum());
         int value = slider.getMinimum();
         while (true)
         {
            if (value < slider.getMaximum())
            {
               stopPos = xPositionForValue(value + 1);
               cellRect.x += cellRect.width;
               cellRect.width = stopPos - startPos;
               paintLabel(g, value, cellRect);
               startPos = stopPos;
               ++value;
               if (flag)
               {
                  break;
               }
               if (!flag)
               {
                  continue;
               }
            }
            cellRect.x += cellRect.width;
            cellRect.width = tickRect.x + tickRect.width - cellRect.x;
            break;
         }
         paintLabel(g, slider.getMaximum(), cellRect);
         return;
      }
   }

   /**
    * Paints the background and tick icons of a single cell.
    */
   protected void paintTickCell(final Graphics g, final int value,
                                final Rectangle rect)
   {
      final boolean flag = PageNavigator.flag;
      // A hover or current-value icon is used only when ticksFit holds. With PageNavigator.flag
      // clear, the hover icon wins when a value is both hovered and current.
      Icon icon = normalTickIcon;
      selectIcon:
      if (ticksFit)
      {
         if (value == hoveredValue)
         {
            icon = hoverTickIcon;
            if (!flag)
            {
               break selectIcon;
            }
         }
         if (value == slider.getValue())
         {
            icon = currentTickIcon;
         }
      }
      g.setColor(slider.getBackground());
      g.fillRect(rect.x, rect.y, rect.width, rect.height);
      int x = rect.x + 1;
      // The icon is tiled from one pixel past the left edge across the cell width. End tick icons
      // are then drawn at both edges, so neighbouring cells each paint their shared boundary.
      while (x < rect.x + rect.width)
      {
         icon.paintIcon(slider, g, x, rect.y);
         x += icon.getIconWidth();
         if (flag)
         {
            return;
         }
         if (flag)
         {
            break;
         }
      }
      endTickIcon.paintIcon(slider, g, rect.x, rect.y);
      endTickIcon.paintIcon(slider, g, rect.x + rect.width, rect.y);
   }

   /**
    * Paints the label for a major tick.
    */
   protected void paintLabel(final Graphics g, final int value,
                             final Rectangle cellRect)
   {
      final boolean flag = PageNavigator.flag;
      paintTickCell(g, value, cellRect);
      String label;
      boolean valid = false;
      chooseLabel:
      if ((label = labeledSlider.getTitle(value)) == null)
      {
         if (showLabels)
         {
            label = labeledSlider.getUnitLabel() + " "
                    + value;
            if (!flag)
            {
               break chooseLabel;
            }
         }
         if (showNumbers)
         {
            label = "" + value;
            if (!flag)
            {
               break chooseLabel;
            }
         }
         label = "";
         if (flag)
         {
            valid = true;
         }
      }
      else
      {
         valid = true;
      }
      final Font font = g.getFont();
      g.setFont(labelFont);
      FontMetrics metrics = g.getFontMetrics();
      labelBounds.x = cellRect.x + labelInsets.left;
      labelBounds.y = cellRect.y + labelInsets.top;
      labelBounds.width = cellRect.width
                          - (labelInsets.left + labelInsets.right);
      labelBounds.height = cellRect.height
                           - (labelInsets.top + labelInsets.bottom);
      iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
      textRect.x = textRect.y = textRect.width = textRect.height = 0;
      // layoutCompoundLabel fits the text into labelBounds and clips it when it is too wide, so
      // the text returned can differ from the label.
      final String text = SwingUtilities.layoutCompoundLabel(metrics,
         label, null, 0, 0, 0, 0, labelBounds, iconRect, textRect, 0);
      // Text is drawn for a title whose laid-out text differs from strings[0], always in label
      // mode, and otherwise only when the label survived layout unclipped.
      if (valid && !text.equals(strings[0]) || showLabels
          || !showLabels && label.equals(text))
      {
         int textX = textRect.x;
         int textY = textRect.y + metrics.getAscent();
         g.setColor(labelColor);
         g.drawString(text, textX, textY);
         g.setFont(font);
      }
      if (LoggerFactory.stopFlag != 0)
      {
         PageNavigator.flag = !flag;
      }
   }

   /**
    * Returns the x-coordinate for the specified value relative to the tick
    * marks (not the track marks).
    */
   protected int xPositionForValue(int value)
   {
      // trackRect is narrowed by half a cell at each end while the inherited mapping runs, then
      // restored, because painting and layout read trackRect too. With track x 0, width 120 and
      // three values, the narrowed track runs from 20 to 100, so the minimum maps to 20 and the
      // maximum to 100.
      if (slider.getPaintTicks())
      {
         final int halfTickWidth = tickSize.width / 2;
         trackRect.x += halfTickWidth;
         trackRect.width -= tickSize.width;
         final int pos = super.xPositionForValue(value);
         trackRect.x -= halfTickWidth;
         trackRect.width += tickSize.width;
         return pos;
      }
      else
      {
         return super.xPositionForValue(value);
      }
   }

   public int valueForXPosition(final int xPos)
   {
      // This applies the same half-cell inset as xPositionForValue, so a click or hover resolves
      // to the value whose cell centre is nearest to the pointer.
      if (slider.getPaintTicks())
      {
         final int halfTickWidth = tickSize.width / 2;
         trackRect.x += halfTickWidth;
         trackRect.width -= tickSize.width;
         int value = super.valueForXPosition(xPos);
         trackRect.x -= halfTickWidth;
         trackRect.width += tickSize.width;
         return value;
      }
      else
      {
         return super.valueForXPosition(xPos);
      }
   }

   protected TrackListener createTrackListener(JSlider target)
   {
      // Presses and hovering are handled by SliderTrackListener, which sets the value directly.
      return new SliderTrackListener(this);
   }

   /**
    * Left empty so a click in the track does not step the value by a block.
    */
   protected void scrollDueToClickInTrack(final int direction)
   {
   }

   public boolean isPointInTicks(final Point p)
   {
      // SliderTrackListener uses this to limit hovering to the tick area.
      return tickRect.contains(p);
   }

   /**
    * These static accessors give SliderTrackListener access to this UI's slider and hovered value.
    * Every getSlider variant returns the same ui.slider.
    */
   static JSlider getSlider(final SliderUI ui)
   {
      return ui.slider;
   }

   static int setHoveredValue(final SliderUI ui,
                              final int hoveredValue)
   {
      return ui.hoveredValue = hoveredValue;
   }

   static JSlider getSliderForScroll(final SliderUI ui)
   {
      return ui.slider;
   }

   static JSlider getSliderForMouseExit(final SliderUI ui)
   {
      return ui.slider;
   }

   static int getHoveredValue(final SliderUI ui)
   {
      return ui.hoveredValue;
   }

   static JSlider getSliderForRepaint(final SliderUI ui)
   {
      return ui.slider;
   }

   static JSlider getSliderForMouseMove(final SliderUI ui)
   {
      return ui.slider;
   }

   static JSlider getSliderForHover(final SliderUI ui)
   {
      return ui.slider;
   }

   static JSlider getSliderForMoveExit(final SliderUI ui)
   {
      return ui.slider;
   }

   private static char[] encodeChars(final String string)
   {
      // Only a one-character string has its character XORed with a fixed key; any other string is
      // returned unchanged as a new array.
      final char[] array = string.toCharArray();
      if (array.length == 1)
      {
         final int i = 0;
         array[i] = (char)(array[i] ^ '\016');
      }
      return array;
   }

   private static String decodeString(final char[] chars)
   {
      // Each character is XORed in place with one of five keys, chosen by its index modulo 5, and
      // the resulting string is interned.
      for (int length = chars.length, i = 0, limit = (length = length); i < limit; ++i)
      {
         final int index = i;
         final char[] array = chars;
         switch (i % 5)
         {
            case 0:
            {
               final int key = '0';
               array[index] = (char)(array[index] ^ key);
               break;
            }
            case 1:
            {
               final int key = ']';
               array[index] = (char)(array[index] ^ key);
               break;
            }
            case 2:
            {
               final int key = '\032';
               array[index] = (char)(array[index] ^ key);
               break;
            }
            case 3:
            {
               final int key = '&';
               array[index] = (char)(array[index] ^ key);
               break;
            }
            default:
            {
               array[index] = (char)(array[index] ^ '\016');
            }
         }
      }
      return new String(chars).intern();
   }

}
