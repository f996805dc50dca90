/*
 * Edits a NamedValueEntry by letting the user pick a node from the page that holds the entry's
 * model. Two cards share the panel: a header with explanatory text, shown when nothing can be
 * picked, and a list card with a JList of candidate nodes above a card area holding one
 * AccountSettingsPanel per node, keyed by node id. applyNode rebuilds both from the page and
 * restores the stored choice; refreshNode writes the chosen id and that node's settings back. The
 * static accessors give package code access to the private fields and to updateButtonState, which
 * enables the host's primary button only while an entry is selected.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * A panel for editing {@link NamedValueEntry} instances. It lists the nodes of the current page
 * that can be linked to.
 */
final class ShortcutEditPanel
    extends FormPanel
{
    private static final char[] headerCardId = toScrambledChars("");
    private static final char[] listCardId = toScrambledChars("");
    private static final char[] listTitleId = toScrambledChars("");
    private static final char[] headerTextId = toScrambledChars("");
    
    /**
     * Index 0 names the header card and index 1 the list card; applyNode switches between them by
     * these names.
     */
    private static final String[] cardNames;

    private static final String listTitle;
    private static final String headerText;

    static
    {
        QResourceManager resources = QResourceManager.getInstance();
        
        listTitle = resources.getString(unscrambleToString(listTitleId));
        headerText = resources.getString(unscrambleToString(headerTextId));
        
        cardNames = new String[] { unscrambleToString(headerCardId), unscrambleToString(listCardId) };
    }
    
    /**
     * Holds the header card and the list card.
     */
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    
    private JList itemList;
    private JPanel detailPanel;
    /**
     * Shows the settings panel of one node. Its cards are named String.valueOf(nodeId), which is
     * how applyNode and refreshNode find them.
     */
    private QCardLayout detailLayout;
    
    private DoubleButtonDialog host;

    /**
     * A constructor to create the content panel with all its components.
     */
    public ShortcutEditPanel(DoubleButtonDialog host)
    {
        super(new GridBagLayout());
        
        this.host = host;
        
        JPanel header = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        header.add( DialogFactory.createLinkTextWidth(headerText, 350), gc );
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // The glue takes all the extra height (weighty 1), so the header text stays at the top.
        header.add( Box.createGlue(), gc );

        JPanel list = new JPanel ( new GridBagLayout() );
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        list.add( new JLabel(  listTitle ), gc );
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        // gc.insets is one shared object that stays mutated for the following rows; its top value
        // is set again before the detail row.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        itemList = new JList();
        itemList.setCellRenderer( new EntryCellRenderer() );
        itemList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        itemList.addListSelectionListener( new SelectionValueListener(this) );
        list.add( new JScrollPane( itemList ), gc );
        gc.gridy++;
        gc.weightx = 1.0;
        // With weighty 0, the detail area keeps its preferred height while the list above takes
        // the extra space.
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        detailLayout = new QCardLayout();
        detailPanel = new JPanel( detailLayout );
        list.add( detailPanel, gc );

        cardLayout = new QCardLayout();
        cardPanel = new JPanel( cardLayout );
        cardPanel.add( header, cardNames[0] );
        cardPanel.add( list, cardNames[1] );
        
        gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        this.add( cardPanel, gc );
        
        addComponentListener( new ShortcutPanelVisibilityAdapter(this) );
        if ( BaseAction.toggled ) ElementType.flag += 1;
    } /* ShortcutEditPanel() */

    /**
     * Enables the host's primary button only when a list entry is selected.
     */
    private void updateButtonState()
    {
        // Starts true, so the button stays enabled if itemList was never built; otherwise an empty
        // model or an empty selection disables it.
        boolean available = true;
        if ( itemList != null )
        {
            if ( itemList.getModel().getSize() <= 0 ) available = false;
            if ( itemList.isSelectionEmpty() ) available = false;
        }
        host.getPrimaryButton().setEnabled( available );
    } /* updateButtonState() */

    /**
     * A recursive hunter for any component that can be used for a named value.
     */
    private void collectEditable(Node node, LinkedList<Node> stack)
    {
        // Depth-first and pre-order: a matching child is added before its own descendants, so for
        // a page with children A (containing B) and C, all matching, the list is A, B, C. Nodes
        // that do not match are still descended into.
        int flag = ElementType.flag;
        for ( Node child : node.getChildren() )
        {
            if (
                 ( child instanceof TextViewlet ) ||
                 ( child instanceof BaseNode ) ||
                 ( child instanceof ImageViewlet )
               ) stack.add( child );
            
            if ( child.getChildCount() > 0 ) collectEditable( child, stack );
            if ( flag != 0 ) break;
        }
    } /* collectEditable() */

    /**
     * Shows the linkable nodes of the current page and selects the one stored in the given node.
     */
    @Override
    public void applyNode(ElementType node)
    {
        int flag;
        int id;
        int index;
        Node modelSource;
        boolean showNothing;
        NamedValueEntry nvNode;
        
        // The cast requires a NamedValueEntry. An index of -1 means no target is stored yet.
        flag = ElementType.flag;
        nvNode = (NamedValueEntry)node;
        id = nvNode.getIndex();
        
        // The model's parent is the starting point, and its nearest Page ancestor defines the
        // candidates; a missing parent, a missing page or a page with no candidates each lead to
        // the header card.
        modelSource = node.getModel().getParent();
        showNothing = ( modelSource == null );
        if ( ! showNothing )
        {
            Page rootNode;
            
            rootNode = (Page)modelSource.findAncestor( Page.class );
            showNothing = ( rootNode == null );
            if ( ! showNothing )
            {
                LinkedList<Node> non;
                
                non = new LinkedList();
                collectEditable( rootNode, non );
                // The page is walked here only to choose the card; the walk is repeated below to
                // fill the list.
                showNothing = ( non.size() <= 0 );
            }
        }
        
        if ( showNothing )
        {
            // The list and details are emptied, so a later refreshNode finds no selection and
            // stores nothing.
            cardLayout.show( cardPanel, cardNames[0] );
            itemList.setModel( new DefaultComboBoxModel() );
            detailPanel.removeAll();
            return;
        }
        
        cardLayout.show( cardPanel, cardNames[1] );
        
        // Rebuild the list from the page; with no target stored yet, select its first entry.
        {
            // JList.removeAll removes child components, not list entries; the entries are replaced
            // only by the setModel call below.
            itemList.removeAll();
            detailPanel.removeAll();
            // Always non-null here, because the null case returned early above.
            if ( modelSource != null )
            {
                LinkedList<Node> list;
                
                Page rootNode = (Page)modelSource.findAncestor(Page.class);
                
                list = new LinkedList();
                collectEditable( rootNode, list );
                itemList.setModel( new DefaultComboBoxModel(list.toArray()) );
                for ( Node elm: list )
                {
                    detailPanel.add( new AccountSettingsPanel(elm), String.valueOf(elm.getNodeId()) );
                    if ( flag != 0 ) return;
                }
            }
            
            if ( itemList.getModel().getSize() <= 0 ) return;
            
            // With -1 stored, the first entry is selected and its settings panel is not loaded
            // from the entry.
            if ( id == -1 )
            {
                itemList.setSelectedIndex( 0 );
                return;
            }
        }
        
        // Finds the entry with the stored id. If the id is 42 at index 3, card "42" loads the
        // entry's settings and index 3 is selected; if no entry matches, nothing is selected.
        ListModel pages = itemList.getModel();
        for ( index = 0; index < pages.getSize(); index++ )
        {
            Node elm;
            
            elm = (Node)pages.getElementAt( index );
            if ( elm.getNodeId() == id )
            {
                ((AccountSettingsPanel)detailLayout.getComponentByName( String.valueOf(id) )).loadFrom( nvNode );
                itemList.setSelectedIndex( index );
                break;
            }
            if ( flag != 0 ) break;
        }
    } /* applyNode() */

    /**
     * Stores the selected node and its settings into the given node.
     */
    @Override
    public void refreshNode(ElementType node)
    {
        // Does nothing without a selection, so the entry keeps its old index. A selected node must
        // have a card under its id, which holds when the list was built by applyNode.
        NamedValueEntry nvNode;
        
        nvNode = (NamedValueEntry)node;
        Node modNode = (Node)itemList.getSelectedValue();
        if ( modNode != null )
        {
            nvNode.setIndex( modNode.getNodeId() );
            ((AccountSettingsPanel)detailLayout.getComponentByName(String.valueOf(modNode.getNodeId()))).saveTo( nvNode );
        }
    } /* refreshNode() */
    
    /**
     * XORs a one-character array with a fixed value; empty and longer arrays come back unchanged.
     */
    private static char[] toScrambledChars(String str)
    {
        char[] retVal;
        
        retVal = str.toCharArray();
        if ( retVal.length == 1 ) retVal[0] = (char)( retVal[0] ^ 0x6a );
        
        return retVal;
    } /* toScrambledChars(String) */

    /**
     * XORs each char with one of five fixed values chosen by position modulo 5, and interns the
     * result, so equal names share one String instance.
     */
    private static String unscrambleToString(char[] values)
    {
        int loopIndex;
        
        char[] unscrambled;
        
        unscrambled = new char[values.length];
        for ( loopIndex = 0; loopIndex < unscrambled.length; loopIndex++ )
        {
            switch( loopIndex % 5 )
            {
                case 0: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 51 ); break;
                case 1: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 73 ); break;
                case 2: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 121 ); break;
                case 3: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 3 ); break;
                default: unscrambled[loopIndex] = (char)( values[loopIndex] ^ 106 ); break;
            }
        }
        
        return new String( unscrambled ).intern();
    } /* unscrambleToString(char[]) */
    
    /**
     * Static accessors that let package code reach the panel's private fields and
     * updateButtonState.
     */
    static JList getItemList(ShortcutEditPanel le) { return le.itemList; }
    
    static JPanel getDetailPanel(ShortcutEditPanel le) { return le.detailPanel; }
    
    static QCardLayout getDetailLayout(ShortcutEditPanel le) { return le.detailLayout; }
    
    static void updateButtons(ShortcutEditPanel is) { is.updateButtonState(); }
    
    static DoubleButtonDialog getHost(ShortcutEditPanel le) { return le.host; }
    
}
