/*
 * A three-button dialog that edits a page's three layers and, when the page has a PageLayout2, its
 * header, footer, left bar and right bar, each through its own panel on its own tab. The static
 * block runs key strings through toXorChars and xorToString into a title format key and, via
 * QResourceManager, into tab and panel texts, and it fixes the dialog size. createContent builds
 * all panels and three starting tabs. showItem rebuilds the tabs for a page, sets the title and
 * loads each panel from its area, and clearItem writes the same panels back along the same
 * branches; both use panels made in createContent, so it must have run first.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedDialog extends ThreeButtonDialog
{
    private JTabbedPane tabbedPane;

    /**
     * generalPanel, filesPanel and extraPanel edit the page's header, body and footer layers and
     * are tabbed in every case; the remaining panels edit PageLayout2 areas and are tabbed only by
     * rebuildTabs.
     */
    private RecordListPanel generalPanel;
    private RecordListPanel extraPanel;
    private RecordListPanel filesPanel;
    /**
     * Serves the layout's right bar and also receives the layout gap as milliseconds in showItem.
     */
    private ElapsedTimePanel listPanel;

    /**
     * basicPanel and thirdPanel take the header and left bar when the layout is not fit-to-page,
     * firstPanel takes the header when it is, and secondPanel takes the footer in both modes.
     */
    private RecordListPanel basicPanel;
    private RecordListPanel secondPanel;
    private RecordListPanel thirdPanel;
    private RecordListPanel firstPanel;

    /**
     * Resolved once when the class loads; tab keys become tab titles, panel keys go to the panel
     * constructors, and formatTitleKey is formatted with the page's default name.
     */
    private final static String formatTitleKey;
    private final static String basicTabKey;
    private final static String basicPanelKey;
    private final static String secondTabKey;
    private final static String secondPanelKey;
    private final static String thirdTabKey;
    private final static String thirdPanelKey;
    private final static String firstTabKey;
    private final static String firstPanelKey;
    private final static String generalTabKey;
    private final static String generalPanelKey;
    private final static String filesTabKey;
    private final static String filesPanelKey;
    private final static String extraTabKey;
    private final static String extraPanelKey;
    private final static String listTabKey;
    private final static String listPanelKey;
    /**
     * Starting size of 425 by 417 for both constructors; the dialog stays resizable.
     */
    private final static Dimension dialogSize;

    static
    {
        // The title key is used as is; all other keys are resolved to localized texts
        String key = "";
        formatTitleKey = xorToString(toXorChars(key));
        QResourceManager resourceManager = QResourceManager.getInstance();

        key = "";
        basicTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        basicPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        secondTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        secondPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        thirdTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        thirdPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        firstTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        firstPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        generalTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        generalPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        filesTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        filesPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        extraTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        extraPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        listTabKey = resourceManager.getString(xorToString(toXorChars(key)));
        resourceManager = QResourceManager.getInstance();

        key = "";
        listPanelKey = resourceManager.getString(xorToString(toXorChars(key)));
        dialogSize = new Dimension(425, 417);
    }

    public TabbedDialog(Dialog owner)
    {
        // The empty title is replaced in showItem by the title formatted for the shown page.
        super(owner, "");
        setSize(dialogSize);
        setResizable(true);
    }

    public TabbedDialog(Frame owner)
    {
        super(owner, "");
        setSize(dialogSize);
        setResizable(true);
    }    

    @Override
    protected Insets getContentInsets()
    {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getBorderWidth()
    {
        return ThemeMetrics.getInstance().getSectionSpacing().height;
    }

    @Override
    protected JComponent createContent()
    {
        // All eight panels are created here though only three are tabbed at first; rebuildTabs
        // adds the others later, and showItem and clearItem call them directly. They share one
        // EmptyBorder built from the theme panel insets.
        basicPanel = new RecordListPanel(basicPanelKey);
        secondPanel = new RecordListPanel(secondPanelKey);
        thirdPanel = new RecordListPanel(thirdPanelKey);
        generalPanel = new RecordListPanel(generalPanelKey);
        filesPanel = new RecordListPanel(filesPanelKey);
        extraPanel = new RecordListPanel(extraPanelKey);
        listPanel = new ElapsedTimePanel(listPanelKey);
        firstPanel = new RecordListPanel(firstPanelKey);
        EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
        basicPanel.setBorder(border);
        secondPanel.setBorder(border);
        thirdPanel.setBorder(border);
        firstPanel.setBorder(border);
        generalPanel.setBorder(border);
        filesPanel.setBorder(border);
        extraPanel.setBorder(border);
        listPanel.setBorder(border);

        // The starting tabs are the general, extra and files panels, the same three that
        // rebuildTabs always appends last.
        tabbedPane = new JTabbedPane();
        tabbedPane.add(generalTabKey, generalPanel);
        tabbedPane.add(extraTabKey, extraPanel);
        tabbedPane.add(filesTabKey, filesPanel);
        return tabbedPane;
    }

    public void showItem(Page page)
    {
        // Tabs are rebuilt before loading, so the tab set matches this page's layout.
        rebuildTabs(page);
        setTitle(QResourceManager.getInstance().getFormattedString(formatTitleKey, page.getDefaultName()));
        // When findChild gives null, only the three page layers at the end are loaded.
        PageLayout2 layout = (PageLayout2)page.findChild(PageLayout2.class);
        if (layout != null)
        {
            // Fit-to-page mode loads the header into firstPanel instead of basicPanel and skips
            // the left bar; clearItem follows the same branches, so for an unchanged layout each
            // panel is saved back to the area it was loaded from.
            if (layout.isFitToPage())
            {
                if (layout.getHeader() != null)
                {
                    firstPanel.loadFrom(layout.getHeader());
                }

                if (layout.getFooter() != null)
                {
                    secondPanel.loadFrom(layout.getFooter());
                }
            }
            else
            {
                if (layout.getHeader() != null)
                {
                    basicPanel.loadFrom(layout.getHeader());
                }

                if (layout.getFooter() != null)
                {
                    secondPanel.loadFrom(layout.getFooter());
                }

                if (layout.getLeftBar() != null)
                {
                    this.thirdPanel.loadFrom(layout.getLeftBar());
                }
            }

            // The right bar is handled in both modes; besides its content, the panel gets the
            // layout gap through setTimeMillis.
            if (layout.getRightBar() != null)
            {
                this.listPanel.loadFrom(layout.getRightBar());
                this.listPanel.setTimeMillis(layout.getGap());
            }
        }

        // The page's own header, body and footer layers are loaded whether or not a layout exists.
        generalPanel.loadFrom(page.getHeaderLayer());
        filesPanel.loadFrom(page.getBodyLayer());
        extraPanel.loadFrom(page.getFooterLayer());
    }

    public void clearItem(Page page)
    {
        // Mirrors showItem branch for branch, calling saveTo where showItem calls loadFrom.
        PageLayout2 layout = (PageLayout2)page.findChild(PageLayout2.class);
        if (layout != null)
        {
            if (layout.isFitToPage())
            {
                if (layout.getHeader() != null)
                {
                    firstPanel.saveTo(layout.getHeader());
                }

                if (layout.getFooter() != null)
                {
                    secondPanel.saveTo(layout.getFooter());
                }
            }
            else
            {
                if (layout.getHeader() != null)
                {
                    basicPanel.saveTo(layout.getHeader());
                }

                if (layout.getFooter() != null)
                {
                    secondPanel.saveTo(layout.getFooter());
                }

                if (layout.getLeftBar() != null)
                {
                    thirdPanel.saveTo(layout.getLeftBar());
                }
            }

            if (layout.getRightBar() != null)
            {
                listPanel.saveTo(layout.getRightBar());
            }
        }

        generalPanel.saveTo(page.getHeaderLayer());
        filesPanel.saveTo(page.getBodyLayer());
        extraPanel.saveTo(page.getFooterLayer());
    }

    private void rebuildTabs(Page page)
    {
        PageLayout2 layout = (PageLayout2)page.findChild(PageLayout2.class);
        // All tabs are removed first, so repeated calls never stack duplicate tabs.
        tabbedPane.removeAll();
        // Layout tabs appear only when a layout exists with at least one extra provider; otherwise
        // just the three page-layer tabs remain. Example: a layout that is not fit-to-page, with
        // header and left bar but no footer, gives basic, third, list, general, extra, files. The
        // list tab is added even when the right bar is null.
        if (layout != null && layout.getExtraProviders().size() > 0)
        {
            if (layout.isFitToPage())
            {
                if (layout.getHeader() != null)
                {
                    tabbedPane.add(firstTabKey, firstPanel);
                }
                if (layout.getFooter() != null)
                {
                    tabbedPane.add(secondTabKey, secondPanel);
                }
            }
            else
            {
                if (layout.getHeader() != null)
                {
                    tabbedPane.add(basicTabKey, basicPanel);
                }
                if (layout.getFooter() != null)
                {
                    tabbedPane.add(secondTabKey, secondPanel);
                }
                if (layout.getLeftBar() != null)
                {
                    tabbedPane.add(thirdTabKey, thirdPanel);
                }
            }
            
            tabbedPane.add(listTabKey, listPanel);
        }
        tabbedPane.add(generalTabKey, generalPanel);
        tabbedPane.add(extraTabKey, extraPanel);
        tabbedPane.add(filesTabKey, filesPanel);

        // Selects the first tab, which is a layout tab when any were added and the general tab
        // otherwise.
        tabbedPane.setSelectedIndex(0);
    }

    /**
     * Only a one-character string is changed, by XOR with '9'; empty or longer strings pass
     * through untouched. The array is changed in place and handed on to xorToString.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= '9';
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by its index mod 5, so indexes 0
     * and 5 share a key; a one-character input is thus XORed twice, first with '9' in toXorChars
     * and then with 'W'. The result is interned, so equal results share one String instance.
     */
    private static String xorToString(char[] chars)
    {
        int i = 0;
        for (int size = chars.length; i < size; i++)
        {
            char c = chars[i];
            switch (i % 5)
            {
            case 0 :
                c ^= 'W';
                break;

            case 1 :
                c ^= '@';
                break;

            case 2 :
                c ^= '%';
                break;

            case 3 :
                c ^= 29;
                break;

            default:
                c ^= '9';
                break;
            }
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
