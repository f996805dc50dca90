/*
 * Lays out a scroll pane as ScrollPaneLayout does, with one more viewport in a strip between the
 * main viewport and the horizontal scrollbar. syncWithScrollPane and addLayoutComponent pick up
 * that viewport, and the size methods add its height. layoutContainer takes the column header off
 * the top and the extra strip off the bottom, then the row header, border insets and scrollbars.
 * It then places every piece from the rectangle left for the viewport. Several branches read the
 * shared static ComponentFactory.guard, and layoutContainer can change that value.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneLayout;
import javax.swing.Scrollable;
import javax.swing.border.Border;

import com.lorrodor.shasta.view.Node;

public class ExtraViewportLayout extends ScrollPaneLayout {

    /**
     * Viewport drawn below the main viewport. It stays null until one is added or synced, and is
     * set back to null when it is removed.
     */
    protected JViewport extraViewport;

    /**
     * The base sync runs first. The extra viewport is taken only from a SyncViewportScrollPane;
     * with any other pane the value already held is kept.
     */
    public void syncWithScrollPane(JScrollPane sp) {
        super.syncWithScrollPane(sp);
        if (sp instanceof SyncViewportScrollPane) {
            extraViewport = ((SyncViewportScrollPane) sp).getViewport2();
        }
    }

    /**
     * A component added under SyncViewportScrollPane.viewportConstraint replaces the previous
     * extra viewport through addSingletonComponent. While guard is zero, it is not passed on to
     * the base layout.
     */
    public void addLayoutComponent(String name, Component comp) {
        if (name.equals(SyncViewportScrollPane.viewportConstraint)) {
            extraViewport = (JViewport) addSingletonComponent(extraViewport, comp);
            if (ComponentFactory.guard == 0) {
                return;
            }
        }
        super.addLayoutComponent(name, comp);
    }

    /**
     * Clearing the field keeps layoutContainer from sizing a viewport that was removed. While
     * guard is zero, the base layout is not told about the removal.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == extraViewport) {
            extraViewport = null;
            if (ComponentFactory.guard == 0) {
                return;
            }
        }
        super.removeLayoutComponent(comp);
    }

    public JViewport getExtraViewport() {
        return extraViewport;
    }

    /**
     * Adds the preferred height of a visible extra viewport below the base preferred size and
     * keeps the base width. Example: a base of 300x200 and a strip preferring 40 give 300x240.
     */
    public Dimension preferredLayoutSize(Container parent) {
        Dimension superLayout = super.preferredLayoutSize(parent);
        int ph = superLayout.height;
        if (extraViewport != null && extraViewport.isVisible()) {
            ph += extraViewport.getPreferredSize().height;
        }
        return new Dimension(superLayout.width, ph);
    }


    /**
     * Unlike the preferred size, the minimum width also grows to the strip's minimum width when
     * that is larger. Example: a base of 100x50 and a strip of 150x20 give 150x70.
     */
    public Dimension minimumLayoutSize(Container parent) {
        Dimension superLayout = super.minimumLayoutSize(parent);
        int pw = superLayout.width;
        int ph = superLayout.height;
        if (extraViewport != null && extraViewport.isVisible()) {
            Dimension pizr = extraViewport.getMinimumSize();
            pw = Math.max(pw, pizr.width);
            ph += pizr.height;
        }
        return new Dimension(pw, ph);
    }


    /**
     * Shrinks availR step by step as the headers, the extra strip, the viewport border and the
     * scrollbars claim space. Whatever remains becomes the viewport, and every other piece is
     * sized from it.
     */
    public void layoutContainer(Container parent) {
        JScrollPane scrollPane = (JScrollPane) parent;
        // The policies are read again on each layout, so a change made on the pane takes effect
        // without a new sync.
        vsbPolicy = scrollPane.getVerticalScrollBarPolicy();
        hsbPolicy = scrollPane.getHorizontalScrollBarPolicy();

        // getBounds is in the parent's coordinates, so x and y are reset before the pane's own
        // insets are applied.
        Rectangle availR = scrollPane.getBounds();
        availR.y = 0;
        availR.x = 0;

        Insets insets = parent.getInsets();
        availR.x = insets.left;
        availR.y = insets.top;
        availR.width -= insets.left + insets.right;
        availR.height -= insets.top + insets.bottom;

        boolean leftToRight = scrollPane.getComponentOrientation().isLeftToRight();

        Rectangle colHeadR = new Rectangle(0, availR.y, 0, 0);
        // The header height is capped at the space left, so in a very short pane the header takes
        // everything and availR.height falls to zero.
        if ((colHead != null) && (colHead.isVisible())) {
            int colHeadHeight = Math.min(availR.height,
                    colHead.getPreferredSize().height);
            colHeadR.height = colHeadHeight;
            availR.y += colHeadHeight;
            availR.height -= colHeadHeight;
        }

        // Reserve room below the viewport for the extra viewport
        Rectangle extraViewR = new Rectangle(0, 0, 0, 0);
        // Only the height is claimed here. The strip's x, y and width are set near the end, once
        // the viewport's final rectangle is known. Example: with 200 available and a strip
        // preferring 40, 160 is left for the viewport and the scrollbars.
        if ((extraViewport != null) && (extraViewport.isVisible())) {
            int extraViewHeight = Math.min(availR.height,
                    extraViewport.getPreferredSize().height);
            extraViewR.height = extraViewHeight;
            availR.height -= extraViewHeight;
        }

        Rectangle rowHeadR = new Rectangle(0, 0, 0, 0);
        // The row header width comes out of availR. In left-to-right order it sits at the left
        // edge and the viewport moves right by that width.
        if ((rowHead != null) && (rowHead.isVisible())) {
            int rowHeadWidth = Math.min(availR.width,
                    rowHead.getPreferredSize().width);
            rowHeadR.width = rowHeadWidth;
            availR.width -= rowHeadWidth;
            if (leftToRight) {
                rowHeadR.x = availR.x;
                availR.x += rowHeadWidth;
                if (ComponentFactory.guard != 0) {
                    rowHeadR.x = availR.x + availR.width;
                }
            } else {
                rowHeadR.x = availR.x + availR.width;
            }
        }

        // The viewport border insets are removed from availR but kept in vpInsets, so scrollbars
        // and headers can later span the border as well.
        Border vpBorder = scrollPane.getViewportBorder();
        Insets vpInsets = vpBorder != null ?
                vpBorder.getBorderInsets(parent) :
                (new Insets(0, 0, 0, 0));
        availR.x += vpInsets.left;
        availR.y += vpInsets.top;
        availR.width -= vpInsets.left + vpInsets.right;
        availR.height -= vpInsets.top + vpInsets.bottom;
        if (vpBorder != null && ComponentFactory.guard != 0) {
            vpInsets = new Insets(0, 0, 0, 0);
        }

        // extentSize is the available area in view coordinates. It is compared with the view's
        // preferred size to decide whether each scrollbar is needed.
        Component view = viewport != null ? viewport.getView() : null;
        Dimension viewPrefSize = view != null ?
                view.getPreferredSize() :
                new Dimension(0, 0);
        Dimension extentSize = viewport != null ?
                viewport.toViewCoordinates(availR.getSize()) :
                new Dimension(0, 0);

        boolean viewTracksViewportWidth = false;
        boolean viewTracksViewportHeight = false;
        // A negative width or height marks a pane too small to lay out. Then the Scrollable
        // tracking flags are not read, and sv stays null, which skips the later recheck.
        boolean isEmpty = (availR.width < 0 || availR.height < 0);
        Scrollable sv;
        if (!isEmpty && view instanceof Scrollable) {
            sv = (Scrollable) view;
            viewTracksViewportWidth = sv.getScrollableTracksViewportWidth();
            viewTracksViewportHeight = sv.getScrollableTracksViewportHeight();
            if (ComponentFactory.guard != 0) {
                sv = null;
            }
        } else {
            sv = null;
        }

        // The vertical scrollbar spans the viewport border insets.

        Rectangle vsbR = new Rectangle(0, availR.y - vpInsets.top, 0, 0);
        boolean vsbNeeded;
        // An AS_NEEDED bar appears only when the view does not track the viewport height and is
        // taller than the extent.
        if (isEmpty && ComponentFactory.guard == 0) {
            vsbNeeded = false;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_ALWAYS && ComponentFactory.guard == 0) {
            vsbNeeded = true;
        } else if (vsbPolicy == VERTICAL_SCROLLBAR_NEVER) {
            vsbNeeded = false;
            if (ComponentFactory.guard != 0) {
                vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
            }
        } else { // vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED
            vsbNeeded = !viewTracksViewportHeight && (viewPrefSize.height > extentSize.height);
        }

        // Adding the vertical bar narrows availR, so extentSize is recomputed before the
        // horizontal bar is decided.
        if ((vsb != null) && vsbNeeded) {
            layoutVerticalBar(true, availR, vsbR, vpInsets, leftToRight);
            extentSize = viewport.toViewCoordinates(availR.getSize());
        }

        Rectangle hsbR = new Rectangle(availR.x - vpInsets.left, 0, 0, 0);
        boolean hsbNeeded;
        if (isEmpty && ComponentFactory.guard == 0) {
            hsbNeeded = false;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_ALWAYS && ComponentFactory.guard == 0) {
            hsbNeeded = true;
        } else if (hsbPolicy == HORIZONTAL_SCROLLBAR_NEVER) {
            hsbNeeded = false;
            if (ComponentFactory.guard != 0) {
                hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
            }
        } else { // hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED
            hsbNeeded = !viewTracksViewportWidth && (viewPrefSize.width > extentSize.width);
        }

        // The horizontal bar takes height from availR, which can newly make the view taller than
        // the extent. So the vertical check is repeated unless its policy is NEVER.
        if ((hsb != null) && hsbNeeded) {
            layoutHorizontalBar(true, availR, hsbR, vpInsets, extraViewR);

            if ((vsb != null) && !vsbNeeded && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                extentSize = viewport.toViewCoordinates(availR.getSize());
                vsbNeeded = viewPrefSize.height > extentSize.height;
                if (vsbNeeded) {
                    layoutVerticalBar(true, availR, vsbR, vpInsets, leftToRight);
                }
            }
        }

        if (viewport != null) {
            viewport.setBounds(availR);
            // For a Scrollable view, the tracking flags are read again with the viewport at its
            // real size. Only AS_NEEDED bars can change, and the viewport bounds are set again
            // only if a decision changed.
            if (sv != null) {
                extentSize = viewport.toViewCoordinates(availR.getSize());

                boolean oldHSBNeeded = hsbNeeded;
                boolean oldVSBNeeded = vsbNeeded;
                boolean tracksWidth = sv.getScrollableTracksViewportWidth();
                boolean tracksHeight = sv.getScrollableTracksViewportHeight();

                if (vsb != null && vsbPolicy == VERTICAL_SCROLLBAR_AS_NEEDED) {
                    boolean newVSBNeeded = !tracksHeight && (viewPrefSize.height > extentSize.height);
                    if (newVSBNeeded != vsbNeeded) {
                        vsbNeeded = newVSBNeeded;
                        layoutVerticalBar(vsbNeeded, availR, vsbR, vpInsets, leftToRight);
                        extentSize = viewport.toViewCoordinates(availR.getSize());
                    }
                }
                if (hsb != null && hsbPolicy == HORIZONTAL_SCROLLBAR_AS_NEEDED) {
                    boolean newHSBNeeded = !tracksWidth && (viewPrefSize.width > extentSize.width);
                    if (newHSBNeeded != hsbNeeded) {
                        hsbNeeded = newHSBNeeded;
                        layoutHorizontalBar(hsbNeeded, availR, hsbR, vpInsets, extraViewR);

                        if ((vsb != null) && !vsbNeeded && (vsbPolicy != VERTICAL_SCROLLBAR_NEVER)) {
                            extentSize = viewport.toViewCoordinates(availR.getSize());
                            vsbNeeded = viewPrefSize.height > extentSize.height;
                            if (vsbNeeded) {
                                layoutVerticalBar(true, availR, vsbR, vpInsets, leftToRight);
                            }
                        }
                    }
                }

                if ((oldHSBNeeded != hsbNeeded) || (oldVSBNeeded != vsbNeeded)) {
                    viewport.setBounds(availR);
                }
            }
            // When the view is shorter than the space given, the viewport shrinks to the view's
            // height. This pulls the extra strip up to sit right under the content. Example: with
            // 160 available and a view 100 high, the strip starts at availR.y + 100 plus the
            // bottom inset.
            if (view != null && view.getHeight() < availR.height) {
                availR.height = view.getHeight();
                viewport.setBounds(availR);
            }
        }

        // The scrollbars and headers span the viewport plus its border insets.
        vsbR.height = availR.height + vpInsets.top + vpInsets.bottom;

        hsbR.width = availR.width + vpInsets.left + vpInsets.right;

        rowHeadR.height = availR.height + vpInsets.top + vpInsets.bottom;
        rowHeadR.y = availR.y - vpInsets.top;

        colHeadR.width = availR.width + vpInsets.left + vpInsets.right;
        colHeadR.x = availR.x - vpInsets.left;

        // The strip has the viewport's width including its border and starts just below the
        // viewport's bottom border.
        extraViewR.width = availR.width + vpInsets.left + vpInsets.right;
        extraViewR.x = availR.x - vpInsets.left;
        extraViewR.y = availR.y + availR.height + vpInsets.bottom;

        if (rowHead != null) {
            rowHead.setBounds(rowHeadR);
        }
        if (colHead != null) {
            colHead.setBounds(colHeadR);
        }
        if (extraViewport != null) {
            extraViewport.setBounds(extraViewR);
        }

        // Visibility follows the final decision, so a bar dropped during the recheck is hidden.
        if (vsb != null) {
            if (vsbNeeded) {
                vsb.setVisible(true);
                vsb.setBounds(vsbR);
                if (ComponentFactory.guard != 0) {
                    vsb.setVisible(false);
                }
            } else {
                vsb.setVisible(false);
            }
        }

        if (hsb != null) {
            if (hsbNeeded) {
                hsb.setVisible(true);
                hsb.setBounds(hsbR);
                if (ComponentFactory.guard != 0) {
                    hsb.setVisible(false);
                }
            } else {
                hsb.setVisible(false);
            }
        }

        // The bottom corners start at extraViewR.y and cover both the extra strip and the
        // horizontal bar, forming one block beside them.
        if (lowerLeft != null) {
            lowerLeft.setBounds(leftToRight ? rowHeadR.x : vsbR.x,
                    extraViewR.y,
                    leftToRight ? rowHeadR.width : vsbR.width,
                    hsbR.height + extraViewR.height);
        }
        if (lowerRight != null) {
            lowerRight.setBounds(leftToRight ? vsbR.x : rowHeadR.x,
                    extraViewR.y,
                    leftToRight ? vsbR.width : rowHeadR.width,
                    hsbR.height + extraViewR.height);
        }
        // The top corners take their y and height from the column header.
        if (upperLeft != null) {
            upperLeft.setBounds(leftToRight ? rowHeadR.x : vsbR.x,
                    colHeadR.y,
                    leftToRight ? rowHeadR.width : vsbR.width,
                    colHeadR.height);
        }
        if (upperRight != null) {
            upperRight.setBounds(leftToRight ? vsbR.x : rowHeadR.x,
                    colHeadR.y,
                    leftToRight ? vsbR.width : rowHeadR.width,
                    colHeadR.height);
        }
        // Each layout pass made while Node.globalCounter is nonzero raises the shared
        // ComponentFactory.guard by one. Every later branch in this class that tests guard sees
        // the new value.
        if (Node.globalCounter != 0) {
            ComponentFactory.guard = ComponentFactory.guard + 1;
        }
    }

    /**
     * When layout is true and guard is zero, this takes the bar's preferred width off availR. That
     * width is capped at availR.width and is never below zero. In left-to-right order the bar sits
     * past the viewport's right inset; otherwise it sits at the left and availR moves right.
     * Example: availR at x 0 and width 300, a 15-wide bar and a right inset of 0 give availR width
     * 285 and vsbR.x 285. When layout is false, the width vsbR held is given back to availR.
     */
    private void layoutVerticalBar(boolean layout,
                                   Rectangle availR,
                                   Rectangle vsbR,
                                   Insets vpInsets,
                                   boolean leftToRight) {
        int modification = ComponentFactory.guard;
        int saveWidth = vsbR.width;
        if (layout) {
            int vsbw = Math.max(0, Math.min(vsb.getPreferredSize().width, availR.width));
            availR.width -= vsbw;
            vsbR.width = vsbw;
            if (leftToRight) {
                vsbR.x = availR.x + availR.width + vpInsets.right;
                if (modification != 0) {
                    vsbR.x = availR.x - vpInsets.left;
                    availR.x += vsbw;
                }
            } else {
                vsbR.x = availR.x - vpInsets.left;
                availR.x += vsbw;
            }
            if (modification == 0) return;
        }
        availR.width += saveWidth;
    }

    /**
     * When layout is true and guard is zero, this takes the bar's preferred height off availR,
     * clamped between zero and availR.height. hsbR is placed below the bottom inset and the extra
     * strip. Example: availR at y 0 and height 160, a strip 40 high, a bar 15 high and no insets
     * give availR height 145 and hsbR.y 185. When layout is false, the height hsbR held is
     * restored.
     */
    private void layoutHorizontalBar(boolean layout,
                                     Rectangle availR,
                                     Rectangle hsbR,
                                     Insets vpInsets,
                                     Rectangle extraViewR) {
        int changedHeight = hsbR.height;
        if (layout) {
            int hsbh = Math.max(0, Math.min(availR.height, hsb.getPreferredSize().height));
            availR.height -= hsbh;
            hsbR.y = availR.y + availR.height + vpInsets.bottom + extraViewR.height;
            hsbR.height = hsbh;
            if (ComponentFactory.guard == 0) {
                return;
            }
        }
        availR.height += changedHeight;
    }
}
