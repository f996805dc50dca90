/*
 * Hosts a group of DraggablePanel tabs. Each tab's header sits in a tab strip, and its content is
 * a card in a CardLayout named by the tab title, so selecting a title changes both. A
 * NavigationBar moves the panel among shown, collapsed and hidden through setState. setPosition
 * rebuilds the grid so the strip runs across the top or down a side column. Headers report
 * selection and removal back through stateChanged. Changes are broadcast to PageListeners as
 * PageEvents built with 0 on add, 1 on remove, 2 on a state change and 3 on a position change. As
 * a drop target, the panel accepts move drags that carry a tab title and moves the matching panel
 * from its page into this one.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.dnd.PackedBoxLayout;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.util.LoggerFactory;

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

import org.apache.log4j.Logger;

public final class TabbedPanel
    extends JPanel
    implements StateListener, DropTargetListener
{
    private static final long serialVersionUID = -1881776686029588507L;
    private static Logger log = LoggerFactory.getLogger(xorToString(toXorChars("")));
    /**
     * TOP puts the strip in a row above the content. LEFT and BOTTOM put it in a column, to the
     * left and to the right of the content respectively.
     */
    public static final int LAYOUT_TOP = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_BOTTOM = 2;
    /**
     * setState throws IllegalArgumentException for any value other than these three.
     */
    public static final int STATE_SHOWN = 0;
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_HIDDEN = 2;
    private JPanel tabStrip;
    private NavigationBar navigation;
    private JComponent topRule;
    private JComponent bottomRule;
    private JPanel contentPanel;
    private CardLayout cardLayout;
    /**
     * Notified in the order they were added, through fireTabChange.
     */
    private Vector<PageListener> tabListeners = new Vector<>();
    private int state;
    /**
     * Captured on entering STATE_HIDDEN and applied on the next switch from hidden to STATE_SHOWN.
     */
    private Dimension savedSize;
    private int position;
    private DropTarget dropTarget;
    
    public TabbedPanel()
    {
        setLayout(new GridBagLayout());
        setBorder(new LineBorder(SystemColor.controlShadow));
        
        tabStrip = new JPanel();
        
        cardLayout = new CardLayout();
        contentPanel = new JPanel();
        contentPanel.setLayout(cardLayout);
        
        // Both must be set before rebuildLayout, which reads position.
        state = 0;
        position = 0;
        
        // The rules are one-pixel lines in the shadow colour. A 1x1 minimum size keeps
        // GridBagLayout from shrinking them away when space is short.
        Dimension ruleSize = new Dimension(1, 1);
        
        topRule = new JPanel();
        topRule.setBackground(SystemColor.controlShadow);
        topRule.setPreferredSize(ruleSize);
        topRule.setMinimumSize(ruleSize);
        
        bottomRule = new JPanel();
        bottomRule.setBackground(SystemColor.controlShadow);
        bottomRule.setPreferredSize(ruleSize);
        bottomRule.setMinimumSize(ruleSize);
        
        rebuildLayout();
        
        // Registered last, after every child exists. Drag and drop events arrive at this panel's
        // own listener methods.
        dropTarget = new AutoScrollDropTarget(this, DnDConstants.ACTION_MOVE, this);
    }
    
    /**
     * Adds the children for the current position to an empty panel. Callers must clear it first,
     * as setPosition does with removeAll. A new NavigationBar is created on each call and starts
     * on its shown card.
     */
    public void rebuildLayout()
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        if (position == LAYOUT_TOP)
        {
            navigation = new NavigationBar(this);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, 0));
            
            // Row 0 holds the strip, which stretches sideways (anchor 17 is WEST, fill 2 is
            // HORIZONTAL), with the navigation bar to its right. Row 1 is the rule across both
            // columns. Row 2 is the content, which takes all spare height.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.anchor = 17;
            gridBagConstraints.fill = 2;
            add(tabStrip, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.weighty = 0.0D;
            gridBagConstraints.fill = 0;
            add(navigation, gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.weighty = 0.0D;
            gridBagConstraints.fill = 1;
            add(topRule, gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 1;
            add(contentPanel, gridBagConstraints);
            // While guard is 0 the TOP layout ends here, so the later branches are not tested.
            if (guard == 0) {
                return;
            }
        }
        if (position == LAYOUT_LEFT)
        {
            navigation = new NavigationBar(this, NavigationBar.VERTICAL);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, 1));
            
            // Column 0 stacks the navigation bar (anchor 11 is NORTH), the bottom rule and the
            // strip, which takes the spare height. Column 1 is the top rule spanning three rows as
            // a vertical divider. Column 2 is the content.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.weighty = 0.0D;
            gridBagConstraints.anchor = 11;
            gridBagConstraints.fill = 0;
            add(navigation, gridBagConstraints);
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.fill = 1;
            add(bottomRule, gridBagConstraints);
            gridBagConstraints.gridy = 2;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 3;
            add(tabStrip, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 1;
            add(topRule, gridBagConstraints);
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 1;
            add(contentPanel, gridBagConstraints);
        } else if (position == LAYOUT_BOTTOM)
        {
            navigation = new NavigationBar(this, NavigationBar.VERTICAL);
            tabStrip.setLayout(new PackedBoxLayout(tabStrip, 1));
            
            // Mirror image of LEFT. The content is in column 0, the top rule divides in column 1,
            // and the navigation bar, bottom rule and strip are stacked in column 2.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 1;
            add(contentPanel, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 3;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 1;
            add(topRule, gridBagConstraints);
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.weighty = 0.0D;
            gridBagConstraints.anchor = 11;
            gridBagConstraints.fill = 0;
            add(navigation, gridBagConstraints);
            gridBagConstraints.gridy = 1;
            gridBagConstraints.weightx = 1.0D;
            gridBagConstraints.fill = 1;
            add(bottomRule, gridBagConstraints);
            gridBagConstraints.gridy = 2;
            gridBagConstraints.weighty = 1.0D;
            gridBagConstraints.fill = 3;
            add(tabStrip, gridBagConstraints);
        }
    }
    
    public void addTab(DraggablePanel panel)
    {
        addTabAt(panel, getTabCount());
    }
    
    /**
     * The header and card must exist before selectTab shows the card by title. Listeners hear the
     * add event only after the new tab has become the selected one, so every added tab ends up
     * selected.
     */
    public void addTabAt(DraggablePanel panel, int index)
    {
        panel.setPage(this);
        tabStrip.add(panel, index);
        contentPanel.add(panel.getContent(), panel.getTitle());
        panel.addStateListener(this);
        selectTab(panel.getTitle());
        fireTabChange(new PageEvent(this, 0));
        validate();
    }
    
    /**
     * Marks each header whose title equals the argument as selected and all others as unselected,
     * then shows the card with that name. With duplicate titles, every matching header ends up
     * selected. An unknown title deselects all headers, and CardLayout.show leaves the current
     * card in place.
     */
    public void selectTab(String title)
    {
        int count = tabStrip.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            DraggablePanel item = (DraggablePanel)tabStrip.getComponent(i);
            if (guard != 0) {
                return;
            }
            if ((item == null) || (!item.getTitle().equals(title)))
            {
                item.setSelected(false);
            }
            else
            {
                item.setSelected(true);
                if (guard == 0) {
                    continue;
                }
                item.setSelected(false);
            }
            if (guard != 0) {
                break;
            }
        }
        tabStrip.invalidate();
        tabStrip.repaint();
        cardLayout.show(contentPanel, title);
    }
    
    /**
     * Undoes addTabAt: detaches the page and listener, then removes the header and the card. If
     * the removed tab was selected and tabs remain, the first one is selected. With no tabs left,
     * no card is chosen.
     */
    public void removeTab(DraggablePanel panel)
    {
        if (panel == null) {
            return;
        }
        panel.setPage(null);
        panel.removeStateListener(this);
        tabStrip.remove(panel);
        cardLayout.removeLayoutComponent(panel.getContent());
        contentPanel.remove(panel.getContent());
        if ((panel.isSelected()) && (tabStrip.getComponentCount() != 0)) {
            selectTab(((DraggablePanel)tabStrip.getComponent(0)).getTitle());
        }
        fireTabChange(new PageEvent(this, 1));
        validate();
    }
    
    public void addTabListener(PageListener listener)
    {
        tabListeners.add(listener);
    }
    
    public void removeTabListener(PageListener listener)
    {
        tabListeners.remove(listener);
    }
    
    /**
     * Returns the live Vector, so adding to or removing from it changes who is notified.
     */
    public Vector<PageListener> getTabListeners()
    {
        return tabListeners;
    }
    
    /**
     * The loop reads size() on each pass, so while guard is 0 a listener added during dispatch is
     * reached as well.
     */
    public void fireTabChange(PageEvent event)
    {
        for (int i = 0; i < tabListeners.size(); i++)
        {
            tabListeners.get(i).pageChanged(event);
            if (guard != 0) {
                break;
            }
        }
    }
    
    /**
     * Returns the first header whose title equals the argument, or null when none does.
     */
    public DraggablePanel findTab(String title)
    {
        for (int i = 0; i < tabStrip.getComponentCount(); i++)
        {
            DraggablePanel panel = (DraggablePanel)tabStrip.getComponent(i);
            if (panel.getTitle().equals(title)) {
                return panel;
            }
            if (guard != 0) {
                break;
            }
        }
        return null;
    }
    
    public int getTabCount()
    {
        return tabStrip.getComponentCount();
    }
    
    public DraggablePanel getTab(int index)
    {
        return (DraggablePanel)tabStrip.getComponent(index);
    }
    
    /**
     * Compares by identity, not by title, and returns -1 when the panel is not in the strip.
     */
    public int indexOfTab(DraggablePanel panel)
    {
        for (int i = 0; i < tabStrip.getComponentCount(); i++) {
            if (tabStrip.getComponent(i) == panel) {
                return i;
            }
            if (guard != 0) {
                break;
            }
        }
        return -1;
    }
    
    /**
     * Handles events from headers. State 0 selects the sender and shows this panel if it was
     * hidden. State 1 removes the sender. Other values are ignored.
     */
    public void stateChanged(StateEvent event)
    {
        DraggablePanel panel = (DraggablePanel)event.getSource();
        if (event.getState() == 0)
        {
            selectTab(panel.getTitle());
            if (getState() == STATE_HIDDEN) {
                setState(STATE_SHOWN);
            }
        }
        else if (event.getState() == 1)
        {
            removeTab(panel);
        }
    }
    
    public int getState()
    {
        return state;
    }
    
    public void setState(int state)
    {
        if (this.state == state) {
            return;
        }
        apply:
        {
            if (state == STATE_SHOWN)
            {
                navigation.showShownCard();
                if (!topRule.isVisible()) {
                    topRule.setVisible(true);
                }
                if (!contentPanel.isVisible()) {
                    contentPanel.setVisible(true);
                }
                // savedSize is applied only when leaving HIDDEN, so a switch from COLLAPSED keeps
                // the current size.
                if ((this.state != STATE_HIDDEN) || (savedSize == null)) {
                    break apply;
                }
                setSize(savedSize);
                if (guard == 0) {
                    break apply;
                }
            }
            if (state == STATE_COLLAPSED)
            {
                navigation.showCollapsedCard();
                if (!topRule.isVisible()) {
                    topRule.setVisible(true);
                }
                if (contentPanel.isVisible()) {
                    break apply;
                }
                contentPanel.setVisible(true);
                if (guard == 0) {
                    break apply;
                }
            }
            if (state == STATE_HIDDEN)
            {
                // Taken before the content is hidden, while getSize still reflects the visible
                // layout.
                savedSize = getSize();
                navigation.showHiddenCard();
                topRule.setVisible(false);
                contentPanel.setVisible(false);
                if (guard == 0) {
                    break apply;
                }
            }
            // Any other state value is rejected.
            throw new IllegalArgumentException();
        }
        
        // The event carries the old state in count and the new one in index. For example, hiding a
        // shown panel gives count 0 and index 2. The field is updated before listeners run, so
        // getState already returns the new value.
        PageEvent event = new PageEvent(this, 2);
        event.setCount(this.state);
        event.setIndex(state);
        this.state = state;
        fireTabChange(event);
    }
    
    public int getPosition()
    {
        return position;
    }
    
    /**
     * removeAll followed by rebuildLayout reuses the same strip, content and rule instances, so
     * the tabs survive. Only the NavigationBar is new, and it has to be set to the card for the
     * current state.
     */
    public void setPosition(int position)
    {
        if (position == this.position) {
            return;
        }
        // The event carries the old position in level and the new one in orientation.
        PageEvent event = new PageEvent(this, 3);
        event.setLevel(this.position);
        event.setOrientation(position);
        
        this.position = position;
        
        removeAll();
        rebuildLayout();
        // While guard is 0 each case breaks, so COLLAPSED shows the collapsed card, HIDDEN shows
        // the hidden card, and SHOWN (or any other value) shows the shown card.
        switch (state)
        {
        case STATE_COLLAPSED: 
            navigation.showCollapsedCard();
            if (guard == 0) {
                break;
            }
        case STATE_HIDDEN: 
            navigation.showHiddenCard();
            if (guard == 0) {
                break;
            }
        default: 
            navigation.showShownCard();
            break;
        }
        fireTabChange(event);
        validate();
    }
    
    public void dragEnter(DropTargetDragEvent dtde)
    {
        if (!DropIndicator.isMoveAction(dtde))
        {
            dtde.rejectDrag();
            return;
        }
        // getBounds is in the parent's coordinates. Zeroing x and y turns it into this panel's own
        // area for drawing the indicator.
        Rectangle target = getBounds();
        target.x = 0;
        target.y = 0;
        Graphics graphics = getGraphics();
        // Erasing first keeps a single indicator on screen when the drag enters again.
        DropIndicator.eraseDropIndicator(graphics);
        DropIndicator.drawDropIndicator(graphics, target);
        graphics.dispose();
    }
    
    public void dragExit(DropTargetEvent dte)
    {
        Graphics graphics = getGraphics();
        DropIndicator.eraseDropIndicator(graphics);
        graphics.dispose();
    }
    
    /**
     * Nothing is done per move. The indicator is drawn once, on enter.
     */
    public void dragOver(DropTargetDragEvent dtde) {}
    
    public void dropActionChanged(DropTargetDragEvent dtde) {}
    
    /**
     * Erases the indicator before deciding, so it is cleared whatever the outcome. The dragged
     * title must match the panel DropIndicator holds as its current target. That panel leaves its
     * page and is appended here as the selected tab, even when its page is this panel. Any
     * exception is logged with logPrefix and the drop is rejected.
     */
    public void drop(DropTargetDropEvent dtde)
    {
        Graphics graphics = getGraphics();
        DropIndicator.eraseDropIndicator(graphics);
        graphics.dispose();
        if (!DropIndicator.isMoveAction(dtde))
        {
            dtde.rejectDrop();
            return;
        }
        Transferable transferable = dtde.getTransferable();
        try
        {
            if (transferable.isDataFlavorSupported(StringTransferable.stringFlavor))
            {
                String title = (String)transferable.getTransferData(StringTransferable.stringFlavor);
                if (title == null)
                {
                    dtde.rejectDrop();
                    return;
                }
                DraggablePanel panel = DropIndicator.getCurrentTarget();
                if ((panel == null) || (!panel.getTitle().equals(title)))
                {
                    dtde.rejectDrop();
                    return;
                }
                DraggablePanel stored = panel;
                stored.getPage().removeTab(stored);
                
                addTab(stored);
                dtde.dropComplete(true);
                if (guard == 0) {
                    return;
                }
            }
            dtde.rejectDrop();
            return;
        }
        catch (Exception e)
        {
            log.error(logPrefix + e);
            dtde.rejectDrop();
        }
    }
    
    // Branch flag consulted throughout the panel, navigation bar and split panel.
    public static int guard = 0;
    
    private static final String logPrefix = xorToString(toXorChars(""));
    
    /**
     * Same single-character rule as in NavigationBar, with 0x47 as the extra key. Arrays of any
     * other length pass through unchanged.
     */
    private static char[] toXorChars(String xor)
    {
        char[] chars = xor.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x47));
        }
        return chars;
    }
    
    // Unmasks a string stored with a repeating five-value XOR key.
    private static String xorToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0: 
                key = 0x35;
                break;
            case 1: 
                key = 0x10;
                break;
            case 2: 
                key = 0x76;
                break;
            case 3: 
                key = 0x1E;
                break;
            default: 
                key = 0x47;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
