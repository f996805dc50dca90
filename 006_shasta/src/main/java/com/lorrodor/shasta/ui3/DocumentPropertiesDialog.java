/*
 * Tabbed properties dialog for a ControlFlags document. createContent builds seven tab panels but
 * installs only size, notes and page; updateTabs then inserts or removes general, text, meta and
 * layout in front of them, depending on whether the document's CompositeShape has ports and is
 * expanded. setDocument arranges the tabs and loads values from the shape's ports and from the
 * document, and updateDocument writes them back with the same tab-to-port mapping. The fields
 * hasMultiPage and lastPaged remember the last arrangement, so each call changes only what
 * differs.
 */
package com.lorrodor.shasta.ui3;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.ControlFlags;

    /**
	Tabbed dialog showing the properties of a document.  The
	general, text, meta and layout tabs are added or removed
	depending on whether the document has ports and is expanded.
    */
public class DocumentPropertiesDialog extends ThreeButtonDialog
{
	/**
	 * Both constructors start with an empty title, which setDocument replaces, and apply the
	 * shared fixed dialogSize.
	 */
	public DocumentPropertiesDialog(Dialog parent)
	{
            super(parent, "");
            setSize(dialogSize);
            setResizable(true);
	}

	public DocumentPropertiesDialog(Frame owner)
	{
            super(owner, "");
            setSize(dialogSize);
            setResizable(true);
	}

        @Override
        protected Insets getPanelInsets()
        {
            return ThemeMetrics.getInstance().getDialogInsets();
        }
        
	protected int getTabPlacement()
	{
            return new java.awt.Dimension(ThemeMetrics.getInstance().getTitleGap(), ThemeMetrics.getInstance().getTitleGap());
	}

	@Override
	protected JComponent createContent()
	{
            // Every panel is created here, so createContent must have run before setDocument or
            // updateDocument touches the tabs. metaTab and pageTab are TableStyle panels held in
            // SettingsPanel fields.
            generalTab = new SettingsPanel(generalTableLabel);
            textTab = new SettingsPanel(textTableLabel);
            metaTab = new TableStyle(metaTableLabel);
            sizeTab = new SettingsPanel(sizeTableLabel);
            pageTab = new TableStyle(pageTableLabel);
            notesTab = new SettingsPanel(notesTableLabel);
            layoutTab = new SettingsPanel(layoutTableLabel);
            // One EmptyBorder instance is shared by all seven panels.
            EmptyBorder emptyBorder = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());
            generalTab.setBorder(emptyBorder);
            textTab.setBorder(emptyBorder);
            metaTab.setBorder(emptyBorder);
            layoutTab.setBorder(emptyBorder);
            sizeTab.setBorder(emptyBorder);
            pageTab.setBorder(emptyBorder);
            notesTab.setBorder(emptyBorder);
            // Only the tabs that are always present are added here; updateTabs inserts the others
            // at indices 0 to 2, ahead of these.
            tabbedPane = new JTabbedPane();
            tabbedPane.add(sizeTabTitle, sizeTab);
            tabbedPane.add(notesTabTitle, notesTab);
            tabbedPane.add(pageTabTitle, pageTab);
            return tabbedPane;
        }

	public void setDocument(ControlFlags flow)
	{
            // Tabs are arranged before values are loaded, so the panels being filled match those
            // visible for this document.
            updateTabs(flow);
            setTitle(QResourceManager.getInstance().getFormattedString(
                dialogTitleFormat, flow.getName()));
            // Without a CompositeShape child, the port tabs are neither shown nor loaded; size,
            // page and notes still load from the document.
            CompositeShape cmp = (CompositeShape)flow.findChild(
                CompositeShape.class);
            if (cmp != null)
            {
                // An expanded shape feeds layout from the top port and text from the left port; a
                // collapsed one feeds general, text and meta from the top, left and bottom ports.
                if (cmp.getExpanded() )
                {
                    layoutTab.loadValues(cmp.getTopPort());
                    textTab.loadValues(cmp.getLeftPort());
                    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
                    {
                            generalTab.loadValues(cmp.getTopPort());
                            textTab.loadValues(cmp.getLeftPort());
                            metaTab.loadValues(cmp.getBottomPort());
                    }
                }
                else
                {
                        generalTab.loadValues(cmp.getTopPort());
                        textTab.loadValues(cmp.getLeftPort());
                        metaTab.loadValues(cmp.getBottomPort());
                }
            }
            sizeTab.loadValues(flow.getSizeValue());
            pageTab.loadValues(flow.getPageValue());
            notesTab.loadValues(flow.getNotesValue());
	}

	public void updateDocument(ControlFlags flow) 
        {
            // Mirrors setDocument with storeValues, so any change to the tab-to-port mapping there
            // must be repeated here, or values would be written to the wrong port.
            CompositeShape cmp =  (CompositeShape)flow.findChild(
                CompositeShape.class);
            if (cmp != null)
            {
                if (cmp.getExpanded() )
                {
                    layoutTab.storeValues(cmp.getTopPort());
                    textTab.storeValues(cmp.getLeftPort());
                    if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
                    {
                            generalTab.storeValues(cmp.getTopPort());
                            textTab.storeValues(cmp.getLeftPort());
                            metaTab.storeValues(cmp.getBottomPort());
                    }
                }
                else
                {
                    generalTab.storeValues(cmp.getTopPort());
                    textTab.storeValues(cmp.getLeftPort());
                    metaTab.storeValues(cmp.getBottomPort());
                }
            }
            sizeTab.storeValues(flow.getSizeValue());
            pageTab.storeValues(flow.getPageValue());
            notesTab.storeValues(flow.getNotesValue());
        }

    
	/**
	 * Keeps the pane in step with the document's shape. With ports present: if the pane already
	 * shows page tabs for the same expanded state, it returns at once. If the expanded state
	 * changed on a populated pane, layout is swapped for general and meta or back, and text stays
	 * at index 1. On a first population it inserts layout and text, or general, text and meta, at
	 * indices 0 to 2. Without ports, a populated pane loses the tabs that lastPaged says were
	 * inserted. It then selects the first tab.
	 */
	private void updateTabs(ControlFlags flow)
	{
            int debug = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
            CompositeShape cmp = (CompositeShape)flow.findChild(
                CompositeShape.class);
            // A shape with at least one port counts as having pages; a missing shape or an empty
            // port list both give FALSE.
            Boolean hasPages = (cmp != null && cmp.getPorts().size() > 0 
                ? Boolean.TRUE : Boolean.FALSE);
            if (hasPages.booleanValue() )
            {
                boolean expand = cmp.getExpanded();
                // The Boolean is unboxed for comparison with the boolean field, so this compares
                // values, not object identity.
                if (hasPages == hasMultiPage && expand == lastPaged) return;
                if (hasPages == hasMultiPage)
                {
                    if (expand)
                    {
                        tabbedPane.remove(generalTab);
                        tabbedPane.remove(metaTab);
                        tabbedPane.insertTab(layoutTabTitle, null, layoutTab, null, 0);
                        if (debug != 0)
                        {
                            tabbedPane.remove(layoutTab);
                            tabbedPane.insertTab(tabTitleGeneral, null, generalTab, null, 0);
                            tabbedPane.insertTab(metaTabTitle, null, metaTab, null, 2);
                        }
                    }
                    else
                    {
                        tabbedPane.remove(layoutTab);
                        tabbedPane.insertTab(tabTitleGeneral, null, generalTab, null, 0);
                        tabbedPane.insertTab(metaTabTitle, null, metaTab, null, 2);
                    }
                }
                if (hasPages != hasMultiPage || debug != 0)
                {
                    if (expand)
                    {
                        tabbedPane.insertTab(layoutTabTitle, null, layoutTab, null, 0);
                        tabbedPane.insertTab(tabTitleText, null, textTab, null, 1);
                        if (debug != 0)
                        {
                            tabbedPane.insertTab(tabTitleGeneral, null, generalTab, null, 0);
                            tabbedPane.insertTab(tabTitleText, null, textTab, null, 1);
                            tabbedPane.insertTab(metaTabTitle, null, metaTab, null, 2);
                        }
                    }
                    else
                    {
                        // For example, the first call with a collapsed shape turns the initial
                        // size, notes, page pane into general, text, meta, size, notes, page.
                        tabbedPane.insertTab(tabTitleGeneral, null, generalTab, null, 0);
                        tabbedPane.insertTab(tabTitleText, null, textTab, null, 1);
                        tabbedPane.insertTab(metaTabTitle, null, metaTab, null, 2);
                    }
                }
                hasMultiPage = true;
                lastPaged = expand;
                if (debug == 0)
                {
                    tabbedPane.setSelectedIndex(0);
                    return;
                }
            }
            if (hasPages == hasMultiPage)
            {
                return;
            }
            // Reached only when no ports remain and the pane was populated; lastPaged tells which
            // of the two arrangements to remove.
            hasMultiPage = false;
            if (lastPaged )
            {
                tabbedPane.remove(layoutTab);
                tabbedPane.remove(textTab);
                if (debug != 0)
                {
                    tabbedPane.remove(generalTab);
                    tabbedPane.remove(textTab);
                    tabbedPane.remove(metaTab);
                }
            }
            else
            {
                tabbedPane.remove(generalTab);
                tabbedPane.remove(textTab);
                tabbedPane.remove(metaTab);
            }
            tabbedPane.setSelectedIndex(0);
	}

	/**
	 * True while the page-dependent tabs are in the pane.
	 */
	private boolean hasMultiPage = false;
	/**
	 * Expanded state used for the current arrangement; it decides which tabs are removed or
	 * swapped on the next change.
	 */
	private boolean lastPaged = false;

	private JTabbedPane tabbedPane;
	private SettingsPanel generalTab, 
		textTab, 
		metaTab, 
		layoutTab, 
		pageTab, 
		sizeTab, 
		notesTab;

	/**
	 * Format string resolved through QResourceManager with the document name to build the window
	 * title.
	 */
	private static final String dialogTitleFormat = decode(unmask(""));
	private static final String tabTitleGeneral;
        private static final String generalTableLabel;
	private static final String tabTitleText;
        private static final String textTableLabel;
        private static final String metaTabTitle;
        private static final String metaTableLabel;
        private static final String layoutTabTitle;
        private static final String layoutTableLabel;
	private static final String sizeTabTitle;
        private static final String sizeTableLabel;
	private static final String pageTabTitle;
        private static final String pageTableLabel;
        private static final String notesTabTitle;
        private static final String notesTableLabel;
	private static final Dimension dialogSize;

        /**
         * Resolves each tab title and panel label once, at class load, from resource keys produced
         * by decode(unmask(...)); dialogSize is the fixed size that both constructors apply.
         */
        static
        {
            QResourceManager mgr = QResourceManager.getInstance();
            tabTitleGeneral = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            generalTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            tabTitleText = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            textTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            metaTabTitle = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            metaTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            layoutTabTitle = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            layoutTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            sizeTabTitle = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            sizeTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            pageTabTitle = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            pageTableLabel = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            notesTabTitle = mgr.getString(decode(unmask("")));
            mgr = QResourceManager.getInstance();
            notesTableLabel = mgr.getString(decode(unmask("")));
            dialogSize = new Dimension(425, 417);
        }
    
    /**
     * Flips the single character of a one-character input with 0x13; inputs of other lengths are
     * returned unchanged as a new array.
     */
    private static char[] unmask(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 0x13;
        }
        return ac;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5; for example, index
     * 7 gives 7 % 5 = 2 and key 50. It returns the interned result, so equal keys share one
     * String.
     */
    private static String decode(char[] ac)
    {
        for (int j = 0,  k = ac.length; j < k; j++)
        {
            char c1 = ac[j];
            int l;
            switch (j % 5)
            {
            case 0:
                l = 110;
                break;

            case 1:
                l = 65;
                break;

            case 2:
                l = 50;
                break;

            case 3:
                l = 12;
                break;

            default:
                l = 19;
                break;
            }
            ac[j] = (char)(c1 ^ l);
        }

        return (new String(ac)).intern();
    }

}
