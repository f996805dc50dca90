/*
 * Provides the small button strip a TabbedPanel uses to move itself among shown, collapsed and
 * hidden. A CardLayout holds three button pairs, each filed under one of the three command
 * strings. The pair filed under a state offers the other two states. A click sends the button's
 * command to actionPerformed, which calls setState on the owner. The owner then calls back
 * showShownCard, showCollapsedCard or showHiddenCard, so the card changes through TabbedPanel and
 * not here. The mode given at construction decides whether each pair sits in a row or a column.
 */
package com.lorrodor.shasta.dock;

import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

class NavigationBar
    extends JPanel
    implements ActionListener
{
    private static final long serialVersionUID = 761630040252746744L;
    /**
     * Panel whose state the buttons change. It is dereferenced on every click without a null
     * check.
     */
    private TabbedPanel owner;
    /**
     * HORIZONTAL puts a pair side by side, pushed to the right edge. VERTICAL stacks it at the
     * top. With any other value, every wrapper panel comes back empty.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Each command string is used twice: as the action command of its buttons and as the name of a
     * card in the CardLayout.
     */
    private static final String hideCommand = xorToString(toXorChars(""));
    /**
     * The six icons are assigned in the static block at the end of the class. They are shared by
     * every button this class creates.
     */
    private static final Icon hideIcon;
    private static final Icon hideRolloverIcon;
    private static final String collapseCommand = xorToString(toXorChars(""));
    private static final Icon collapseIcon;
    private static final Icon collapseRolloverIcon;
    private static final String showCommand = xorToString(toXorChars(""));
    private static final Icon showIcon;
    private static final Icon showRolloverIcon;
    private int mode;
    private CardLayout cards;
    
    public NavigationBar(TabbedPanel owner)
    {
        this(owner, HORIZONTAL);
    }
    
    public NavigationBar(TabbedPanel owner, int mode)
    {
        this.owner = owner;
        // Must be set before the wrap calls below, because they read it to choose between a row
        // and a column.
        this.mode = mode;
        
        cards = new CardLayout();
        setLayout(cards);
        
        // Shown offers hide and collapse, hidden offers show and collapse, and collapsed offers
        // hide and show. Each card gets freshly created buttons because a Swing component can have
        // only one parent.
        add(wrapButtonPair(createHideButton(), createCollapseButton()), showCommand);
        add(wrapButtonPair(createShowButton(), createCollapseButton()), hideCommand);
        add(wrapButtonPair(createHideButton(), createShowButton()), collapseCommand);
        
        // Starts on the shown card, which matches TabbedPanel's initial state of STATE_SHOWN.
        cards.show(this, showCommand);
    }
    
    /**
     * Keeps a single button at its preferred size. In a row, a glue cell on the left stretches and
     * pushes the button to the right edge. In a column, a glue cell below pushes it to the top.
     */
    private JPanel wrapButton(JButton button)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        JPanel panel = new JPanel(new GridBagLayout());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        if (mode == HORIZONTAL)
        {
            // Fill 2 is HORIZONTAL, so with weightx 1 the glue takes all spare width. The button,
            // with weightx 0 and fill NONE, keeps its own width and is centred in its cell (anchor
            // 10).
            gridBagConstraints.fill = 2;
            gridBagConstraints.weightx = 1.0D;
            panel.add(Box.createGlue(), gridBagConstraints);
            
            gridBagConstraints.gridx += 1;
            gridBagConstraints.fill = 0;
            gridBagConstraints.anchor = 10;
            gridBagConstraints.insets.top = 3;
            gridBagConstraints.insets.bottom = 3;
            gridBagConstraints.insets.left = 3;
            gridBagConstraints.insets.right = 4;
            
            gridBagConstraints.weightx = 0.0D;
            panel.add(button, gridBagConstraints);
        }
        else if (mode == VERTICAL)
        {
            gridBagConstraints.fill = 0;
            gridBagConstraints.anchor = 10;
            gridBagConstraints.insets.top = 3;
            gridBagConstraints.insets.bottom = 3;
            gridBagConstraints.insets.left = 3;
            gridBagConstraints.insets.right = 3;
            gridBagConstraints.weightx = 0.0D;
            panel.add(button, gridBagConstraints);
            
            gridBagConstraints.gridy += 1;
            // Fill 3 is VERTICAL with weighty 1, so the trailing glue takes all spare height below
            // the button.
            gridBagConstraints.fill = 3;
            gridBagConstraints.weighty = 1.0D;
            panel.add(Box.createGlue(), gridBagConstraints);
        }
        return panel;
    }
    
    /**
     * In a row the order is glue, primary, secondary. In a column it is secondary, primary, glue,
     * so the secondary button ends up on top.
     */
    private JPanel wrapButtonPair(JButton primaryButton, JButton secondaryButton)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        JPanel panel = new JPanel(new GridBagLayout());
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        if (mode == HORIZONTAL)
        {
            gridBagConstraints.fill = 2;
            gridBagConstraints.weightx = 1.0D;
            panel.add(Box.createGlue(), gridBagConstraints);
            
            gridBagConstraints.gridx += 1;
            gridBagConstraints.fill = 0;
            gridBagConstraints.anchor = 10;
            gridBagConstraints.insets.top = 3;
            gridBagConstraints.insets.bottom = 3;
            gridBagConstraints.insets.left = 3;
            gridBagConstraints.insets.right = 3;
            gridBagConstraints.weightx = 0.0D;
            panel.add(primaryButton, gridBagConstraints);
            
            gridBagConstraints.gridx += 1;
            // The primary button's right inset of 3 already separates the two buttons, so the
            // second one needs no left inset.
            gridBagConstraints.insets.left = 0;
            panel.add(secondaryButton, gridBagConstraints);
        }
        else if (mode == VERTICAL)
        {
            gridBagConstraints.fill = 0;
            gridBagConstraints.anchor = 10;
            // The top button gets 4 pixels above it. The next button's top inset is set to 0 so
            // the two sit close together.
            gridBagConstraints.insets.top = 4;
            gridBagConstraints.insets.bottom = 3;
            gridBagConstraints.insets.left = 3;
            gridBagConstraints.insets.right = 3;
            gridBagConstraints.weighty = 0.0D;
            panel.add(secondaryButton, gridBagConstraints);
            
            gridBagConstraints.gridy += 1;
            gridBagConstraints.insets.top = 0;
            panel.add(primaryButton, gridBagConstraints);
            
            gridBagConstraints.gridy += 1;
            gridBagConstraints.fill = 3;
            gridBagConstraints.weighty = 1.0D;
            panel.add(Box.createGlue(), gridBagConstraints);
        }
        return panel;
    }
    
    /**
     * All three create methods follow one pattern. This bar listens to the button, and the action
     * command later selects the state in actionPerformed.
     */
    private JButton createHideButton()
    {
        JButton button = new IconButton(hideIcon, hideRolloverIcon);
        button.addActionListener(this);
        button.setActionCommand(hideCommand);
        return button;
    }
    
    private JButton createCollapseButton()
    {
        JButton button = new IconButton(collapseIcon, collapseRolloverIcon);
        button.addActionListener(this);
        button.setActionCommand(collapseCommand);
        return button;
    }
    
    private JButton createShowButton()
    {
        JButton button = new IconButton(showIcon, showRolloverIcon);
        button.addActionListener(this);
        button.setActionCommand(showCommand);
        return button;
    }
    
    /**
     * Turns the clicked button's command into a TabbedPanel state. While guard is 0 it stops after
     * the first match. The owner's setState returns at once if the state is unchanged.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        if (actionEvent.getActionCommand().equals(hideCommand))
        {
            owner.setState(TabbedPanel.STATE_HIDDEN);
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        if (actionEvent.getActionCommand().equals(collapseCommand))
        {
            owner.setState(TabbedPanel.STATE_COLLAPSED);
            if (TabbedPanel.guard == 0) {
                return;
            }
        }
        if (actionEvent.getActionCommand().equals(showCommand))
        {
            owner.setState(TabbedPanel.STATE_SHOWN);
        }
    }
    
    /**
     * Called from TabbedPanel.setState and setPosition. Each of these three methods only changes
     * the visible card and never touches the owner's state.
     */
    public void showShownCard()
    {
        cards.show(this, showCommand);
    }
    
    public void showCollapsedCard()
    {
        cards.show(this, collapseCommand);
    }
    
    public void showHiddenCard()
    {
        cards.show(this, hideCommand);
    }
    
    /**
     * Only a one-character input gets an extra XOR with 0x57 here. Empty and longer arrays come
     * back unchanged. The returned array is then rewritten in place by xorToString.
     */
    private static char[] toXorChars(String xor)
    {
        char[] chars = xor.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x57));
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
                key = 0x58;
                break;
            case 1: 
                key = 0x41;
                break;
            case 2: 
                key = 0x18;
                break;
            case 3: 
                key = 0x57;
                break;
            default: 
                key = 0x57;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Loads the six icons from the shared QResourceManager once, when the class initialises. All
     * buttons reuse these Icon instances.
     */
    static
    {
        hideIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        hideRolloverIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        collapseIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        collapseRolloverIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        showIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
        showRolloverIcon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
    }
}
