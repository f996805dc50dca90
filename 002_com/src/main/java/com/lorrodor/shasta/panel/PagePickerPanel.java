/*
 * Lets the user pick a source document and preview its pages as images. The browse button runs
 * chooseSourceFile, which converts the file, loads a PageDocument, renders one image per page
 * element at the preview size and refills the table with one FileEntry per element. The table's
 * selection model is watched by a FileSelectionListener built with this panel. Later, renderPages
 * re-renders at a requested size and returns the checked files, so it needs a file chosen first.
 * The options button edits the scale and fitToPage values through a DelaySettingsDialog.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui4.FileTableModel;

import com.lorrodor.shasta.filechooser.PlainFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.theme.export.DocumentRenderer;
import com.lorrodor.shasta.theme.page.PageDocument;
import com.lorrodor.shasta.config.ParamElement;
import com.lorrodor.shasta.ui2.IconButton2;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.swing.render.SortIndicatorRenderer;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdom.Document;

/**
 * Panel used to select a source document and preview its rendered pages.
 */
public class PagePickerPanel
        extends JPanel
        implements ActionListener
{
    private static Logger log = 
        LoggerFactory.getLogger(xorCharsToString(toXorChars("")));

    /**
     * Each text and icon below is fetched from the shared QResourceManager under a key produced by
     * xorCharsToString(toXorChars(...)), so keys only match after that transformation.
     */
    private static final String sourceTitle = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String fileLabelText = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String pagesTitle = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String browseTooltip = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String tableLabelText = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String sizeHeader = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String pageHeader = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String chooserTitle = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String optionsButtonText = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final String noPagesMessage = 
        QResourceManager.getInstance().getString(
                xorCharsToString(toXorChars("")));

    private static final Icon browseIcon = 
        QResourceManager.getInstance().getImage(
                xorCharsToString(toXorChars("")));

    private static final Icon sourceIcon = 
        QResourceManager.getInstance().getImage(
                xorCharsToString(toXorChars("")));

    private static final Icon pagesIcon = 
        QResourceManager.getInstance().getImage(
                xorCharsToString(toXorChars("")));

    /** Padding around panels, in pixels. */
    private static final int padding = 16;
    /**
     * Fixed on-screen size of the preview box; unrelated to previewSize, which is the size pages
     * are rendered at.
     */
    private static final Dimension previewSize2 = new Dimension(142, 100);

    /** Theme metrics instance for layout calculations. */
    private static final ThemeMetrics layoutMetrics
        = ThemeMetrics.getInstance();

    private static final int FILL_BOTH = GridBagConstraints.BOTH;
    private static final int FILL_NONE = GridBagConstraints.NONE;

    private JPanel sourcePanel;
    private JPanel pagesPanel;
    private ImagePanel preview;
    private JTextField fileField;
    private IconButton2 browseButton;
    private JButton optionsButton;

    /**
     * Stored as soon as the chooser is approved, before conversion or rendering succeed.
     */
    private File selectedFile;
    private File outputFile;
    private FileTableModel pageModel;
    private SortableTable pageTable;

    /**
     * Edited only through the options dialog or the setters; starts at 0.0 and false.
     */
    private double scale;
    private boolean fitToPage;
    /**
     * Created on the first options click and reused afterwards.
     */
    private DelaySettingsDialog optionsDialog;

    /**
     * Loaded by chooseSourceFile; renderPages reads its element count, so it is null until a file
     * has been chosen.
     */
    private PageDocument pageDocument;
    /**
     * Size the current page images were rendered at; compared against the size requested in
     * renderPages.
     */
    private Dimension previewSize;
    private FolderPage sizeProvider;


    /**
     * Stacks two labeled sections in one column: the source picker on top and the page table below
     * it.
     */
    public PagePickerPanel(final TwoButtonDialog dialog) {
        GridBagConstraints gbc;
        JPanel panel;

        setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;

        sourcePanel = buildSourcePanel();
        panel = new LabeledPanel(sourceTitle, sourceIcon, sourcePanel);
        add(panel, gbc);

        // The pages section takes all extra height (weighty 1, fill BOTH) and sits 16 pixels below
        // the source section.
        gbc.gridy++;
        gbc.insets.top = padding;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;

        pagesPanel = buildPagesPanel();
        panel = new LabeledPanel(pagesTitle, pagesIcon, pagesPanel);

        add(panel, gbc);
    }


    /**
     * Puts a label above a read-only file field with the browse button beside it. The field can
     * only change through chooseSourceFile, and the button reports to actionPerformed.
     */
    private JPanel buildSourcePanel() {
        JPanel panel;
        GridBagConstraints gbc;

        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(new JLabel(fileLabelText), gbc);

        gbc.gridy++;
        gbc.anchor = GridBagConstraints.WEST;

        fileField = new JTextField(22);
        fileField.setEditable(false);
        panel.add(fileField, gbc);

        // The button column gets a 3-pixel left gap and no weight, so the text field absorbs all
        // extra width.
        gbc.insets.left = 3;
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;

        browseButton = new IconButton2(browseIcon);
        browseButton.addActionListener(this);
        browseButton.setToolTipText(browseTooltip);
        panel.add(browseButton, gbc);

        return panel;
    }

    
    /**
     * Builds the page table in a scroll pane, with the fixed preview box to its right and the
     * options button beneath the preview.
     */
    private JPanel buildPagesPanel() {
        JPanel panel;
        JScrollPane sp;
        FileSelectionListener listener;
        GridBagConstraints gbc;
        DefaultTableColumnModel cm;
        TableColumn col;
        TableColumn sizeCol;
        ListSelectionModel lsm;
        SortIndicatorRenderer sortHeader;

        panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        panel.add(new JLabel(tableLabelText), gbc);

        // A hand-built column model shows model columns 0 and 1 only, at preferred widths 121 and
        // 75.
        col = new TableColumn(0);
        col.setHeaderValue(pageHeader);
        col.setPreferredWidth(121);

        sizeCol = new TableColumn(1);
        sizeCol.setHeaderValue(sizeHeader);

        sortHeader = new SortIndicatorRenderer(0);
        sizeCol.setHeaderRenderer(sortHeader);
        sizeCol.setPreferredWidth(75);

        cm = new DefaultTableColumnModel();
        cm.addColumn(col);
        cm.addColumn(sizeCol);

        pageModel = new FileTableModel(this);
        pageTable = new SortableTable(pageModel, cm);
        pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        pageTable.setShowHorizontalLines(false);
        pageTable.setShowVerticalLines(false);
        // AUTO_RESIZE_OFF, set last, is the mode in effect, so columns keep their preferred widths
        // and the scroll pane scrolls sideways when they are wider than the viewport.
        pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        pageTable.setColumnSelectionAllowed(false);
        // No horizontal gap between cells and 1 pixel between rows, matching the hidden grid
        // lines.
        pageTable.setIntercellSpacing(new Dimension(0, 1));

        // Row selection changes go to a FileSelectionListener bound to this panel.
        lsm = pageTable.getSelectionModel();
        listener = new FileSelectionListener(this);
        lsm.addListSelectionListener(listener);

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = layoutMetrics.getSmallSeparatorSize().height;

        sp = new JScrollPane(pageTable);
        sp.setOpaque(true);
        sp.getViewport().setOpaque(true);
        // Painting the viewport in the window color makes the area below the last row match the
        // table background; its preferred size is 175 by 200.
        sp.getViewport().setBackground(SystemColor.window);
        sp.getViewport().setPreferredSize(new Dimension(175, 200));
        panel.add(sp, gbc);

        // The preview sits in column 1 of the table's row, centered, unstretched and 10 pixels to
        // the right of the table.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 10;
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;

        panel.add(buildPreviewPanel(), gbc);

        // The options button goes one row lower in the same column, right-aligned.
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.EAST;

        optionsButton = new JButton(optionsButtonText);
        optionsButton.addActionListener(this);
        panel.add(optionsButton, gbc);

        return panel;
    }


    /**
     * Using the same 142 by 100 size as preferred, minimum and maximum keeps GridBagLayout from
     * resizing the preview. The compound border draws a 1-pixel dark outline around a 4-pixel
     * window-colored margin. The wrapper is anchored to the top left.
     */
    private JPanel buildPreviewPanel() {
        JPanel panel;
        GridBagConstraints gbc;
        Border innerBorder;
        Border outerBorder;
        Border compoundBorder;

        preview = new ImagePanel();
        preview.setPreferredSize(previewSize2);
        preview.setMinimumSize(previewSize2);
        preview.setMaximumSize(previewSize2);

        outerBorder = new LineBorder(SystemColor.controlDkShadow, 1);
        innerBorder = new LineBorder(SystemColor.window, 4);
        compoundBorder = new CompoundBorder(outerBorder, innerBorder);
        preview.setBorder(compoundBorder);

        panel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(preview, gbc);

        return panel;
    }


    /**
     * Null clears the preview. A read failure is logged at debug level and leaves image null, so
     * the preview is cleared rather than keeping the previous picture.
     */
    private void showPreview(final File sourceFile) {
        BufferedImage image = null;

        if (sourceFile == null) {
            preview.setImage(null);
            return;
        }

        try {
            image = ImageUtils.readImage(sourceFile);
        }
        catch (final Exception ex) {
            log.debug(ex);
        }

        preview.setImage(image);
    }


    public void setSizeProvider(final FolderPage provider) {
        sizeProvider = provider;
    }


    public void setPreviewSize(final Dimension size) {
        previewSize = size;
    }


    /**
     * Returns without change if the chooser is cancelled. Otherwise it runs these steps in order:
     * convert to a JDOM document, load it into a new PageDocument, take its elements, clear the
     * renderer's output directory, settle the render size, then render. Conversion and load errors
     * are only logged, so a failed conversion still reaches load with a null document.
     */
    private void chooseSourceFile() {
        PlainFileChooser fileChooser;
        Document xDoc;
        DocumentRenderer render;
        SortedSet elements;
        File file;
        Vector entries;
        Iterator it;
        ParamElement elem;
        boolean rendered;
        Dimension size;

        fileChooser = new PlainFileChooser(chooserTitle);
        if (fileChooser.showOpenDialog(QViewletBuilderApp.getInstance().getMainFrame())
                    != JFileChooser.APPROVE_OPTION) {
            return;
        }

        selectedFile = fileChooser.getSelectedFile();

        render = new DocumentRenderer();
        xDoc = null;
        try {
            xDoc = render.toDocument(selectedFile);
        }
        catch (final Exception ex) {
            log.debug(xorCharsToString(toXorChars("")) + ex);
        }

        pageDocument = PageDocument.create();
        try {
            pageDocument.load(xDoc);
        }
        catch (final Exception ex) {
            log.error(xorCharsToString(toXorChars("")) + ex);
        }

        elements = pageDocument.getElements();

        render.clearOutputDirectory();

        rendered = false;

        // When previewSize is still null, the provider's page size is used. When a provider is
        // set, its current size then replaces any other previewSize; for example, 800x600 becomes
        // 1024x768 if the provider reports 1024x768.
        if (previewSize == null) {
            previewSize = sizeProvider.getPageSize();
        }

        if (sizeProvider != null) {
            size = sizeProvider.getPageSize();
            if (previewSize.width != size.width
                        || previewSize.height != size.height) {
                previewSize = size;
            }
        }

        // Renders as many pages as there are elements. If it returns false or throws, the method
        // exits before the field and table change, so they keep the previous document's rows even
        // though selectedFile already points at the new file.
        try {
            rendered = render.render(selectedFile, previewSize, 
                    elements.size(), true);
        }
        catch (final Exception ex) {
            log.debug(ex);
        }

        if (!rendered) {
            return;
        }

        fileField.setText(selectedFile.getName());

        // Each element maps to a file in the output directory whose name holds its index minus one
        // between a decoded prefix and suffix, so element index 1 becomes file number 0.
        entries = new Vector();
        it = elements.iterator();
        while (it.hasNext()) {
            elem = (ParamElement) it.next();
            file = new File(render.getOutputDirectory(), 
                    xorCharsToString(toXorChars("")) 
                        + (elem.getIndex() - 1) 
                        + xorCharsToString(toXorChars("")));

            entries.add(new FileEntry(this, elem.buildName(), elem.getIndex(), file));
        }

        // Rows are replaced as a whole, and row 0 is then selected, which notifies the table's
        // selection listener.
        pageModel.clearRows();
        pageModel.addRows(entries);

        pageTable.changeSelection(0, 0, false, false);
    }


    /**
     * Retrieves a reference to the file that was chosen as the source
     * document.
     * 
     * @return the source file, or <code>null</code> if no file was selected.
     */
    public File getSelectedFile() {
        return selectedFile;
    }


    /**
     * Renders the source document again when the requested size differs
     * from the preview size, then returns the files held by the page model.
     *
     * @param size the requested page size.
     * @return an array of files.
     */
    public File[] renderPages(final Dimension size) {
        // Re-renders only when the requested size differs from previewSize: with a preview of
        // 1024x768, a request for 1024x768 renders nothing, while 800x600 renders every page
        // again. Render errors are only logged, and the checked files are returned either way.
        // This needs pageDocument and previewSize, which are set by chooseSourceFile.
        int pages;
        DocumentRenderer render;

        if (size.width != previewSize.width || size.height != previewSize.height) {
            render = new DocumentRenderer();
            pages = pageDocument.getElements().size();

            try {
                render.render(getSelectedFile(), size, pages, true);
            }
            catch (final Exception ex) {
                log.debug(ex);
            }
        }

        return pageModel.getCheckedFiles();
    }


    /**
     * Logs the row count and, when there are no rows, shows a warning and returns false.
     */
    public boolean hasPages() {
        int count;

        count = pageModel.getRowCount();
        log.debug(xorCharsToString(toXorChars("")) + count);

        if (count == 0) {
            MessageDialogs.showWarning(noPagesMessage);
            return false;
        }

        return true;
    }


    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        Window win;

        // Events are told apart by comparing the source with the two buttons this panel registered
        // with.
        if (event.getSource() == browseButton) {
            chooseSourceFile();
            return;
        }
        else if (event.getSource() == optionsButton) {
            // The panel's window ancestor is cast to JDialog, so the panel must be inside a
            // JDialog when options is first clicked.
            if (optionsDialog == null) {
                win = SwingUtilities.getWindowAncestor(this);
                optionsDialog = new DelaySettingsDialog((JDialog) win, true);
            }

            // Current values are pushed into the dialog each time and copied back only when
            // showDialog returns true, so a cancelled dialog leaves scale and fitToPage unchanged.
            // The dialog's delay value carries the scale.
            optionsDialog.setDelay(scale);
            optionsDialog.setChecked(fitToPage);

            if (optionsDialog.showDialog()) {
                scale = optionsDialog.getDelay();
                fitToPage = optionsDialog.isChecked();
            }
        }
    }


    public void setScale(double scale) {
        this.scale = scale;
    }


    public double getScale() {
        return scale;
    }


    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }


    public boolean isFitToPage() {
        return fitToPage;
    }


    /**
     * Converts a string to an array of <code>char</code>s; the character
     * of a single-character string is XORed with <code>0x37</code>.
     * 
     * @param data the string to convert.
     * @return the array of characters.
     */
    private static char[] toXorChars(final String data) {
        final char[] chars = data.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x37;
        }

        return chars;
    }


    /**
     * XORs every <code>char</code> with a key cycling over five values
     * and returns the result as an interned <code>String</code>.
     * 
     * @param data the array of encoded <code>char</code>s.
     * @return the decoded value, as a String.
     */
    private static String xorCharsToString(final char[] data) {
        // The key depends on the position modulo 5, so positions 0 to 6 use 0x3d, 0x1f, 0x06,
        // 0x23, 0x37, 0x3d, 0x1f. A one-character input was already XORed with 0x37 by toXorChars,
        // so its net change is 0x37 ^ 0x3d = 0x0a.
        char[] chars;
        int i;
        int len;
        int key;

        chars = data;
        i = 0;
        len = chars.length;
        while (i < len) {
            switch (i % 5) {
                case 0:
                    key = 0x3d;
                    break;
                case 1:
                    key = 0x1f;
                    break;
                case 2:
                    key = 0x06;
                    break;
                case 3:
                    key = 0x23;
                    break;
                default:
                    key = 0x37;
            }

            // Overwrites the caller's array in place; each caller passes a fresh array from
            // toXorChars.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }

        return new String(chars).intern();
    }
}
