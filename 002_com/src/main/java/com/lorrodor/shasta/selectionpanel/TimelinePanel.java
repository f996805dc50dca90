/*
 * Paints a slide-sorter timeline whose child items are placed by a TimelineLayout with rows 17
 * pixels apart, items 10 pixels high and a 3-pixel top margin. paintChildren works in a fixed
 * order: first the highlight for the visible section, then the row separator lines, then the child
 * items, then the time ruler, and last the connectors between linked items. Each later layer
 * therefore draws on top of the earlier ones. Every horizontal coordinate comes from
 * ActionTracker.timeToPixels, so the current zoom level scales the whole drawing. The Scrollable
 * methods make vertical scroll steps match the 17-pixel row spacing.
 */
package com.lorrodor.shasta.selectionpanel;

import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.align.ChainAlign;
import com.lorrodor.shasta.align.FollowAlign;
import com.lorrodor.shasta.align.LeadAlign;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.align.MirrorAlign;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The TimelinePanel is a scrollable panel that holds the slide-sorter timeline 
 * components associated with each page.
 */
public class TimelinePanel extends JPanel implements Scrollable {
  // rows 17 pixels apart, items 10 pixels high, 3 pixels from the top
  private TimelineLayout layout = new TimelineLayout(17, 10, 3);

  /** timeline element that contains the timeline panel */
  final SlideSorterPanel timeline;

  /**
   * Constructor. Need reference to the parent element of this timeline panel.
   * 
   * @param t
   *          The slide-sorter
   */
  public TimelinePanel(SlideSorterPanel t) {
    super();
    timeline = t;
    // The layout must be the same object held in the field, because getRowCount asks that object
    // for the rows it has recorded.
    setLayout(layout);
    addMouseListener(new ModeSwitchAdapter(this, t));
  }

  @Override
  public void paintChildren(Graphics g) {
    // The flag is read once, so every loop in this paint pass sees the same value; when it is set,
    // the loops stop after their first pass.
    boolean stat$Flag = ActionTracker.breakLoops;
    if (ActionTracker.getInstance().getMode() == TrackEvent.SLIDE_SELECT && timeline.isShown()) {
      if (ActionTracker.getInstance().getScope() == SlideMode.ALL_SLIDES) {
        // color the visible section of this frame
        int start = ActionTracker.timeToPixels(SlideSorterPanel.getLeftOffset(timeline));
        int length = ActionTracker.timeToPixels(SlideSorterPanel.getSection(timeline).getVisibleCount(false));
        // A copy of the graphics context is used so that the translate and colour do not reach g;
        // the copy is disposed once the fill is done.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(SlideSorterPanel.getSelectionColor());
        g2.translate(start, 0);
        g2.fillRect(0, 0, length, getHeight());
        g2.dispose();
      }
    }
    
    // draw the horizontal line -- we want the shadow color
    Color color = g.getColor();
    g.setColor(SystemColor.controlShadow);
    // The first line is at y=16 and each following one is 17 lower. Row 0 items cover y 3 to 12
    // and row 1 starts at 20, so each line falls in the gap between two rows.
    for (int i = 0, y = 16; i < SlideSorterPanel.getSlideContainer(timeline).getRowCount(); i++) {
      g.drawLine(0, y, getWidth(), y);
      y += 17;
      if (stat$Flag) {
        break;
      }
    }

    super.paintChildren(g); // paint distinct items

    // draw the ruler
    if (ActionTracker.getInstance().getMode() == TrackEvent.TIME_SELECT) {
      // The value from ItemCounter.countItems for the current section is subtracted from the
      // global position before conversion, so the ruler is drawn relative to this panel's left
      // edge.
      int offset = ItemCounter.countItems(SlideSorterPanel.getSection(timeline));
      int position = ActionTracker.timeToPixels(ActionTracker.getInstance().getPosition() - offset);
      g.setColor(SlideSorterPanel.getAccentColor());
      g.drawLine(position, 0, position, getHeight());
    }

    // draw the connections
    drawConnectors(g);
    
    // Restores the colour saved on entry. drawConnectors restores its own antialiasing hint.
    g.setColor(color);
  }

  /**
   * For each TimelineItemPanel, follows the links of its node. For every linked node not yet in
   * counted, it scans the children to find the panel showing that node and draws a connector. Each
   * connector is a 5-pixel stub out from an edge of each item, plus a line joining the two stub
   * ends. Which edges are used depends on the link type: MirrorAlign uses both left edges,
   * FollowAlign goes from the source's left edge to the target's right edge, LeadAlign goes from
   * the source's right edge to the target's left edge, and ChainAlign uses both right edges.
   * Finding the target panel is a linear scan, so the total work grows with the square of the
   * child count.
   */
  private void drawConnectors(Graphics g) {
    int farm;
    Node temp;
    TimelineItemPanel comp;
    int offset;
    Rectangle r1, r2;
    boolean stat$Flag = ActionTracker.breakLoops;
    g.setColor(Color.BLACK);
    Graphics2D g2d = (Graphics2D) g;
    Object obj = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Holds the ids of source nodes already visited. When B links back to an A that was already
    // handled, the link is skipped, so the pair is drawn once.
    Set<Integer> counted = new HashSet<Integer>();
    for (int x = 0; x < getComponentCount(); x += 1) {
      Component control = getComponent(x);
      if (stat$Flag) {
        return;
      }
      if (control instanceof TimelineItemPanel) {
        TimelineItemPanel timeline = (TimelineItemPanel) control;
        temp = timeline.getItem();
        // When breakLoops is false the body runs once. It stops early if rules are disabled or the
        // node has no links, but the node is still recorded in counted.
        do {
          counted.add(temp.getNodeId());
          if (!RuleManager.getInstance().isEnabled()) {
            break;
          }
          List<LayoutItem> alignItems = temp.getLinks();
          if (alignItems == null) {
            break;
          }
          for (Iterator<LayoutItem> it = alignItems.iterator(); it.hasNext(); /* */) {
            LayoutItem alignItem = it.next();
            // temp now refers to the link target; with breakLoops false the do loop does not go on
            // to visit it.
            temp = alignItem.resolveTrack();
            if (temp != null && !counted.contains(temp.getNodeId())) {
              comp = null;
              for (farm = 0; farm < getComponentCount(); farm += 1) {
                control = getComponent(farm);
                if (control instanceof TimelineItemPanel && ((TimelineItemPanel) control).getItem() == temp) {
                  comp = (TimelineItemPanel) getComponent(farm);
                  break;
                }
              }
              if (comp != null) {
                r1 = timeline.getBounds();
                r2 = comp.getBounds();
                if (alignItem instanceof MirrorAlign) {
                  int scallop = r1.x;
                  int beak = r1.y + r1.height/2;
                  int whisker = r2.x;
                  int antennae = r2.y + r2.height/2;
                  int poke = 5;
                  offset = alignItem.getOffset();
                  // The link offset, in pixels, lengthens one of the stubs. For example, with
                  // length -3 the source stub ends at scallop-8; with length 4 the target stub
                  // ends at whisker-9.
                  int length = ActionTracker.timeToPixels(offset);
                  if (offset <= 0) {
                    g.drawLine(scallop, beak, scallop-(poke-length), beak);
                    g.drawLine(whisker, antennae, whisker-poke, antennae);
                    g.drawLine(scallop-(poke-length), beak, whisker-poke, antennae);
                    if (stat$Flag) {
                      g.drawLine(scallop, beak, scallop-poke, beak);
                      g.drawLine(whisker, antennae, whisker-poke-length, antennae);
                      g.drawLine(scallop-poke, beak, whisker-poke-length, antennae);
                    }
                  }
                  else {
                    g.drawLine(scallop, beak, scallop-poke, beak);
                    g.drawLine(whisker, antennae, whisker-(poke+length), antennae);
                    g.drawLine(scallop-poke, beak, whisker-(poke+length), antennae);
                  }
                }
                else if (alignItem instanceof FollowAlign) {
                  int scallop = r1.x;
                  int beak = r1.y + r1.height/2;
                  int whisker = r2.x + r2.width;
                  int antennae = r2.y + r2.height/2;
                  int poke = 5;
                  g.drawLine(scallop, beak, scallop-poke, beak);
                  g.drawLine(whisker, antennae, whisker+poke, antennae);
                  g.drawLine(scallop-poke, beak, whisker+poke, antennae);
                }
                else if (alignItem instanceof LeadAlign) {
                  int scallop = r1.x + r1.width;
                  int beak = r1.y + r1.height/2;
                  int whisker = r2.x;
                  int antennae = r2.y + r2.height/2;
                  int poke = 5;
                  g.drawLine(scallop, beak, scallop+poke, beak);
                  g.drawLine(whisker, antennae, whisker-poke, antennae);
                  g.drawLine(scallop+poke, beak, whisker-poke, antennae);
                }
                else if (alignItem instanceof ChainAlign) {
                  int scallop = r1.x + r1.width;
                  int beak = r1.y + r1.height/2;
                  int whisker = r2.x + r2.width;
                  int antennae = r2.y + r2.height/2;
                  int poke = 5;
                  g.drawLine(scallop, beak, scallop+poke, beak);
                  g.drawLine(whisker, antennae, whisker+poke, antennae);
                  g.drawLine(scallop+poke, beak, whisker+poke, antennae);
                }
              }
            }
            if (stat$Flag) {
              break;
            }
          }
        } while (stat$Flag);
      }
      if (stat$Flag) {
        break;
      }
    }
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, obj);
  }

  /**
   * Get the preferred viewport size
   *
   * @see Scrollable#getPreferredScrollableViewportSize
   */
  public Dimension getPreferredScrollableViewportSize() {
    // The preferred viewport height of 34 shows exactly two rows of 17 pixels.
    return new Dimension(getPreferredSize().width, 34);
  }

  /**
   * Get scrollable block increment
   */
  public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.VERTICAL) {
      int rowSize = 17;
      // Because rowSize is fixed at 17, the fallback branch never runs. The block step is the
      // visible height rounded down to a whole number of rows, with a minimum of one row; for
      // example, a height of 50 gives 50/17*17 = 34.
      return rowSize > 0 ? Math.max(rowSize, visibleRect.height / rowSize * rowSize) : visibleRect.height;
    }

    // A horizontal block scroll moves by one full visible width.
    return visibleRect.width;
  }

  /**
   * Get if scrollable tracks viewport height
   */
  public boolean getScrollableTracksViewportHeight() {
    // Returning false keeps the panel's own preferred height, so the viewport scrolls instead of
    // squeezing the rows.
    return false;
  }

  /**
   * Get if scrollable tracks viewport width
   */
  public boolean getScrollableTracksViewportWidth() {
    return false;
  }

  /**
   * Get scrollable unit increment
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      // Each horizontal unit step is 100 pixels, whatever the zoom; each vertical unit step,
      // below, is one 17-pixel row.
      return 100;
    }

    return 17;
  }
  
  public int getRowCount(){
    // Counts the distinct row indices in the layout that hold at least one component, because the
    // layout drops a row once its last component is removed.
    return layout.getRowCount();
  }
}
