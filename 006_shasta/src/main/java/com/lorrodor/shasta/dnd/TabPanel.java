package com.lorrodor.shasta.dnd;

import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.util.DebugLog;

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

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

public class TabPanel extends JPanel implements PanelListener, DropTargetListener {
    private static final String DROP_ERROR_PREFIX = decode("");
    private static Logger logger = DebugLog.getLogger(decode(""));

    /**
     * STATE_TOP
     * <p/>
     * Initial state of tab panel. top card is showing, pushing
     * the bottom button will move panel to STATE_BOTTOM. Pushing
     * the middle button will move panel to STATE_MIDDLE.
     */
    public static final int STATE_TOP = 0;

    /**
     * STATE_MIDDLE
     * <p/>
     * Card panel is showing. Pushing
     * the bottom button will move panel to STATE_BOTTOM.
     * Pushing the top button will move panel to STATE_TOP
     */
    public static final int STATE_MIDDLE = 1;

    /**
     * STATE_BOTTOM
     * <p/>
     * Card panel and separator are hidden and the current size is saved
     * for later. The button bar and tab strip stay visible.
     */
    public static final int STATE_BOTTOM = 2;

    /**
     * ORIENTATION_TOP
     * <p/>
     * Orientation where the strip is on top, and
     * card is below.
     */
    public static final int ORIENTATION_TOP = 0;

    /**
     * ORIENTATION_SIDE
     * <p/>
     * Orientation where the strip is on the left, and
     * card is on the right side.
     */
    public static final int ORIENTATION_SIDE = 1;

    /**
     * ORIENTATION_BOTTOM
     * <p/>
     * Orientation where the strip is on the right, and
     * card is on the left side.
     */
    public static final int ORIENTATION_BOTTOM = 2;


    private JPanel tabStrip;
    private TabButtonBar buttonBar;
    private JComponent topSeparator;
    private JComponent bottomSeparator;
    private JPanel cardPanel;
    private CardLayout cardLayout;
    private Vector listeners = new Vector();
    private int state;
    private Dimension savedSize;
    private int orientation;
    private DropTarget dropTarget;

    public TabPanel() {
        setLayout(new GridBagLayout());
        setBorder(new LineBorder(SystemColor.controlShadow));
        tabStrip = new JPanel();
        cardLayout = new CardLayout();
        cardPanel = new JPanel();
        cardPanel.setLayout(cardLayout);
        state = STATE_TOP;
        orientation = ORIENTATION_TOP;
        Dimension dim = new Dimension(1, 1);
        topSeparator = new JPanel();
        topSeparator.setBackground(SystemColor.controlShadow);
        topSeparator.setPreferredSize(dim);
        topSeparator.setMinimumSize(dim);
        bottomSeparator = new JPanel();
        bottomSeparator.setBackground(SystemColor.controlShadow);
        bottomSeparator.setPreferredSize(dim);
        bottomSeparator.setMinimumSize(dim);
        layoutComponents();
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
    }

    public void layoutComponents() {
        boolean debug = debugFlag;

        GridBagConstraints gc = new GridBagConstraints();

        if (orientation == ORIENTATION_TOP) {
            // construct our button bar and lay out the tab strip
            buttonBar = new TabButtonBar(this);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, BoxLayout.X_AXIS));
            // we layout a grid of 2 columns and 3 rows
            // top row is the tab strip and the button bar
            gc.gridx = 0;
            gc.gridy = 0;
            gc.weightx = 1.0f;
            gc.anchor = GridBagConstraints.WEST;
            gc.fill = GridBagConstraints.HORIZONTAL;
            add(tabStrip, gc);
            gc.gridx++;
            gc.weightx = 0;
            gc.weighty = 0;
            gc.fill = GridBagConstraints.NONE;
            add(buttonBar, gc);
            // the rows below are the separator and the
            // card panel, each spanning both columns
            gc.gridx = 0;
            gc.gridy++;
            gc.gridwidth = 2;
            gc.weightx = 1.0f;
            gc.weighty = 0;
            gc.fill = GridBagConstraints.BOTH;
            add(topSeparator, gc);
            gc.gridx = 0;
            gc.gridy++;
            gc.gridwidth = 2;
            gc.weightx = 1.0f;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(cardPanel, gc);
            if (!debug) return;
        }
        if (orientation == ORIENTATION_SIDE) {
            // construct our button bar and lay out the tab strip
            buttonBar = new TabButtonBar(this, TabButtonBar.MODE_VERTICAL);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, BoxLayout.Y_AXIS));
            // we layout a 3X3 grid of components
            // top left corner should be the button bar ...
            gc.gridx = 0;
            gc.gridy = 0;
            gc.weightx = 0;
            gc.weighty = 0;
            gc.anchor = GridBagConstraints.NORTH;
            gc.fill = GridBagConstraints.NONE;
            add(buttonBar, gc);
            gc.gridy++;
            gc.weightx = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(bottomSeparator, gc);
            gc.gridy++;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.VERTICAL;
            add(tabStrip, gc);
            // the next two columns are the vertical separator
            // and the card panel
            gc.gridx++;
            gc.gridy = 0;
            gc.gridheight = 3;
            gc.weightx = 0;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(topSeparator, gc);
            gc.gridx++;
            gc.gridy = 0;
            gc.gridheight = 3;
            gc.weightx = 1.0f;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(cardPanel, gc);
            if (!debug) return;
        }
        if (orientation == ORIENTATION_BOTTOM) {
            // construct our button bar and lay out the tab strip
            buttonBar = new TabButtonBar(this, TabButtonBar.MODE_VERTICAL);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, BoxLayout.Y_AXIS));
            // we layout a 3X3 grid of components
            // left column is the card panel ...
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridheight = 3;
            gc.weightx = 1.0f;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(cardPanel, gc);
            // then the vertical separator, and the button bar
            // above the tab strip in the right column
            gc.gridx++;
            gc.gridy = 0;
            gc.gridheight = 3;
            gc.weightx = 0;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(topSeparator, gc);
            gc.gridx++;
            gc.gridy = 0;
            gc.gridheight = 1;
            gc.weightx = 0;
            gc.weighty = 0;
            gc.anchor = GridBagConstraints.NORTH;
            gc.fill = GridBagConstraints.NONE;
            add(buttonBar, gc);
            gc.gridy++;
            gc.weightx = 1.0f;
            gc.fill = GridBagConstraints.BOTH;
            add(bottomSeparator, gc);
            gc.gridy++;
            gc.weighty = 1.0f;
            gc.fill = GridBagConstraints.VERTICAL;
            add(tabStrip, gc);
        }
    }

    public void addTab(DraggablePanel panel) {
        addTab(panel, getTabCount());
    }

    public void addTab(DraggablePanel tab, int index) {
        tab.setSection(this);
        tabStrip.add(tab, index);
        cardPanel.add(tab.getContent(), tab.getDragKey());
        tab.addListener(this);
        selectTab(tab.getDragKey());
        fireTabChange(new SectionEvent(this, 0));
        validate();
    }

    public void selectTab(String key) {
        boolean debug = debugFlag;
        DraggablePanel tab;
        for (int i = 0, count = tabStrip.getComponentCount(); i < count; i++) {
            tab = (DraggablePanel) tabStrip.getComponent(i);
            if (debug) return;
            if (tab != null && tab.getDragKey().equals(key)) {
                tab.setSelected(true);
                if (debug) tab.setSelected(false);
            } else {
                tab.setSelected(false);
            }
            if (debug) break;
        }
        tabStrip.invalidate();
        tabStrip.repaint();
        cardLayout.show(cardPanel, key);
    }

    public void removeTab(DraggablePanel panel) {
        if (panel == null) return;
        panel.setSection(null);
        panel.removeListener(this);
        tabStrip.remove(panel);
        cardLayout.removeLayoutComponent(panel.getContent());
        // remove the panel
        cardPanel.remove(panel.getContent());
        // select the first remaining panel
        if (panel.getSelected() && tabStrip.getComponentCount() != 0) {
            DraggablePanel next = (DraggablePanel) tabStrip.getComponent(0);
            selectTab(next.getDragKey());
        }
        fireTabChange(new SectionEvent(this, 1));
        validate();
    }

    public void addTabListener(SectionListener listener) {
        listeners.add(listener);
    }

    public void removeTabListener(SectionListener listener) {
        listeners.remove(listener);
    }

    public void fireTabChange(SectionEvent event) {
        boolean debug = debugFlag;
        // notify each listener of the change
        for (int i = 0; i < listeners.size(); i++) {
            SectionListener listener = (SectionListener) listeners.get(i);
            listener.sectionChanged(event);
            if (debug) break;
        }
    }

    public DraggablePanel findTab(String dragKey) {
        boolean debug = debugFlag;
        for (int i = 0; i < tabStrip.getComponentCount(); i++) {
            DraggablePanel strip = (DraggablePanel) tabStrip.getComponent(i);
            if (strip.getDragKey().equals(dragKey))
                return strip;
            if (debug) break;
        }
        return null;
    }

    public int getTabCount() {
        return tabStrip.getComponentCount();
    }

    public DraggablePanel getTab(int index) {
        return (DraggablePanel) tabStrip.getComponent(index);
    }

    public int indexOfTab(DraggablePanel tab) {
        boolean debug = debugFlag;
        for (int i = 0; i < tabStrip.getComponentCount(); i++) {
            if (tabStrip.getComponent(i) == tab) return i;
            if (debug) break;
        }
        return -1;
    }

    @Override
    public void onTabAction(ComponentActionEvent event) {
        DraggablePanel panel = (DraggablePanel) event.getSource();
        // select request
        if (event.getKind() == 0) {
            selectTab(panel.getDragKey());
            int state = getState();
            if (state != STATE_BOTTOM) return;
            setState(STATE_TOP);
            if (!debugFlag) return;
        }
        // close request
        if (event.getKind() == 1) {
            removeTab(panel);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        boolean debug = debugFlag;
        if (state == newState) return;
        change:
        {
            if (newState == STATE_TOP) {
                buttonBar.showTopCard();
                if (!topSeparator.isVisible()) {
                    topSeparator.setVisible(true);
                }
                if (!cardPanel.isVisible()) {
                    cardPanel.setVisible(true);
                }
                // restore the size saved when the card panel was hidden
                if (state != STATE_BOTTOM || savedSize == null) break change;
                this.setSize(savedSize);
                if (!debug) break change;
            }
            if (newState == STATE_MIDDLE) {
                buttonBar.showMiddleCard();
                if (!topSeparator.isVisible()) {
                    topSeparator.setVisible(true);
                }
                if (cardPanel.isVisible()) break change;
                cardPanel.setVisible(true);
                if (!debug) break change;
            }
            if (newState == STATE_BOTTOM) {
                savedSize = this.getSize();
                buttonBar.showBottomCard();
                topSeparator.setVisible(false);
                cardPanel.setVisible(false);
                if (!debug) break change;
            }
            // unknown state
            throw new IllegalArgumentException();
        }
        SectionEvent event = new SectionEvent(this, 2);
        event.setState(state);
        event.setIndex(newState);
        state = newState;
        fireTabChange(event);
    }

    /**
     * getOrientation
     *
     * @return one of the orientation constants
     */
    public int getOrientation() {
        return orientation;
    }


    public void setOrientation(int newOrient) {
        boolean debug = debugFlag;
        // do nothing if same
        if (newOrient == orientation) return;
        SectionEvent event = new SectionEvent(this, 3);
        event.setFlags(orientation);
        event.setOrientation(newOrient);
        orientation = newOrient;
        removeAll();
        layoutComponents();
        switch (state) {
            case STATE_MIDDLE:
                buttonBar.showMiddleCard();
                if (debug) {
                    buttonBar.showBottomCard();
                    buttonBar.showTopCard();
                }
                break;
            case STATE_BOTTOM:
                buttonBar.showBottomCard();
                if (debug) buttonBar.showTopCard();
                break;
            default:
                buttonBar.showTopCard();
                break;
        }
        fireTabChange(event);
        validate();
    }


    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        if (!DropIndicator.isMoveAction(dtde)) {
            dtde.rejectDrag();
            return;
        }
        // draw drop indicator around this panel
        Rectangle rect = getBounds();
        rect.x = 0;
        rect.y = 0;
        Graphics g = getGraphics();
        DropIndicator.eraseIndicator(g);
        DropIndicator.drawIndicator(g, rect);
        g.dispose();
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        // erase the drop indicator
        Graphics g = getGraphics();
        DropIndicator.eraseIndicator(g);
        g.dispose();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        // erase the drop indicator
        Graphics g = getGraphics();
        DropIndicator.eraseIndicator(g);
        g.dispose();
        if (!DropIndicator.isMoveAction(dtde)) {
            dtde.rejectDrop();
            return;
        }
        Transferable tr = dtde.getTransferable();
        try {
            if (tr.isDataFlavorSupported(StringTransferable.FLAVOR)) {
                String dragKey = (String) tr.getTransferData(StringTransferable.FLAVOR);
                if (dragKey == null) {
                    dtde.rejectDrop();
                    return;
                }
                // the dragged tab must match the drag key
                DraggablePanel tab = DropIndicator.getDragSource();
                if (tab == null || !tab.getDragKey().equals(dragKey)) {
                    dtde.rejectDrop();
                    return;
                }
                // remove the tab from its parent
                tab.getSection().removeTab(tab);
                // add the tab to this panel
                addTab(tab);
                dtde.dropComplete(true);
                if (!debugFlag) return;
            }
            dtde.rejectDrop();
        } catch (Exception ex) {
            logger.error(DROP_ERROR_PREFIX + ex);
            dtde.rejectDrop();
        }
    }

    /////////////////////////////////////////////////////////////////////////

    // flag checked at several points; when set it changes the control flow
    public static boolean debugFlag;

    // decodes an obfuscated string constant
    private static String decode(String s) {
        char[] chs = s.toCharArray();
        int magicKey = 15;
        int length = chs.length;
        if (length == 1) {
            chs[0] ^= (char) magicKey;
        }
        for (int i = 0; length > i; ++i) {
            char magic = 0;
            switch (i % 5) {
                case 0:
                    magic = 0x66;
                    break;
                case 1:
                    magic = 0x37;
                    break;
                case 2:
                    magic = 0x43;
                    break;
                case 3:
                    magic = 0x6B;
                    break;
                case 4:
                    magic = (char) magicKey;
                    break;
            }
            chs[i] ^= magic;
        }
        return new String(chs).intern();
    }
}
