/*
 * Lets the user pick a document, renders its pages with PageRenderer, lists files named from the
 * renderer's temporary directory in a sortable table with a thumbnail preview, and returns the
 * checked page files on request. importDocument drives the flow: choose the file, check its
 * extension, parse it, load the shared page model, render at the preview size, then fill the table
 * model. Helper listeners reach private state through the static accessors near the end.
 * getPageFiles relies on importDocument having run first, since it reads previewSize and
 * documentModel, which are set there.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.pdf.pages.Weighted;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ImagePanel;
import com.lorrodor.shasta.ui2.IconLabelPanel;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;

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

final public class ImportPanel extends JPanel implements ActionListener {

	private static Logger logger = com.lorrodor.shasta.util.LoggerFactory.getLogger(xorDecode(stringToCharBuffer("")));

	/**
	 * Display strings and icons are looked up from QResourceManager only once, when the class
	 * loads.
	 */
	private static final String documentTitle
			= com.lorrodor.shasta.resource.QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));		
	private static final String fileLabel
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String previewTitle
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String browseTooltip
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String tableLabel
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String numberColumnHeader
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));		
	private static final String titleColumnHeader
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String fileDialogTitle
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String settingsText
			= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));

	private static final String selectAllText
	= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	private static final String deselectAllText
	= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));		
	private static final String noPagesMessage
	= QResourceManager.getInstance().getString(xorDecode(stringToCharBuffer("")));
	
	private static final Icon browseIcon
			= QResourceManager.getInstance().getImage(xorDecode(stringToCharBuffer("")));
	private static final Icon documentIcon
	= QResourceManager.getInstance().getImage(xorDecode(stringToCharBuffer("")));
	private static final Icon previewIcon
	= QResourceManager.getInstance().getImage(xorDecode(stringToCharBuffer("")));
	
	private static final int GAP_TOP = 16;

	/**
	 * Preferred, minimum and maximum sizes are all set to this value, so GridBagLayout never
	 * stretches or shrinks the thumbnail.
	 */
	private static final Dimension PREVIEW_SIZE = new Dimension(142, 100);

	private final static int ONE = 1;
	private final static int ZERO = 0;

	// The panel subsections
	private JPanel documentSection;
	private JPanel pagesSection;

	// Controls in sections
	private ImagePanel previewPanel;
	private JTextField fileNameField;
	private com.lorrodor.shasta.ui2.ToolbarButton browseButton;
	private JButton settingsButton;

	private JButton selectAllButton;

	private JButton deselectAllButton;
	
	// Data
	private File selectedFile;
	private FileItemTableModel pageTableModel;
	private com.lorrodor.shasta.tablesort.SortableTable pageTable;
	private OptionsDialog settingsDialog;

	/**
	 * The shared ClassRegistry instance, fetched in importDocument. It is null until a document
	 * has been imported.
	 */
	private com.lorrodor.shasta.pdf.pages.ClassRegistry documentModel;
	/**
	 * Size the pages were last rendered at. It can be set through setPreviewSize or taken from
	 * sizeProvider during an import.
	 */
	private Dimension previewSize;
	private FolderOutputPanel sizeProvider;

	private static final com.lorrodor.shasta.metrics.LookAndFeelMetrics metrics
	= com.lorrodor.shasta.metrics.LookAndFeelMetrics.getInstance();
	
	/**
	 * Stacks the document section above the pages section. Only the pages row gets vertical
	 * weight, so extra height goes to the table.
	 */
	public ImportPanel(com.lorrodor.shasta.dialog.DoubleButtonDialog dialog) {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = ONE;

		documentSection = buildDocumentSection();
		add(new IconLabelPanel(documentTitle, documentIcon, documentSection), c);

		c.gridy++;
		c.insets.top = GAP_TOP;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		pagesSection = buildPagesSection();
		add(new IconLabelPanel(previewTitle, previewIcon, pagesSection), c);
	}

	private JPanel buildDocumentSection() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = ONE;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;

		panel.add(new JLabel(fileLabel), c);

		c.gridy++;
		c.anchor = GridBagConstraints.WEST;

		// Not editable. It only shows the name of the file that importDocument accepted and
		// rendered.
		fileNameField = new JTextField(22);
		fileNameField.setEditable(false);
		panel.add(fileNameField, c);

		// The browse button gets zero weight and no fill, so it keeps its own size while the text
		// field takes the extra width.
		c.insets.left = 3;
		c.gridx++;
		c.weightx = ZERO;
		c.fill = GridBagConstraints.NONE;
		browseButton = new ToolbarButton(browseIcon);
		browseButton.addActionListener(this);
		browseButton.setToolTipText(browseTooltip);
		panel.add(browseButton, c);

		return panel;
	}

	/**
	 * Row 0 holds the label across two columns. Row 1 puts the scrolling table, which takes all
	 * spare space, beside the fixed-size preview. Row 2 holds the button bar across both columns.
	 */
	private JPanel buildPagesSection() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel(tableLabel), c);

		// The title header shows model column 0 first, and the number header shows model column 1
		// second.
		TableColumn column1 = new TableColumn(0);
		column1.setHeaderValue(titleColumnHeader);
		column1.setHeaderRenderer(
				new com.lorrodor.shasta.tablesort.SortIconRenderer(2));
		column1.setPreferredWidth(121);

		TableColumn column2 = new TableColumn(1);
		column2.setHeaderValue(numberColumnHeader);
		column2.setHeaderRenderer(
				new com.lorrodor.shasta.tablesort.SortIconRenderer(0));
		column2.setPreferredWidth(75);

		// Create a column model to use for the table
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column1);
		columnModel.addColumn(column2);

		// Create the table and set some attributes
		pageTableModel = new FileItemTableModel(this);
		pageTable = new SortableTable(pageTableModel, columnModel);
		pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		pageTable.setShowHorizontalLines(false);
		pageTable.setShowVerticalLines(false);
		pageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		pageTable.setColumnSelectionAllowed(false);
		pageTable.setIntercellSpacing(new Dimension(0, 1));
		// Row selection changes are sent to FileSelectionListener, which is given this panel.
		pageTable.getSelectionModel().addListSelectionListener(
				new FileSelectionListener(this));

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = metrics.getSmallGapSize().height;
		// The fixed viewport size sets the table area's preferred size inside the scroll pane from
		// DialogFactory.
		JScrollPane pane = DialogFactory.createTableScrollPane(pageTable);
		pane.getViewport().setPreferredSize(new Dimension(175, 200));
		panel.add(pane, c);

		c.fill = GridBagConstraints.NONE;
		c.insets.left = 10;
		c.gridx++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(buildPreviewSection(), c);

		c.gridy++;
		c.insets.left = 0;
		c.gridx = 0;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildButtons(), c);

		return panel;
	}

	private JPanel buildPreviewSection() {
		previewPanel = new ImagePanel();
		previewPanel.setPreferredSize(PREVIEW_SIZE);
		previewPanel.setMinimumSize(PREVIEW_SIZE);
		previewPanel.setMaximumSize(PREVIEW_SIZE);
		// An outer dark line plus a four-pixel inset in the window color frames the thumbnail.
		previewPanel.setBorder(new CompoundBorder(
				new LineBorder(SystemColor.controlDkShadow),
				new LineBorder(SystemColor.window, 4)));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(previewPanel, c);

		return panel;
	}

	/**
	 * Select-all and deselect-all sit at the left. The settings button takes the remaining width
	 * through weightx and is anchored east, so it sits at the right edge.
	 */
	private JPanel buildButtons() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;

		// First button row
		c.gridx = 0;
		c.gridy = 0;

		selectAllButton = new JButton(selectAllText);
		panel.add(selectAllButton, c);

		c.gridx++;
		c.insets.left = metrics.getTextGap();

		deselectAllButton = new JButton(deselectAllText);
		panel.add(deselectAllButton, c);

		
		c.gridx++;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.EAST;

		settingsButton = new JButton(settingsText);
		settingsButton.addActionListener(this);
		panel.add(settingsButton, c);


		// Both selection buttons start disabled. importDocument enables them once it finds pages.
		selectAllButton.setEnabled(false);
		selectAllButton.addActionListener(new RepaintActionListener(this));
		
		deselectAllButton.setEnabled(false);
		deselectAllButton.addActionListener(new RefreshActionListener(this));
		
		return panel;
	}

	/**
	 * A null file clears the preview. Read failures are only logged at debug level and leave image
	 * null, so the preview is cleared rather than still showing an earlier page.
	 */
	private void loadPreview(File file) {
		if(file == null) {
			previewPanel.setImage(null);
			if(!BasePanel.testMode) {
				return;
			}
		}
		
		BufferedImage image = null;

		try {
			image = com.lorrodor.shasta.util.ImageUtils.readImage(file);
		} catch(Exception e) {
			logger.debug(e);
		}

		previewPanel.setImage(image);
	}

	public void setSizeProvider(FolderOutputPanel sizeProvider) {
		this.sizeProvider = sizeProvider;
	}

	public void setPreviewSize(Dimension previewSize) {
		this.previewSize = previewSize;
	}

	private void importDocument() {
		boolean testMode = BasePanel.testMode;
		
		com.lorrodor.shasta.fileinfo.SpecialFileChooser chooser = com.lorrodor.shasta.fileinfo.SpecialFileChooser.create(fileDialogTitle);
		int option = chooser.showOpenDialog(QViewletBuilderApp.getInstance().getFrame());

		// Cancelling the chooser returns before any field changes.
		if(option != JFileChooser.APPROVE_OPTION) {
			return;
		}

		String extension = com.lorrodor.shasta.util.FileUtils.getFileExtension(
				chooser.getSelectedFile());

		// Only a file whose extension matches messages[4], ignoring case, goes on to parsing. Any
		// other extension ends with an error dialog, and an exact match on messages[8] gets its
		// own error message instead.
		if(messages[4].compareToIgnoreCase(extension) != 0) {
			if (messages[8].compareTo(extension) == 0) {
				com.lorrodor.shasta.util.Dialogs.showError(
						QResourceManager.getInstance().getString(messages[3]));
				if(!testMode) {
					return;					
				}
			}
			com.lorrodor.shasta.util.Dialogs.showError(
					QResourceManager.getInstance().getString(messages[7]));
			return;
		}

		// selectedFile is set before parsing. If a later step returns early, it still changes
		// while the table keeps its old rows.
		selectedFile = chooser.getSelectedFile();

		// Create the page renderer
		com.lorrodor.shasta.pagerender.PageRenderer renderer = new com.lorrodor.shasta.pagerender.PageRenderer();


		// Reset the basic stats
		com.lorrodor.shasta.pdf.fonts.FontStore.getInstance().reset();

		// Parse the document
		Document doc = null;
		// A parse failure is only logged. doc stays null and is still passed to load.
		try {
			doc = renderer.parseDocument(selectedFile);
		} catch(Exception e) {
			
			logger.debug(messages[1] + e);
		}

		// Create the document tree and load it given the parsed values
		documentModel = com.lorrodor.shasta.pdf.pages.ClassRegistry.getInstance();
		// Load errors are logged at error level, and processing continues with whatever pages the
		// model holds.
		try {
			documentModel.load(doc);
		} catch(Exception e) {
			logger.error(messages[6] + e);
		}

		// Extract the page set from the model
		SortedSet pages = documentModel.getWeighted();

		// Clear the extraction directory
		renderer.clearTempDirectory();

		// If the FontStore is incomplete after loading, CaptureAtTask runs. Cancelling it ends the
		// import before any rendering.
		if(! com.lorrodor.shasta.pdf.fonts.FontStore.getInstance().isComplete()) {
			com.lorrodor.shasta.ui4.CaptureAtTask react = new com.lorrodor.shasta.ui4.CaptureAtTask(
					com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame());
			react.run();
			if(react.isCancelled()) {
				return;
			}
		}

		// Render to the extract directory
		boolean success = false;
		// previewSize defaults to sizeProvider's size on the first import and is replaced whenever
		// the provider's size differs. For example, a stored 640x480 with a provider reporting
		// 800x600 becomes 800x600.
		if(previewSize == null) {
			previewSize = sizeProvider.getSize();
		}

		if(sizeProvider != null) {
			Dimension size = sizeProvider.getSize();

			if(previewSize.width != size.width
					|| previewSize.height  != size.height) {
				previewSize = size;
			}
		}

		// A rendering exception is logged and leaves success false, so the method returns before
		// the file name field or the table is updated.
		try {
			success = renderer.renderPages(selectedFile, previewSize, pages.size(), true);
		} catch(Exception e) {
			logger.debug(e);
		}

		if(! success) {
			return;
		}

		fileNameField.setText(selectedFile.getName());

		// Each page in the sorted set becomes a FileEntry for a temp-directory file named from
		// messages[5], the zero-based page index and messages[2]. For example, a page with index 3
		// puts 2 in the name.
		Vector files = new Vector();
		collect: {
			for(Iterator iter = pages.iterator(); iter.hasNext();) {
				Weighted pageElement = (Weighted) iter.next();
				File file = new File(renderer.getTempDirectory(),
						messages[5] + (pageElement.getIndex() - 1) + messages[2]);

				files.add(new FileEntry(this, pageElement.getName(), pageElement.getIndex(), file));
				// In test mode, the labeled break stops after the first page is collected.
				if(testMode) {
					break collect;				
				}
			}

			// Enable the selection buttons when pages were found
			selectAllButton.setEnabled(files.size() != 0);
		}
		deselectAllButton.setEnabled(files.size() != 0);

		// Old rows are cleared before the new ones are added. Then the first row is selected so
		// the selection listener sees the first page.
		pageTableModel.clearFiles();
		pageTableModel.addFiles(files);
		pageTable.changeSelection(ZERO, ZERO, false, false);

		logger.debug(com.lorrodor.shasta.pdf.fonts.FontStore.getInstance().toString());
	}

	public File getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Needs importDocument to have run first. When the requested size differs from previewSize,
	 * all pages are rendered again at that size with a new PageRenderer, and any error is only
	 * logged. Either way, the checked files come from the table model.
	 */
	public File[] getPageFiles(Dimension newSize) {
		// If the size has changed, then rerender with the new size
		if(newSize.width != previewSize.width
				|| newSize.height != previewSize.height) {

			Dimension sizeArg = newSize;

			com.lorrodor.shasta.pagerender.PageRenderer renderer = new com.lorrodor.shasta.pagerender.PageRenderer();
			int count = documentModel.getWeighted().size();

			try {
				renderer.renderPages(
						getSelectedFile(), sizeArg, count, true);
			} catch(Exception e) {
				logger.debug(e);
			}
		}

		return pageTableModel.getCheckedFiles();
	}

	/**
	 * Counts every table row, not only the checked ones. An empty table shows a warning and
	 * returns false.
	 */
	public boolean hasPages() {
		int size = pageTableModel.getRowCount();
		logger.debug(messages[0] + size);
		if (size == 0) {
			com.lorrodor.shasta.util.Dialogs.showWarning(noPagesMessage);
			return false;
		}
		
		return true;
	}
	
	/**
	 * The browse button runs importDocument. The settings button creates one OptionsDialog on its
	 * first click and reuses it afterwards. The selection buttons have their own listeners and
	 * never reach this method.
	 */
	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == browseButton) {
			importDocument();
			if(!BasePanel.testMode) {
				return;				
			}
		}

		if(e.getSource() == settingsButton) {
			if(settingsDialog == null) {
				settingsDialog = new OptionsDialog(com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame(), true);
			}
			settingsDialog.showModal();
		}
	}

	/**
	 * These static accessors let the package's listener classes reach this panel's private
	 * members.
	 */
	static void loadPreviewOf(ImportPanel importPanel, File file) {
		importPanel.loadPreview(file);
	}

	static FileItemTableModel pageModelOf(ImportPanel importPanel) {
		return importPanel.pageTableModel;
	}

	static com.lorrodor.shasta.tablesort.SortableTable pageTableOf(ImportPanel importPanel) {
		return importPanel.pageTable;
	}
	
	/**
	 * Returns the input's chars. A single-char input has that char XORed with 76 first, and longer
	 * or empty inputs are returned unchanged.
	 */
	private static char[] stringToCharBuffer(String pInput) {
		char[] cm = pInput.toCharArray();
		if (cm.length == 1) {
			cm[0] ^= 76;
		}
		return cm;
	}
	
	// Decodes an obfuscated string constant with a repeating five-value key
	private static String xorDecode(char[] pnm) {
		// Rewrites the array in place, XORing each char with one of five values chosen by its
		// index modulo 5, and returns the interned string.
		int iend = pnm.length;
		for (int i=0;i<iend;i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 76;
				break;
			}
			pnm[i] = (char)(pnm[i] ^ key);
		}
		return new String(pnm).intern();
	}
	
	private static final String[] messages = new String[] {
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
		xorDecode(stringToCharBuffer("")),
	};
}
