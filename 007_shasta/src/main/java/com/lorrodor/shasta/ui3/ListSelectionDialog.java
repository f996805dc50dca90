/*
 * Modal, resizable dialog that shows a list of entries and lets the user pick one. Each element of
 * the given list is wrapped in an ItemEntry and shown in a JList under a label, and the first
 * entry is selected when the list is built. getSelectedEntry and selectEntry read and set that
 * selection. The caller's title is formatted into both the window title and the label through two
 * resource keys built in the static block.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.cache.BaseSkin;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ListSelectionDialog extends ButtonDialog
{
    private JList entryList;
    private String title;
    private List entries;

    private static final String labelKey;
    private static final String titleKey;

    public ListSelectionDialog( Dialog parent, String title, List entries )
    {
        // An empty title is passed to the base class. layoutComponents sets the formatted title
        // after the fields below are assigned.
        super( parent, "", true, false );
        this.title = title;
        this.entries = entries;
        layoutComponents();
        setResizable( true );
    }

    public ListSelectionDialog( Frame parent, String title, List entries )
    {
        super( parent, "", true, false );
        this.title = title;
        this.entries = entries;
        layoutComponents();
        setResizable( true );
    }

    public DocumentItem getSelectedEntry()
    {
        // Unwraps the selected item. With nothing selected, getSelectedValue returns null and this
        // line throws a NullPointerException.
        return ( (ItemEntry) entryList.getSelectedValue() ).getEntry();
    }

    public
    void selectEntry( DocumentItem entry )
    {
        boolean b = (LoggerFactory.stopFlag != 0);
        ListModel model = entryList.getModel();
        // Matches by name, not by identity, and selects the first entry whose name equals the
        // given entry's name. If no name matches, the current selection is left as it was.
        for( int i = 0; i < model.getSize(); i++ )
        {
            ItemEntry pageEntry = (ItemEntry) model.getElementAt( i );
            if( pageEntry.getEntry().getName().equals( entry.getName() ) )
            {
                entryList.setSelectedIndex( i );
                if( !b )
                    break;
            }
            if( b )
                break;
        }
    }

    @Override
    protected void layoutComponents()
    {
        QResourceManager rm = QResourceManager.getInstance();
        setTitle( rm.getFormattedString( titleKey, title ) );
        super.layoutComponents();
    }

    @Override
    protected JComponent createMainComponent()
    {
        boolean b = (LoggerFactory.stopFlag != 0);

        // The array is sized from entries.size(), and each element is cast to BaseSkin. An empty
        // list makes itemEntries[0] throw ArrayIndexOutOfBoundsException.
        ItemEntry[] itemEntries = new ItemEntry[ entries.size() ];
        int i = 0;
        for( Iterator iterator = entries.iterator(); iterator.hasNext() && !b; )
            itemEntries[ i++ ] = new ItemEntry( (BaseSkin) iterator.next() );
        ItemEntry first = itemEntries[ 0 ];

        entryList = new JList( itemEntries );
        // SINGLE_INTERVAL_SELECTION allows a contiguous range, but getSelectedEntry reads only the
        // first selected value.
        entryList.setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        entryList.setCellRenderer( new SearchResultRenderer( first ) );
        entryList.addMouseListener( new ListDoubleClickListener( this ) );

        JScrollPane scrollPane = new JScrollPane( entryList );

        // The viewport prefers 360 by 200 pixels. The weights and BOTH fill give the list all
        // extra space when the dialog is resized.
        scrollPane.getViewport().setPreferredSize( new Dimension( 360, 200 ) );
        JPanel panel = new JPanel( new GridBagLayout() );
        GridBagConstraints grid0 = new GridBagConstraints();
        grid0.gridx = 0;
        grid0.gridy = 0;
        grid0.anchor = GridBagConstraints.NORTHWEST;
        QResourceManager rm = QResourceManager.getInstance();
        String selectFile = rm.getFormattedString( labelKey, title );
        panel.add( new JLabel( selectFile ), grid0 );
        grid0.gridy++;
        grid0.weightx = 1.0;
        grid0.weighty = 1.0;
        grid0.fill = GridBagConstraints.BOTH;
        grid0.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add( scrollPane, grid0 );

        entryList.setSelectedIndex( 0 );
        return panel;
    }

    private static final char[] keys =
        {94, 51, 125, 101, 59};

    static {
        {
            // Builds both resource keys by XOR-ing each character with keys[i % 5] and interning
            // the result.
            String localString = "";
            char[] chars = localString.toCharArray();
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ keys[ i % 5 ] );
            }
            labelKey = new String( chars ).intern();
        }
        {
            String localString = "";
            char[] chars = localString.toCharArray();
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ keys[ i % 5 ] );
            }
            titleKey = new String( chars ).intern();
        }
    }
}
