/*
 * Hosts a central content panel with docked SectionStacks on its left, right and bottom edges, and
 * lets section items be dragged between them. The constructor nests one SectionHolder per edge:
 * bottom around the content panel, left around that, and right around that, so the right holder is
 * the outermost. The sections and sectionStacks arrays share the SECTION_ index. The panel listens
 * to each stack's StateEvents and reshapes the layout in onStateChange: it folds an emptied
 * section out of its split, lets a stack take over the whole panel, or pins the bottom stack to
 * its minimum height. As a drop target it accepts a move onto a narrow band along an edge whose
 * section is not split in, keeping the chosen edge in dropIndex between drag callbacks.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.widgets.AutoScrollDropTarget;

public class DockPanel extends JPanel implements SectionListener, DropTargetListener {
    public static final int SECTION_LEFT = 0;
    public static final int SECTION_RIGHT = 1;
    public static final int SECTION_BOTTOM = 2;

    /**
     * Logger that drop uses to record a failed transfer.
     */
    private static Logger log = LogManager.getLogger(decode(""));

    /**
     * Widths of the edge bands that sectionAt treats as drop zones: 40 pixels on the left, right
     * and bottom.
     */
    private static final Insets padding = new Insets(0, 40, 40, 40);
    private static final Dimension minBarSize = new Dimension(50, 50);
    /**
     * Thickness of the outline strip that sectionRect marks along an edge during a drag.
     */
    private static final Dimension minPanelSize = new Dimension(100, 100);

    private JPanel topPanel;
    private JPanel contentPanel;

    /**
     * The holder at index i wraps the stack at index i, and both are indexed by the SECTION_
     * constants.
     */
    private SectionHolder[] sections = new SectionHolder[3];
    private SectionStack[] sectionStacks = new SectionStack[3];
    /**
     * Holder whose stack currently fills the whole panel after a COLLAPSED_STATE change; it is
     * null while the normal nested layout is shown.
     */
    private SectionHolder activeSection;

    private DropTarget dropTarget;
    private Rectangle dropBounds;
    /**
     * Edge chosen by the latest dragEnter or dragOver, or -1 for none; drop reads it instead of
     * recomputing an edge from the drop point.
     */
    private int dropIndex;

    public DockPanel() {
        super();

        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // Order matters here, because each holder wraps the one built before it: bottom must exist
        // before left, and left before right. Registering this panel on each stack routes item and
        // state changes to onStateChange.
        sectionStacks[SECTION_BOTTOM] = new SectionStack();
        sectionStacks[SECTION_BOTTOM].addListener(this);
        sections[SECTION_BOTTOM] = new SectionHolder(contentPanel, sectionStacks[SECTION_BOTTOM], SECTION_BOTTOM);

        sectionStacks[SECTION_LEFT] = new SectionStack();
        sectionStacks[SECTION_LEFT].addListener(this);
        sections[SECTION_LEFT] = new SectionHolder(sections[SECTION_BOTTOM], sectionStacks[SECTION_LEFT], SECTION_LEFT);

        sectionStacks[SECTION_RIGHT] = new SectionStack();
        sectionStacks[SECTION_RIGHT].addListener(this);
        sections[SECTION_RIGHT] = new SectionHolder(sections[SECTION_LEFT], sectionStacks[SECTION_RIGHT], SECTION_RIGHT);

        topPanel = new JPanel(new BorderLayout());
        topPanel.add(sections[SECTION_RIGHT], decode(""));

        setLayout(new BorderLayout());
        add(topPanel, decode(""));

        // This panel is passed as both the component and the listener, so drags over the panel
        // reach the DropTargetListener methods below, and only moves are offered.
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * Adding the first item to a section switches its holder into split mode so the stack appears
     * beside the primary; later adds only append, because the holder is already split. The reverse
     * happens through the stack's state-1 event, which onStateChange handles.
     */
    public void addItemTo(SectionItem item, int sectionIdx) {
        sectionStacks[sectionIdx].addItem(item);

        if (!sections[sectionIdx].isInSplit()) {
            sections[sectionIdx].setInSplit(true);
            sections[sectionIdx].revalidate();
        }
    }

    /**
     * Only removes the item from the stack; the stack then fires a state-1 event, and
     * onStateChange takes the holder out of the split if the stack is now empty.
     */
    public void removeItemFrom(SectionItem item, int sectionIdx) {
        sectionStacks[sectionIdx].removeItem(item);
    }

    public SectionItem getItem(int sectionIdx, String itemName) {
        return sectionStacks[sectionIdx].getItem(itemName);
    }

    /**
     * Does nothing when no section holds an item with this key.
     */
    public void selectItem(SectionItem item) {
        String itemName = item.getKey();
        int sectionIdx = indexOfName(itemName);

        if (sectionIdx != -1) sectionStacks[sectionIdx].selectItem(itemName);
    }

    /**
     * Checks left, then right, then bottom, so if two sections hold the same key, the first in
     * that order wins; returns -1 when no section holds it.
     */
    public int indexOfName(String itemName) {
        if (getItem(SECTION_LEFT, itemName) != null) return SECTION_LEFT;
        if (getItem(SECTION_RIGHT, itemName) != null) return SECTION_RIGHT;
        if (getItem(SECTION_BOTTOM, itemName) != null) return SECTION_BOTTOM;
        return -1;
    }

    /**
     * An index outside 0..2 gives null instead of an exception.
     */
    public SectionStack getSection(int sectionIdx) {
        if (sectionIdx < 0 || sectionIdx >= sectionStacks.length) return null;
        return sectionStacks[sectionIdx];
    }

    /**
     * Compares by identity, so only this panel's own stack objects match, and any other stack
     * yields -1.
     */
    public int indexOfSection(SectionStack stack) {
		int localFlag = SectionStack.flag;

        for (int i = 0; i < 3; i++) {
            if (sectionStacks[i] == stack) {
                return i;
            }
			if (localFlag != 0) {
				break;
			}
        }
        return -1;
    }

    /**
     * State codes come from SectionStack: 0 after an item is inserted, 1 after one is removed, and
     * 2 after setState, where getPrevious and getExtra carry the old and new state.
     */
    public void onStateChange(StateEvent se) {
		int localFlag = SectionStack.flag;

        SectionStack ss = se.getStack();
        int sectionIdx = indexOfSection(ss);
        if (sectionIdx == -1) return;

        SectionHolder s = sections[sectionIdx];

        if (se.getState() == 1) {
            // An emptied stack is folded out of its split so the primary gets the full space;
            // addItemTo turns the split back on.
            if (ss.getItemCount() == 0) {
                s.setInSplit(false);
            }

            s.revalidate();
        }

        if (se.getState() == 0 || se.getState() == 1) {
            // Until the panel sits in a window there is nothing to size, so the minimum-size pass
            // is skipped.
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w == null) return;

            s.enforceMinimumSize();
			if (localFlag == 0) {
				return;
			}
        }

        if (se.getState() == 2) {
            // The stack takes over the whole panel
            if (se.getExtra() == SectionStack.COLLAPSED_STATE) {
                // The stack is detached from its holder and added directly to this panel in place
                // of topPanel. activeSection remembers the holder so the EXPANDED branch can put
                // the stack back.
                remove(topPanel);
                s.detachSecondary();
                add(ss, decode(""));
                activeSection = s;
                revalidate(); repaint();
				if (localFlag == 0) {
					return;
				}
            }
            // Only the bottom stack shrinks to its minimum height
            if (se.getExtra() == SectionStack.HIDDEN_STATE) {
                if (sectionIdx != SECTION_BOTTOM) return;
				// Disabling the split pane holds the divider at this offset until the return to
				// EXPANDED from HIDDEN re-enables it.
				s.setDividerOffset(ss.getMinimumSize().height);
				s.getSplitPane().setEnabled(false);
                revalidate(); repaint();
				if (localFlag == 0) {
					return;
				}
            }
            // Back to the normal layout
            if (se.getExtra() == SectionStack.EXPANDED_STATE) {
                // Coming from the state that filled the whole panel
                if (se.getPrevious() == SectionStack.COLLAPSED_STATE) {
                    // activeSection is the holder saved by the COLLAPSED branch; without it there
                    // is nowhere to reattach the stack. removeAll clears the stack that filled the
                    // panel before the stack is handed back to that holder.
                    if (activeSection == null) return;

                    removeAll();
                    activeSection.setSecondary(ss);
                    add(topPanel, decode(""));
                    activeSection = null;
                    revalidate(); repaint();
					if (localFlag == 0) {
						return;
					}
                }
                // Coming from the shrunk state
                if (se.getPrevious() == SectionStack.HIDDEN_STATE) {
					// Reverses the HIDDEN branch: the divider can be dragged again and the section
					// is pushed back out to its minimum size.
					s.getSplitPane().setEnabled(true);
                    s.enforceMinimumSize();
                    revalidate(); repaint();
                }
            }
        }
    }

    /**
     * Clamps the requested divider offset to the stack's minimum: width for left and right, height
     * for bottom. For example, a left stack with minimum width 120 asked for 80 gets 120, and
     * asked for 300 keeps 300. Any index outside 0..2 fails on the array access.
     */
    public void setSectionSize(int size, int sectionIdx) {
        Dimension minSize = sectionStacks[sectionIdx].getMinimumSize();
        if (sectionIdx == SECTION_LEFT || sectionIdx == SECTION_RIGHT) {
            if (size < minSize.width) {
                size = minSize.width;
				if (SectionStack.flag == 0) {
					sections[sectionIdx].setDividerOffset(size);
					return;
				}
            }
            else {
                sections[sectionIdx].setDividerOffset(size);
                return;
            }
        }
        if (sectionIdx == SECTION_BOTTOM && size < minSize.height) {
            size = minSize.height;
        }
        sections[sectionIdx].setDividerOffset(size);
    }

    public int getSectionSize(int sectionIdx) {
        // Reads back the divider offset, whether it was set through setSectionSize or by dragging
        // the split.
        return sections[sectionIdx].getDividerOffset();
    }


    public void dragEnter(DropTargetDragEvent e) {
        // Rejects drags that DragHelper does not accept or that start outside every free edge
        // band. Otherwise it clears any earlier outline and marks the chosen edge strip on the
        // content panel.
        if (!DragHelper.accepts(e)) {
            e.rejectDrag();
            return;
        }
        dropIndex = sectionAt(e.getLocation());
        if (dropIndex == -1) {
            e.rejectDrag();
            return;
        }
        Rectangle r = sectionRect(dropIndex);

        Graphics g = contentPanel.getGraphics();
        DragHelper.clearOutline(g);
        DragHelper.drawOutline(g, r);
        g.dispose();
    }

    public void dragExit(DropTargetEvent e) {
        Graphics g = contentPanel.getGraphics();
        DragHelper.clearOutline(g);
        g.dispose();
    }

    public void dragOver(DropTargetDragEvent e) {
        if (!DragHelper.accepts(e)) {
            e.rejectDrag();
            return;
        }
        // The edge is recomputed on every move, but the outline is redrawn only when it changes,
        // for example from -1 to SECTION_RIGHT as the pointer enters the right band. Outside every
        // band the drag is not accepted here, and sectionRect returns null for -1, so no new
        // outline is drawn.
        int prev = dropIndex;
        dropIndex = sectionAt(e.getLocation());
        if (dropIndex != -1) {
            e.acceptDrag(DnDConstants.ACTION_MOVE);
        }

        if (prev != dropIndex) {
            Rectangle r = sectionRect(dropIndex);

            Graphics g = contentPanel.getGraphics();
            if (prev != -1) DragHelper.clearOutline(g);
            if (r != null) DragHelper.drawOutline(g, r);
            g.dispose();
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {}

    public void drop(DropTargetDropEvent e) {
        // The outline is cleared first, so it disappears whether the drop succeeds or not.
        Graphics g = contentPanel.getGraphics();
        DragHelper.clearOutline(g);
        g.dispose();

        // dropIndex is the edge from the last drag callback and is not recomputed from the drop
        // point.
        if (!DragHelper.accepts(e) || dropIndex == -1) {
            e.rejectDrop();
            return;
        }

        Transferable t = e.getTransferable();
        try {
            if (t.isDataFlavorSupported(TransferTypes.flavor)) {
                String itemName = (String)t.getTransferData(TransferTypes.flavor);
                if (itemName == null) {
                    e.rejectDrop();
                    return;
                }
                SectionItem item = DragHelper.getSource();
                // The name in the transfer must match the key of the item that DragHelper holds as
                // the drag source; on a mismatch the drop is refused.
                if (item == null  || !item.getKey().equals(itemName)) {
                    e.rejectDrop();
                    return;
                }
                // Removing the item from its old stack fires that stack's state-1 event, which may
                // fold the old section out of its split, before addItemTo opens the target
                // section.
                item.getStack().removeItem(item);
                addItemTo(item, dropIndex);
                e.dropComplete(true);
				if (SectionStack.flag == 0) {
					return;
				}
            }
            e.rejectDrop();
        } catch (Exception ex) {
            log.error(decode("") + ex);
            e.rejectDrop();
        }
    }

    /**
     * Converts the point into content-panel coordinates and tests the left, bottom and right bands
     * in that order, skipping edges whose section is already split in. On an 800 by 600 content
     * panel, x below 40 is left, y above 560 is bottom and x above 760 is right. When those
     * sections are free, the bottom-left corner goes to left and the bottom-right corner to
     * bottom. Returns -1 otherwise.
     */
    private int sectionAt(Point pt) {
        Rectangle r = contentPanel.getBounds();
        Point p = SwingUtilities.convertPoint(this, pt, contentPanel);

        if (!sections[SECTION_LEFT].isInSplit() &&
            p.x < padding.left) {
            return SECTION_LEFT;
        }
        if (!sections[SECTION_BOTTOM].isInSplit() &&
            p.y + padding.bottom > r.height) {
            return SECTION_BOTTOM;
        }
        if (!sections[SECTION_RIGHT].isInSplit() &&
            p.x + padding.right > r.width) {
            return SECTION_RIGHT;
        }
        return -1;
    }

    private Rectangle sectionRect(int sectionIdx) {
        // getBounds returns a new Rectangle, so trimming it to a 100-pixel strip along the chosen
        // edge does not move the panel. On a panel 600 high, the bottom strip starts at y 500. An
        // unknown index gives null.
        Rectangle r = contentPanel.getBounds();
        if (sectionIdx == SECTION_LEFT) {
            r.width = minPanelSize.width;
            return r;
        }
        if (sectionIdx == SECTION_BOTTOM) {
            r.y = r.height - minPanelSize.height;
            r.height = minPanelSize.height;
            return r;
        }
        if (sectionIdx == SECTION_RIGHT) {
            r.x = r.width - minPanelSize.width;
            r.width = minPanelSize.width;
            return r;
        }
        return null;
    }

    private static char[] toChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) chars[0] ^= (char) 0x2c;
        return chars;
    }

    /**
     * XORs each character with one of five fixed keys, picked by the character's position modulo
     * 5, so position 7 uses the key for 2. In toChars, a one-character string is first XORed with
     * the last key. The result is interned.
     */
    private static String decode(String s) {
        char[] chars = toChars(s);
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k=(char)0xe;break;
                case 1:
                    k=(char)0x34;break;
                case 2:
                    k=(char)0x2d;break;
                case 3:
                    k=(char)0x62;break;
                default:
                    k=(char)0x2c;
            }
            chars[i]=(char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
