/*
 * Builds a modal, resizable dialog that lists a set of Bundle choices and lets the caller
 * preselect one and read back the chosen DocumentItem. Both constructors store formatArg and
 * choices before calling initLayout, which formats the title from formatArg. createContent wraps
 * each Bundle in an ItemEntry, puts a label over a scrolling JList, and selects the first entry.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public final class ChoiceDialog2
    extends TripleButtonDialog
{
    private static final String titleKey = decode("");
    private static final String labelKey = decode("");

    private JList choiceList;

    private String formatArg;

    private List<? extends Bundle> choices;

    // Resource keys are stored XOR-masked with a repeating five-value key.
        private static String
    decode( String encoded )
    {
        char[] chars = encoded.toCharArray();

        // The mask cycles through five values by position, so index 7 takes the case 2 mask (7 % 5
        // = 2).
        for ( int index=0;  index < chars.length;  index++ ) {
            int mask;

            switch ( index % 5 ) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 21;
                    break;
            }

            chars[index] = (char) (chars[index] ^ mask);
        }

        // Interning makes each decoded key share one canonical String instance.
        return new String(chars).intern();
    }

    public
    ChoiceDialog2(
        Dialog          parent,
        String          formatArg,
        List<? extends Bundle> choices )
    {
        super(parent, "", true, false);

        this.formatArg = formatArg;
        this.choices = choices;

        initLayout();
        setResizable(true);
    }

    public
    ChoiceDialog2(
        Frame           parent,
        String          formatArg,
        List<? extends Bundle> choices )
    {
        super(parent, "", true, false);

        this.formatArg = formatArg;
        this.choices = choices;

        initLayout();
        setResizable(true);
    }

    /**
     * Expects a selected entry; createContent selects index 0, so one exists until the user clears
     * it.
     */
    public DocumentItem getSelection()
    {
        ItemEntry entry = (ItemEntry) choiceList.getSelectedValue();

        return entry.getItem();
    }

    /**
     * Matches by item name, not identity, and stops at the first match; with no match the current
     * selection stays; item must be non-null.
     */
    public void selectItem( DocumentItem item )
    {
        ListModel model = choiceList.getModel();

        for ( int i=0;  i < model.getSize();  i++ ) {
            ItemEntry entry = (ItemEntry) model.getElementAt(i);

            if ( entry.getItem().getName().equals(item.getName() ) ) {
                choiceList.setSelectedIndex(i);
                break;
            }
        }
    }

    @Override
        protected void
    initLayout()
    {
        setTitle(
            QResourceManager.getInstance().getFormattedString(
                titleKey, formatArg));

        super.initLayout();
    }

    @Override
        protected JComponent
    createContent()
    {
        // choices must not be empty, since items[0] is read as the renderer's default entry.
        ItemEntry[] items = new ItemEntry[choices.size()];
        int k = 0;

        for ( Bundle choiceItem : choices ) {
            items[k++] = new ItemEntry(choiceItem);
        }        
        ItemEntry defaultEntry = items[0];

        choiceList = new JList(items);
        choiceList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        choiceList.setCellRenderer(
            new ListItemRenderer2(defaultEntry));

        choiceList.addMouseListener(new DoubleClickListener2(this));

        JScrollPane choiceScroller = new JScrollPane(choiceList);

        // Sizing the viewport, not the scroller, sets the list's initial visible area to 360 by
        // 200 before the dialog is resized.
        choiceScroller.getViewport()
            .setPreferredSize(new Dimension(360, 200));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // The label sits in row 0 with no weight, so it keeps its natural size at the top left.
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;

        String label =
            QResourceManager.getInstance().getFormattedString(
                labelKey, formatArg);

        panel.add(new JLabel(label), c);

        c.gridy++;
        // Full weight and BOTH fill let the list take all extra space when the dialog grows.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;

        // The top inset puts the theme's vertical gap between label and list.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        panel.add(choiceScroller, c);

        // Starting with the first entry selected gives getSelection a value before any user input.
        choiceList.setSelectedIndex(0);

        return panel;
    }
}
