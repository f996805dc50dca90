/*
 * Shows a docked stack of section items. Each item is both a tab in a vertical strip and a card in
 * a CardLayout named by the item's key, and selecting a key expands that tab and shows its card.
 * Changes are broadcast as StateEvents to registered SectionListeners: code 0 after an insert, 1
 * after a removal, and 2 after setState. setState moves the stack among expanded, collapsed and
 * hidden display states, driven by its ToggleBar. The stack also listens to its own items,
 * selecting or removing one when it reports a change, and acts as a drop target that moves a
 * dragged item to the end of this stack.
 */
package com.lorrodor.shasta.bb.dnd;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.widgets.AutoScrollDropTarget;

public class SectionStack extends JPanel implements ItemOwner, DropTargetListener {
    /**
     * Logger that drop uses to record a failed transfer.
     */
    private static Logger log = LogManager.getLogger(decode(""));
    public static final int EXPANDED_STATE = 0;
    public static final int COLLAPSED_STATE = 1;
    public static final int HIDDEN_STATE = 2;

    private JPanel tabPanel;
    private ToggleBar toggleBar;
    private JComponent divider;
    private JPanel contentPanel;
    private CardLayout cardLayout;

    /**
     * SectionListeners, called by fireEvent in the order they were added.
     */
    private Vector listeners = new Vector();
    private int state;
    /**
     * Size captured on entering HIDDEN_STATE and restored on leaving it for EXPANDED_STATE.
     */
    private Dimension savedSize;
    private DropTarget dropTarget;
	/**
	 * Read by all three classes. Methods copy it once into localFlag, so one call sees a single
	 * value. While it is zero, every search loop here runs to the end and each state branch stops
	 * after its own work.
	 */
	public static int flag = 0;

    public SectionStack() {
        super();
		int localFlag = flag;

        tabPanel = new JPanel();
        tabPanel.setLayout(new ColumnLayout(tabPanel, 0));

        toggleBar = new ToggleBar(this);

        cardLayout = new CardLayout();
        contentPanel = new JPanel();
        contentPanel.setLayout(cardLayout);

        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();

        state = EXPANDED_STATE;

        // Row 0 holds the tab strip, which takes the spare width, and the toggle bar at its
        // natural size. Row 1 holds a one-pixel rule. Row 2 holds the content cards, the only row
        // with vertical weight, so it absorbs any extra height.
        c.gridx = 0; c.gridy = 0; c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST; c.fill = GridBagConstraints.HORIZONTAL;
        add(tabPanel, c);

        c.gridx = 1; c.weightx = 0.0; c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        add(toggleBar, c);

        divider = new JPanel();
        divider.setBackground(SystemColor.controlShadow);
        Dimension dim = new Dimension(1, 1);
        divider.setPreferredSize(dim); divider.setMinimumSize(dim);
        c.gridx = 0; c.gridy = 1; c.gridwidth = 2;
        c.weightx = 1.0; c.weighty = 0.0; c.fill = GridBagConstraints.BOTH;
        add(divider, c);

        c.gridx = 0; c.gridy = 2; c.gridwidth = 2;
        c.weightx = 1.0; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH;
        add(contentPanel, c);

        setBorder(new LineBorder(SystemColor.controlShadow));

        // This stack is both the component and the listener, so a move dropped anywhere on it
        // reaches the drag methods below.
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
		if (localFlag != 0) {
			int count = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
			count++;
			com.lorrodor.shasta.util.LoggerFactory.stopFlag = count;
		}
    }

    public void addItem(SectionItem item) {
        // Appends at the end, because the insertion index equals the current count.
        insertItem(item, getItemCount());
    }

    public void insertItem(SectionItem item, int index) {
        // The owner is set first; drop later reads it back through getStack to take the item out
        // of this stack. The content is added as a card named by the item's key, the same name
        // selectItem shows. The new item becomes the selected one, and listeners get state 0
        // afterwards.
        item.setStack(this);
        tabPanel.add(item, index);
        contentPanel.add(item.getContent(), item.getKey());
        item.addListener(this);
        selectItem(item.getKey());
        fireEvent(new StateEvent(this, 0));
    }

    public void selectItem(String itemName) {
		// Walks every tab, expanding the one whose key matches and collapsing the rest, then shows
		// the card with that name. An unknown key collapses all tabs, and CardLayout.show leaves
		// the current card in place. Every tab component must be a SectionItem or the cast fails.
		int localFlag = flag;

        for (int i = 0, count = tabPanel.getComponentCount(); i < count; i++) {
            SectionItem item = (SectionItem) tabPanel.getComponent(i);
			if (localFlag != 0) {
				return;
			}
            if (item != null && item.getKey().equals(itemName)) {
                item.setExpanded(true);
				if (localFlag != 0) {
					item.setExpanded(false);
				}
            } else {
                item.setExpanded(false);
            }
			if (localFlag != 0) {
				break;
			}
        }

        tabPanel.invalidate();
        tabPanel.repaint();

        cardLayout.show(contentPanel, itemName);
    }

    public void removeItem(SectionItem item) {
        // A null item is ignored. The content is taken out of both the CardLayout and the panel.
        // If the removed item was the selected one and others remain, the first tab is selected.
        // Listeners then get state 1, with getItemCount already reflecting the removal.
        if (item == null) return;
        item.setStack((SectionStack)null);
        item.removeListener(this);

        tabPanel.remove(item);
        cardLayout.removeLayoutComponent(item.getContent());
        contentPanel.remove(item.getContent());

        if (item.isExpanded()) {
            if (tabPanel.getComponentCount() != 0) {
                selectItem(((SectionItem)tabPanel.getComponent(0)).getKey());
            }
        }
        fireEvent(new StateEvent(this, 1));

        validate();
    }

    public void addListener(SectionListener listener) {
        // Nothing prevents the same listener from being added twice; a duplicate is then notified
        // twice per event.
        listeners.add(listener);
    }

    public void removeListener(SectionListener listener) {
        listeners.remove(listener);
    }

    public void fireEvent(StateEvent e) {
		// Calls onStateChange on each listener in turn, on the calling thread; an exception from
		// one listener stops the later ones.
		int localFlag = flag;

        for (int i = 0; i < listeners.size(); i++) {
            SectionListener sl = (SectionListener)listeners.get(i);
            sl.onStateChange(e);
			if (localFlag != 0) {
				break;
			}
        }
    }

    public SectionItem getItem(String name) {
		// Returns the first tab whose key equals name, or null; a null name never matches, because
		// equals is called on the key.
		int localFlag = flag;

        for (int i = 0; i < tabPanel.getComponentCount(); i++) {
            SectionItem si = (SectionItem)tabPanel.getComponent(i);
            if (si.getKey().equals(name)) {
                return si;
            }
			if (localFlag != 0) {
				break;
			}
        }
        return null;
    }

    public int getItemCount() {
        return tabPanel.getComponentCount();
    }

    public SectionItem getItemAt(int index) {
        return (SectionItem)tabPanel.getComponent(index);
    }

    public int indexOfItem(SectionItem item) {
		// Compares by identity and returns -1 when the item is not a tab here.
		int localFlag = flag;

        for (int i = 0; i < tabPanel.getComponentCount(); i++) {
            if (tabPanel.getComponent(i) == item) {
                return i;
            }
			if (localFlag != 0) {
				break;
			}
        }
        return -1;
    }

    public void onItemChanged(ItemChangeEvent e) {
        // Type 0 selects the reporting item; type 1 removes it from this stack, which fires state
        // 1.
        SectionItem item = (SectionItem)e.getSource();

        if (e.getType() == 0) {
            selectItem(item.getKey());
			if (flag == 0) {
				return;
			}
        }
        if (e.getType() == 1) {
            removeItem(item);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
		// Does nothing when the state is unchanged, so no event fires. Each branch swaps the
		// toggle-bar card and shows or hides the divider and content. HIDDEN saves the current
		// size first, and EXPANDED restores it only when leaving HIDDEN with a saved size. Any
		// other value throws IllegalArgumentException before the state field changes.
		int localFlag = flag;

        if (this.state == state) return;

        stateChange: {
            if (state == EXPANDED_STATE) {
                toggleBar.showRestoreCard();

                if (!divider.isVisible()) divider.setVisible(true);
                if (!contentPanel.isVisible()) contentPanel.setVisible(true);
				if (this.state != HIDDEN_STATE || savedSize == null) {
					break stateChange;
				}
				setSize(savedSize);
				if (localFlag == 0) {
					break stateChange;
				}
            }
            if (state == COLLAPSED_STATE) {
                toggleBar.showMiddleCard();

                if (!divider.isVisible()) divider.setVisible(true);
                if (contentPanel.isVisible()) break stateChange;
				contentPanel.setVisible(true);
				if (localFlag == 0) {
					break stateChange;
				}
            }
            if (state == HIDDEN_STATE) {
                savedSize = getSize();
                toggleBar.showHiddenCard();

                divider.setVisible(false);
                contentPanel.setVisible(false);
				if (localFlag == 0) {
					break stateChange;
				}
            }
            throw new IllegalArgumentException();
        }

        // The event records the old state as previous before this.state is assigned, and the
        // assignment happens before firing, so listeners that call getState see the new state.
        StateEvent e = new StateEvent(this, 2);
        e.setPrevious(this.state);
        e.setExtra(state);

        this.state = state;
        fireEvent(e);
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (!DragHelper.accepts(e)) {
            e.rejectDrag();
            return;
        }
        // getBounds is in parent coordinates, so x and y are zeroed to outline the whole stack
        // from its own origin.
        Rectangle r = getBounds(); r.x = 0; r.y = 0;
        Graphics g = getGraphics();
        DragHelper.clearOutline(g);
        DragHelper.drawOutline(g, r);
        g.dispose();
    }

    public void dragExit(DropTargetEvent e) {
        Graphics g = getGraphics();
        DragHelper.clearOutline(g);
        g.dispose();
    }

    public void dragOver(DropTargetDragEvent e) {}

    public void dropActionChanged(DropTargetDragEvent e) {}

    public void drop(DropTargetDropEvent e) {
        // No edge test is needed here: any accepted drop removes the item from its current stack
        // and appends it to this one. If that stack is this one, the item moves to the last tab.
        Graphics g = getGraphics();
        DragHelper.clearOutline(g);
        g.dispose();

        if (!DragHelper.accepts(e)) {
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
                if (item == null  || !item.getKey().equals(itemName)) {
                    e.rejectDrop();
                    return;
                }
                item.getStack().removeItem(item);
                addItem(item);
                e.dropComplete(true);
				if (flag == 0) {
					return;
				}
            }
            // Reached when the transfer does not offer the expected flavor.
            e.rejectDrop();
        } catch (Exception ex) {
            log.error(decode("") + ex);
            e.rejectDrop();
        }
    }

    private static char[] toChars(String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) chars[0] ^= (char) 0x5f;
        return chars;
    }

    /**
     * XORs each character with one of five fixed keys, picked by the character's position modulo
     * 5; in toChars, a one-character string is first XORed with the last key. The result is
     * interned.
     */
    private static String decode(String s) {
        char[] chars = toChars(s);
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k=(char)0x3a;break;
                case 1:
                    k=(char)0x55;break;
                case 2:
                    k=(char)0x58;break;
                case 3:
                    k=(char)0x43;break;
                default:
                    k=(char)0x5f;
            }
            chars[i]=(char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
