package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.dock.DragFeedback;
import com.lorrodor.shasta.dock.StringTransferable;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;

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

/**
 * A tab layout.
 */
public class TabPanel extends JPanel implements TabListener, DropTargetListener {
    /**
     * Flow control flag shared by the panel classes.
     */
    public static boolean shortCircuit;

    /**
     * The class-level logger.
     */
    private static Logger logger = LogManager.getLogger(decode(toChars("")));

    /**
     * The tab bar.
     */
    private JPanel tabBar;

    /**
     * The overflow controls.
     */
    private ButtonCardPanel overflowControls;

    /**
     * The separator between the tab bar and the content panel.
     */
    private JComponent separator;

    /**
     * The content panel implemented as a card panel.
     */
    private JPanel contentPanel;

    /**
     * The card layout.
     */
    private CardLayout cardLayout;

    /**
     * Normal state.
     */
    public static final int STATE_NORMAL = 0;

    /**
     * Minimized state.
     */
    public static final int STATE_MINIMIZED = 1;

    /**
     * Maximized state.
     */
    public static final int STATE_MAXIMIZED = 2;

    /**
     * The collection of listeners.
     */
    private Vector panelListeners = new Vector();

    /**
     * The state.
     */
    private int state;

    /**
     * The saved size.
     */
    private Dimension savedSize;

    /**
     * The drop target.
     */
    private DropTarget dropTarget;

    /**
     * Log prefix.
     */
    private static String logPrefix = decode(toChars(""));

    /**
     * Constructor.
     */
    public TabPanel() {
        // pass on
        super();

        // remember the flow control flag
        boolean flag = shortCircuit;

        // create the panel
        tabBar = new JPanel();

        // create the tab bar
        tabBar.setLayout(new TabBarLayout(tabBar, 0));

        // create the buttons
        overflowControls = new ButtonCardPanel(this);

        // create the card layout
        cardLayout = new CardLayout();

        // create the content panel
        contentPanel = new JPanel();

        // set the layout
        contentPanel.setLayout(cardLayout);

        // create a borderless layout
        setLayout(new GridBagLayout());

        // create a gridbag constraints
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // set the state
        state = STATE_NORMAL;

        // add the tab bar with constraints
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        // add it
        add(tabBar, gridBagConstraints);

        // add the buttons with constraints
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;

        // add it
        add(overflowControls, gridBagConstraints);

        // add a separator
        separator = new JPanel();

        // set the color
        separator.setBackground(SystemColor.controlShadow);

        // size it
        Dimension dimension = new Dimension(1, 1);

        // set it as the dimension
        separator.setPreferredSize(dimension);
        separator.setMinimumSize(dimension);

        // place with constraints
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        // add it
        add(separator, gridBagConstraints);

        // add the content panel with constraints
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        // add it
        add(contentPanel, gridBagConstraints);

        // configure the border
        setBorder(new LineBorder(SystemColor.controlShadow));

        // configure drop support
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);

        // toggle the flow control flag
        if (flag) {
            LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
        }
    }

    /**
     * Add a tab.
     *
     * @param tab the tab to add
     */
    public void addTab(final Tab tab) {
        insertTab(tab, getTabCount());
    }

    /**
     * Insert a tab.
     *
     * @param tab   the tab to insert
     * @param index the index to insert at
     */
    public void insertTab(final Tab tab, final int index) {
        // set the reference
        tab.setGroup(this);

        // insert the tab at the index
        tabBar.add(tab, index);

        // add the content to the card layout
        contentPanel.add(tab.getContent(), tab.getTitle());

        // set the listener of the tab
        tab.addListener(this);

        // select it
        selectTab(tab.getTitle());

        // fire a tab added event
        firePanelEvent(new DockEvent(this, 0));
    }

    /**
     * Select a tab.
     *
     * @param title the title to select
     */
    public void selectTab(final String title) {
        // iterate the tabs
        for (int i = 0, max = tabBar.getComponentCount(); i < max; i++) {
            // get the tab
            Tab tab = (Tab) tabBar.getComponent(i);

            // leave
            if (shortCircuit) {
                return;
            }

            // conditionally select the tab
            if ((tab != null) && tab.getTitle().equals(title)) {
                // set it as selected
                tab.setSelected(true);

                // avoid multiple tab selections
                if (shortCircuit) {
                    tab.setSelected(false);
                }
            } else {
                tab.setSelected(false);
            }

            // break
            if (shortCircuit) {
                break;
            }
        }

        // revalidate the tab bar
        tabBar.invalidate();

        // repaint the tab bar
        tabBar.repaint();

        // select the card panel
        cardLayout.show(contentPanel, title);
    }

    /**
     * Remove a tab.
     *
     * @param tab the tab to remove
     */
    public void removeTab(final Tab tab) {
        // check for null case
        if (tab == null) {
            return;
        }

        // set the group to null
        tab.setGroup(null);

        // remove the listener of the tab
        tab.removeListener(this);

        // remove the tab
        tabBar.remove(tab);

        // remove the content from the card layout
        cardLayout.removeLayoutComponent(tab.getContent());

        // remove the content from the content panel
        contentPanel.remove(tab.getContent());

        // if the removed tab was selected
        if (tab.isSelected()) {
            // if there is still a tab, select the first one
            if (tabBar.getComponentCount() != 0) {
                selectTab(((Tab) tabBar.getComponent(0)).getTitle());
            }
        }

        // fire the close event
        firePanelEvent(new DockEvent(this, 1));

        // revalidate
        validate();
    }

    /**
     * Add a listener.
     *
     * @param l the listener to add
     */
    public void addPanelListener(final DockHost l) {
        panelListeners.add(l);
    }

    /**
     * Remove a listener.
     *
     * @param l the listener to remove
     */
    public void removePanelListener(final DockHost l) {
        panelListeners.remove(l);
    }

    /**
     * Fire a event.
     *
     * @param e the event
     */
    public void firePanelEvent(final DockEvent e) {
        for (int i = 0; i < panelListeners.size(); i++) {
            ((DockHost) panelListeners.get(i)).onDockEvent(e);

            if (shortCircuit) {
                break;
            }
        }
    }

    /**
     * Get a tab.
     *
     * @param i the index to get the tab for
     * @return the tab at the index
     */
    public Tab getTab(final int i) {
        return (Tab) tabBar.getComponent(i);
    }

    /**
     * Get the tab whose title matches the given title.
     *
     * @param t the title
     * @return the tab
     */
    public Tab getTabByTitle(final String t) {
        // iterate the tabs to find it
        for (int i = 0; i < tabBar.getComponentCount(); i++) {
            // get the current tab
            Tab current = (Tab) tabBar.getComponent(i);

            // check everywhere
            if (current.getTitle().equals(t)) {
                return current;
            }

            // break
            if (shortCircuit) {
                break;
            }
        }

        // none found
        return null;
    }

    /**
     * Get the tab count.
     *
     * @return the number of tabs
     */
    public int getTabCount() {
        return tabBar.getComponentCount();
    }

    /**
     * Get the index of a given tab.
     *
     * @param tab the tab to check
     * @return the index of the tab or -1 for not found
     */
    public int indexOfTab(final Tab tab) {
        // iterate the tabs
        for (int i = 0, max = tabBar.getComponentCount(); i < max; i++) {
            // compare
            if (tabBar.getComponent(i) == tab) {
                return i;
            }

            // break
            if (shortCircuit) {
                break;
            }
        }

        // not found
        return -1;
    }

    /**
     * Handle a Tab event.
     *
     * @param e the event
     */
    public void onTabEvent(final TabEvent e) {
        // get the tab
        Tab tab = (Tab) e.getSource();

        // conditionally select the tab
        if (e.getType() == 0) {
            selectTab(tab.getTitle());

            if (!shortCircuit) {
                return;
            }
        }

        // conditionally close the tab
        if (e.getType() == 1) {
            // remove the tab
            removeTab(tab);
        }
    }

    /**
     * Get the state.
     *
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * Set the state.
     *
     * @param state the state to set
     */
    public void setState(final int state) {
        // ignore if trying to set the same state
        if (this.state == state) {
            return;
        }

        // apply the new state
        applyState:
        {
            // check for normal state
            if (state == STATE_NORMAL) {
                // show the first card
                overflowControls.showFirstCard();

                // reveal the separator
                if (!separator.isVisible()) {
                    separator.setVisible(true);
                }

                // make the content panel visible
                if (!contentPanel.isVisible()) {
                    contentPanel.setVisible(true);
                }

                // restore the size
                if ((this.state != STATE_MAXIMIZED) || (savedSize == null)) {
                    break applyState;
                }
                setSize(savedSize);
                if (!shortCircuit) {
                    break applyState;
                }
            }

            // check for minimize state
            if (state == STATE_MINIMIZED) {
                // show the second card
                overflowControls.showSecondCard();

                // reveal the separator
                if (!separator.isVisible()) {
                    separator.setVisible(true);
                }

                // make the content panel visible
                if (contentPanel.isVisible()) {
                    break applyState;
                }
                contentPanel.setVisible(true);

                if (!shortCircuit) {
                    break applyState;
                }
            }

            // check for maximize state
            if (state == STATE_MAXIMIZED) {
                // save the size
                savedSize = getSize();

                // show the third card
                overflowControls.showThirdCard();

                // hide the separator
                separator.setVisible(false);

                // hide the content component
                contentPanel.setVisible(false);

                if (!shortCircuit) {
                    break applyState;
                }
            }

            // unknown state
            throw new IllegalArgumentException();
        }

        // create a state changed event
        DockEvent event = new DockEvent(this, 2);

        // set the previous state
        event.setPreviousState(this.state);

        // set the new state
        event.setNewState(state);

        // set the state
        this.state = state;

        // fire the event
        firePanelEvent(event);
    }

    /**
     * This will be called while the drag is in progress,
     * but before the cursor has entered the target site.
     *
     * @param dropTargetDragEvent the drop target
     */
    public void dragEnter(final DropTargetDragEvent dropTargetDragEvent) {
        // no drag feedback unless flavors are acceptable
        if (!DragFeedback.isMoveAction(dropTargetDragEvent)) {
            dropTargetDragEvent.rejectDrag();

            return;
        }

        // get the bounds
        Rectangle rectangle = getBounds();

        // get into client space
        rectangle.x = 0;
        rectangle.y = 0;

        // get a graphics context
        Graphics graphics = getGraphics();

        // clear the feedback
        DragFeedback.clearFeedback(graphics);

        // set the drag feedback
        DragFeedback.drawFeedback(graphics, rectangle);

        // don't leak graphics
        graphics.dispose();
    }

    /**
     * This will be called if the cursor exits before a drop.
     *
     * @param dropTargetEvent the drop target
     */
    public void dragExit(final DropTargetEvent dropTargetEvent) {
        // get a graphics context
        Graphics graphics = getGraphics();

        // clear the drag feedback
        DragFeedback.clearFeedback(graphics);

        // don't leak graphics
        graphics.dispose();
    }

    /**
     * This will be called while the cursor moves over the target.
     *
     * @param dropTargetDragEvent the drop target
     */
    public void dragOver(final DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * Notification that the drag action has changed.
     *
     * @param dropTargetDragEvent the drop target
     */
    public void dropActionChanged(final DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * This is the actual drop operation.
     *
     * @param dropTargetDropEvent the drop target
     */
    public void drop(final DropTargetDropEvent dropTargetDropEvent) {
        // get a graphics context
        Graphics graphics = getGraphics();

        // clear the drag feedback
        DragFeedback.clearFeedback(graphics);

        // don't leak graphics
        graphics.dispose();

        // make sure it's acceptable
        if (!DragFeedback.isMoveAction(dropTargetDropEvent)) {
            dropTargetDropEvent.rejectDrop();

            return;
        }

        // get the data flavor
        Transferable transferable = dropTargetDropEvent.getTransferable();

        try {
            // insist on the right data flavor
            if (transferable.isDataFlavorSupported(StringTransferable.flavor)) {
                // get the tab that's been dragged
                String sourceTab = (String) transferable.getTransferData(StringTransferable.flavor);

                // or that there is one
                if (sourceTab == null) {
                    dropTargetDropEvent.rejectDrop();

                    return;
                }

                // get the specific tab currently beeing dragged
                Tab tab = DragFeedback.current();

                // or that there is one
                if ((tab == null) || !tab.getTitle().equals(sourceTab)) {
                    dropTargetDropEvent.rejectDrop();

                    return;
                }

                // move the dragged tab to this panel
                tab.getGroup().removeTab(tab);
                addTab(tab);

                // always
                dropTargetDropEvent.dropComplete(true);

                if (!shortCircuit) {
                    return;
                }
            }

            // reject otherwise
            dropTargetDropEvent.rejectDrop();
        } catch (Exception e) {
            // notify
            logger.error(logPrefix + e);

            // reject it
            dropTargetDropEvent.rejectDrop();
        }
    }

    /**
     * Turns a String into a char array, masking the first char
     * when the array is shorter than two chars.
     *
     * @param string The string to convert.
     * @return The char array.
     */
    private static char[] toChars(final String string) {
        // the char array
        char[] chars;

        // get the chars
        chars = string.toCharArray();

        // mask short arrays
        if (chars.length == 1) {
            chars[0] ^= 'K';
        }

        // all done
        return chars;
    }

    /**
     * Decoder.
     *
     * @param encrypted the encrypted array
     * @return the decrypted string
     */
    private static String decode(final char[] encrypted) {
        // loop counters
        int i, max;

        // scrambled array
        char[] scrambled = encrypted;

        // the keys
        char[] keys = new char[]{'v', 't', 'O', '\031', 0x4b};

        // scramble
        for (i = 0, max = scrambled.length; i < max; i++) {
            // scramble the value with the key
            scrambled[i] ^= keys[i % keys.length];
        }

        return (new String(scrambled)).intern();
    }
}
