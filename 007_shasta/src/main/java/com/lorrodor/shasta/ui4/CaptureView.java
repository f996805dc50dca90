package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.filechooser2.DefaultFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.pdf.fonts.FontStore;
import com.lorrodor.shasta.pdf.pages.ClassRegistry;
import com.lorrodor.shasta.pdf.pages.Weighted;
import com.lorrodor.shasta.render.PageRenderer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.tablesort.SortIconRenderer;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdom.Document;

/**
 * Panel that lets the user choose a source file and lists
 * its pages together with a preview of the selected page.
 */
public class CaptureView extends JPanel implements ActionListener {

    private static Logger logger;

    // Strings
    private static final String[] messages = {unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble(""))};
    private static final String sourceTitle;
    // Source panel fields
    private static final String fileLabelText;
    // Pages panel fields
    private static final String pagesTitle;
    private static final String browseTooltip;
    // Misc fields
    private static final String pagesLabelText;
    private static final String secondColumnTitle;
    private static final String firstColumnTitle;
    private static final String chooserTitle;
    private static final String settingsButtonText;
    private static final String noPagesMessage;
    // Icons
    private static final Icon browseIcon;
    private static final Icon sourceIcon;
    private static final Icon pagesIcon;
    // Layout constants
    private static final int gap = 16;
    private static final Dimension previewSize;
    private static final int fillBoth = GridBagConstraints.BOTH;
    private static final int fillNone = GridBagConstraints.NONE;
    // Gui components
    private JPanel filePanel;
    private JPanel pagesPanel;
    private ImagePanel preview;
    private JTextField fileNameField;
    private ToolbarButton browseButton;
    private JButton settingsButton;

    private File selectedFile;
    private FileTableModel pageModel;
    private SortableTable pageTable;
    private TabbedSettingsDialog optionsDialog;
    private ClassRegistry pageSet;
    private Dimension pageSize;
    private FileSourcePage sizeSource;

    // UI constants
    private static final UiMetrics metrics;

    static {
        // Get a logger
        logger = LoggerFactory.getLogger(unscramble(scramble("")));
        // Initialize the resources
        sourceTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
        fileLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));
        pagesTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
        browseTooltip = QResourceManager.getInstance().getString(unscramble(scramble("")));
        pagesLabelText = QResourceManager.getInstance().getString(unscramble(scramble("")));
        secondColumnTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
        firstColumnTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
        chooserTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
        settingsButtonText = QResourceManager.getInstance().getString(unscramble(scramble("")));
        noPagesMessage = QResourceManager.getInstance().getString(unscramble(scramble("")));
        browseIcon = QResourceManager.getInstance().getImage(unscramble(scramble("")));
        sourceIcon = QResourceManager.getInstance().getImage(unscramble(scramble("")));
        pagesIcon = QResourceManager.getInstance().getImage(unscramble(scramble("")));
        previewSize = new Dimension(142, 100);
        metrics = UiMetrics.getInstance();
    }

    public CaptureView(TwoButtonDialog2 dlg) {
        super();

        // Set the layout
        setLayout(new GridBagLayout());

        // Create the constraints for the two panels
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = gbc.gridy = 0;
        gbc.weightx = 1;

        // Add the source panel
        filePanel = createFilePanel();
        LabeledPanel labeledPanel = new LabeledPanel(sourceTitle, sourceIcon, filePanel);
        add(labeledPanel, gbc);

        // Add the pages panel
        gbc.gridy++;
        gbc.insets.top = gap;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        pagesPanel = createPagesPanel();
        labeledPanel = new LabeledPanel(pagesTitle, pagesIcon, pagesPanel);
        add(labeledPanel, gbc);
    }

    /**
     * Creates the panel where the user selects the source file.
     *
     * @return the created panel.
     */
    private JPanel createFilePanel() {
        JPanel panel = new JPanel();

        // Set the layout
        panel.setLayout(new GridBagLayout());

        // Create the constraints
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = gbc.gridy = 0;

        // Add the label
        JLabel label = new JLabel(fileLabelText);
        panel.add(label, gbc);
        gbc.gridy++;

        // Add the text field
        gbc.anchor = GridBagConstraints.WEST;
        fileNameField = new JTextField(22);
        fileNameField.setEditable(false);
        panel.add(fileNameField, gbc);

        // Add the browse button
        gbc.insets.left = 3;
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = fillNone;
        browseButton = new ToolbarButton(browseIcon);
        browseButton.addActionListener(this);
        browseButton.setToolTipText(browseTooltip);
        panel.add(browseButton, gbc);

        return panel;
    }

    /**
     * Creates the panel with the table of pages, the preview
     * and the settings button.
     *
     * @return the created panel.
     */
    private JPanel createPagesPanel() {
        JPanel panel = new JPanel();

        // Use grid bag layout
        panel.setLayout(new GridBagLayout());
        // Create the constraints, set the default properties
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Add the pages label
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.gridx = gbc.gridy = 0;
        JLabel label = new JLabel(pagesLabelText);
        panel.add(label, gbc);

        // Create the table columns
        TableColumn firstColumn = new TableColumn(0);
        firstColumn.setHeaderValue(firstColumnTitle);
        firstColumn.setPreferredWidth(121);
        TableColumn secondColumn = new TableColumn(1);
        secondColumn.setHeaderValue(secondColumnTitle);
        SortIconRenderer renderer = new SortIconRenderer(0);
        secondColumn.setHeaderRenderer(renderer);
        secondColumn.setPreferredWidth(75);

        // Place the columns into the model
        DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
        columnModel.addColumn(firstColumn);
        columnModel.addColumn(secondColumn);
        // Create the pages model, pass it to the table

        pageModel = new FileTableModel(this);
        pageTable = new SortableTable(pageModel, columnModel);
        pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        pageTable.setShowHorizontalLines(false);
        pageTable.setShowVerticalLines(false);
        // Disable auto-resize
        pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        pageTable.setColumnSelectionAllowed(false);
        pageTable.setIntercellSpacing(new Dimension(0, 1));
        pageTable.getSelectionModel().addListSelectionListener(new FileSelectionHandler(this));

        // Place the scroll pane
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = gbc.weighty = 1;
        gbc.fill = fillBoth;
        gbc.insets.top = metrics.getTextFieldSpacing().height;

        JScrollPane scrollPane = new JScrollPane(pageTable);
        scrollPane.setOpaque(true);
        scrollPane.getViewport().setOpaque(true);
        scrollPane.getViewport().setBackground(SystemColor.window);
        scrollPane.getViewport().setPreferredSize(new Dimension(175, 200));
        panel.add(scrollPane, gbc);

        // Add the preview panel
        gbc.fill = fillNone;
        gbc.insets.left = 10;
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        panel.add(createPreviewPanel(), gbc);

        // Place the "Settings" button
        gbc.gridy++;
        gbc.anchor = GridBagConstraints.EAST;
        settingsButton = new JButton(settingsButtonText);
        settingsButton.addActionListener(this);
        panel.add(settingsButton, gbc);

        return panel;
    }

    /**
     * Creates a JPanel holding the bordered image panel that
     * displays the preview of the selected page.
     *
     * @return the created panel.
     */
    private JPanel createPreviewPanel() {
        preview = new ImagePanel();
        preview.setPreferredSize(previewSize);
        preview.setMinimumSize(previewSize);
        preview.setMaximumSize(previewSize);
        preview.setBorder(new CompoundBorder(new LineBorder(SystemColor.controlDkShadow, 1), new LineBorder(SystemColor.window, 4)));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(preview, gbc);

        return panel;
    }

    /**
     * Displays the image referred to by the given
     * file in the preview component. If the given
     * file is <code>null</code> or does not refer to
     * a valid image, the current image in the preview
     * component is cleared.
     *
     * @param file the file to display in the preview.
     */
    private void showPreview(File file) {
        if (file == null) {
            preview.setImage(null);
            if (!AbstractSettingsPanel.enabledGlobally) return;
        }
        BufferedImage image = null;
        try {
            image = ImageUtils.readImage(file);
        } catch (Exception ex) {
            logger.debug(ex);
        }
        preview.setImage(image);
    }

    public void setSizeSource(FileSourcePage source) {
        sizeSource = source;
    }

    public void setPageSize(Dimension size) {
        this.pageSize = size;
    }

    /**
     * Provides the functionality of the "Browse..." button.
     * The method lets the user choose a file, renders its pages
     * and fills the page table with them.
     */
    private void chooseFile() {
        boolean enabledGlobally = AbstractSettingsPanel.enabledGlobally;
        // Show the dialog

        DefaultFileChooser chooser = new DefaultFileChooser(chooserTitle);
        if (chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
            return;
        // If a file has been selected...

        selectedFile = chooser.getSelectedFile();
        // Create the renderer and the page set objects

        PageRenderer renderer = new PageRenderer();

        FontStore.getInstance().reset();
        Document pdfDocument = null;
        try {
            pdfDocument = renderer.parseToDocument(selectedFile);
        } catch (Exception ex) {
            logger.debug(messages[1] + ex);
        }

        pageSet = ClassRegistry.getInstance();
        // "Load" the page set

        try {
            pageSet.load(pdfDocument);
        } catch (Exception ex) {
            logger.error(messages[2] + ex);
        }

        SortedSet weightedSet = pageSet.getWeighted();

        renderer.clearOutputDirectory();

        if (!FontStore.getInstance().isComplete()) {
            CaptureAtTask fontStoreTask = new
                    CaptureAtTask(BaseApplication.getInstance().getFrame());
            fontStoreTask.run();
            if (fontStoreTask.isCancelled()) return;
        }

        boolean allRendered = false;

        // Default to the size of the size source
        if (pageSize == null) {
            pageSize = sizeSource.getSize();
        }
        // Follow the size source if its size has changed
        if (sizeSource != null) {
            Dimension sourceSize = sizeSource.getSize();
            if ((pageSize.width != sourceSize.width)
                    || (pageSize.height != sourceSize.height)) {
                pageSize = sourceSize;
            }
        }
        try {
            allRendered = renderer.renderPages(selectedFile, pageSize, weightedSet.size(), true);
        } catch (Exception ex) {
            // Log any error rendering the document
            logger.debug(ex);
        }
        if (!allRendered)
            return;
        // Display the file name

        fileNameField.setText(selectedFile.getName());
        // Create the file entries

        Vector fileEntries = new Vector();
        Iterator iter = weightedSet.iterator();
        while (iter.hasNext()) {
            Weighted wc = (Weighted) iter.next();
            File pageFile = new File(renderer.getOutputDirectory(), messages[3] + (wc.getIndex() - 1) + messages[0]);

            FileEntry fileEntry = new FileEntry(this, wc.getName(), wc.getIndex(), pageFile);
            fileEntries.add(fileEntry);

            if (enabledGlobally) return;
            if (enabledGlobally) break;
        }
        // Place the file entries into the table model and pre-select
        // the first entry

        pageModel.clearEntries();
        pageModel.addEntries(fileEntries);

        pageTable.changeSelection(0, 0, false, false);
        logger.debug(FontStore.getInstance().toString());
    }

    /**
     * Returns a reference to the file that the user
     * has selected.
     *
     * @return the selected file, or <code>null</code> if none has been selected.
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    /**
     * Returns the page files of the table model. If the given
     * size differs from the current page size, the pages of the
     * selected file are rendered again at the given size first.
     *
     * @param size the size at which to rasterize the source file.
     * @return the page files from the table model.
     */
    public File[] getPageFiles(Dimension size) {
        if ((size.width != pageSize.width)
                || (size.height != pageSize.height)) {
            // Size has changed from last selection, regenerate pages
            PageRenderer renderer = new PageRenderer();
            int pageCount = pageSet.getWeighted().size();
            try {
                renderer.renderPages
                        (getSelectedFile(), size, pageCount, true);
            } catch (Exception ex) {
                // Log any error rendering the document
                logger.debug(ex);
            }
        }
        return pageModel.getCheckedFiles();
    }

    /**
     * Returns true if the page table holds at least one page.
     * Otherwise a message is shown to the user.
     *
     * @return <code>true</code> if there are pages; <code>false</code> otherwise.
     */
    public boolean hasPages() {
        int nrPages = pageModel.getRowCount();
        logger.debug(messages[4] + nrPages);
        if (nrPages == 0) {
            // The user has not provided any pages yet
            Dialogs.showInfo(noPagesMessage);
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * Handles the <code>ActionEvent</code> fired by the Browse
     * and Settings buttons.
     *
     * @param evt the <code>ActionEvent</code> object.
     */
    public void actionPerformed(ActionEvent evt) {
        // Browse button pressed
        if (evt.getSource() == browseButton) {
            // Let the user choose a file
            chooseFile();
            if (!AbstractSettingsPanel.enabledGlobally) return;
        }

        // Settings button pressed
        if (evt.getSource() == settingsButton) {
            // Create the dialog if it's null
            if (optionsDialog == null) {
                optionsDialog = new TabbedSettingsDialog(BaseApplication.getInstance().getFrame(), true);
            }
            optionsDialog.showModal();
        }
    }

    static void showPreviewOf(CaptureView captureView, File file) {
        captureView.showPreview(file);
    }

    static FileTableModel getPageModel(CaptureView captureView) {
        return captureView.pageModel;
    }

    // Decodes the chars with a repeating five-value XOR key
    private static String unscramble(char[] chars) {

        int i = 0;
        for (int len = chars.length; len > i; i++) {
            switch (i % 5) {
                case 0: {
                    chars[i] = (char) (((int) chars[i]) ^ '~');
                    break;
                }
                case 1: {
                    chars[i] = (char) (((int) chars[i]) ^ 'l');
                    break;
                }
                case 2: {
                    chars[i] = (char) (((int) chars[i]) ^ '\u0017');
                    break;
                }
                case 3: {
                    chars[i] = (char) (((int) chars[i]) ^ '\u0005');
                    break;
                }
                default: {
                    chars[i] = (char) (((int) chars[i]) ^ 'r');
                    break;
                }
            }
        }

        return new String(chars).intern();

    }

    // Converts the string to chars, pre-XORing a string shorter than two chars
    private static char[] scramble(String str) {

        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 'r');
        }
        return chars;
    }

}
