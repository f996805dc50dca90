/*
 * Modal dialog that edits one page entry: a name field with a browse button, spinners for page
 * count, start page and duration, and an image preview on the right. setPage loads an ItemViewlet
 * into the widgets and records its target CachedImage as the selected page. The getters read the
 * spinners back, converting the duration from seconds to milliseconds. The widget fields are
 * assigned only in createMainComponent and its helpers, so setPage and the getters need that to
 * have run first. accept closes the dialog only once a page is selected, and static package-level
 * accessors let other classes in the package reach the preview, name field, selection, hint text
 * and logger.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

/**
 * PageEditDialog is a dialog for editting CachedImage objects
 */
public class PageEditDialog extends TwoButtonDialog2 
{
	/**
	 * Index 0 is the number pattern for the duration editor; index 1 is the resource key for the
	 * file chooser's starting directory.
	 */
	private static final String[] strings;
	static
	{
		String[] decoded = new String[2];
		decoded[0] = PageEditDialog.decodeString(PageEditDialog.decodeChars(""));
		decoded[1] = PageEditDialog.decodeString(PageEditDialog.decodeChars(""));
		strings = decoded;
	}

	private static final Logger log = LogConfig.getLogger(decodeString(decodeChars("")));

	/**
	 * These texts are resolved once, when the class loads, and are shared by every dialog
	 * instance.
	 */
	private static final String title                 = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String missingItemMessage    = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String hintText              = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String nameGroupTitle        = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String countGroupTitle       = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String pageCountLabel        = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String startPageLabel        = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String durationLabel         = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String durationUnitLabel     = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
	private static final String browseTooltip         = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

	private static final Icon browseIcon              = QResourceManager.getInstance().getImage(decodeString(decodeChars("")));

	/**
	 * Starting size applied by both constructors; the dialog stays resizable.
	 */
	private static final Dimension defaultSize        = new Dimension(500, 300);

	private JTextField       nameField;
	private ToolbarButton    browseButton;
	private JSpinner         pageCountSpinner;
	private JSpinner         startPageSpinner;
	private JSpinner         durationSpinner;
	private com.lorrodor.shasta.ui.ImagePanel previewPanel;

	/**
	 * Set by setPage or setSelectedPage; null means nothing is chosen, which blocks accept.
	 */
	private CachedImage   selectedPage;

	/**
	 * PageEditDialog is the constructor for an modal Imageref Edit Dialog
	 */
	public PageEditDialog(Dialog owner) {
		// The true argument makes the dialog modal.
		super(owner, title, true);
		setSize(defaultSize);
		setResizable(true);
	}

	/**
	 * PageEditDialog is the constructor for an modal Imageref Edit Dialog
	 */
	public PageEditDialog(Frame owner) {
		super(owner, title, true);
		setSize(defaultSize);
		setResizable(true);
	}

	/**
	 * Returns the selected page, or null if none is selected.
	 */
	public CachedImage getSelectedPage() {
		return this.selectedPage;
	}

	public int getPageCount() {
		// The model built in createSpinnerPanel holds Integers, so the value unboxes directly.
		return ((Integer) this.pageCountSpinner.getValue()).intValue();
	}

	public int getStartPage() {
		return ((Integer) this.startPageSpinner.getValue()).intValue();
	}

	public int getDurationMillis() {
		// The spinner holds seconds as a Double, for example 2.5 gives 2500; the int cast
		// truncates toward zero, so 0.0015 gives 1.
		double duraction = ((Double) this.durationSpinner.getValue()).doubleValue();		
		return (int) (1000 * duraction);
	}
	
	/**
	 * Sets the value for the widget.
	 */
	public void setPage(ItemViewlet pageItemViewlet) {

		// A null viewlet clears every widget to empty or zero and drops the selection.
		if (pageItemViewlet == null) {
			this.nameField.setText(null);
			this.pageCountSpinner.setValue(Integer.valueOf(0));
			this.startPageSpinner.setValue(Integer.valueOf(0));
			this.durationSpinner.setValue(Double.valueOf(0));
			this.selectedPage = null;
			previewPanel.setImage(null);
			// Invalidate and repaint so the layout and preview reflect the new image.
			invalidate();
			repaint();
		} else {
			this.nameField.setText(pageItemViewlet.getTarget().getName());
			// The viewlet's X and Y are shown as the page count and the start page.
			this.pageCountSpinner.setValue(Integer.valueOf(pageItemViewlet.getX()));
			this.startPageSpinner.setValue(Integer.valueOf(pageItemViewlet.getY()));
			
			long duration = pageItemViewlet.getLength();
			// The length is in milliseconds and is shown in seconds, for example 1500 becomes 1.5.
			this.durationSpinner.setValue(Double.valueOf(((double)duration)/(double)1000));
			this.selectedPage = pageItemViewlet.getTarget();
			previewPanel.setImage(pageItemViewlet.getTarget().getImage());
			invalidate();
			repaint();
		}
	}

	/**
	 * Get the Document being manipulated
	 */
	public PageDocument getDocument() {
		// Returns null when the current document is not a PageDocument, so callers must check for
		// it.
		DocumentItem documentItem = DocumentController.getInstance().getDocument();
		if (documentItem instanceof PageDocument) {
			return (PageDocument) documentItem;
		} else {
			return null;
		}
	}

	/**
	 * Confirms the dialog only if a page has been selected.
	 */
	@Override
	public void accept() {

		if (ensureSelected()) {
			super.accept();
		}
	}

	private boolean ensureSelected() {
		if (this.selectedPage == null) {
			// The alert is parented to this dialog, and the false result keeps the dialog open.
			DialogUtils.showAlert(missingItemMessage, this);
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Creates and populates the content pane.
	 */
	@Override
	protected JComponent createMainComponent() {

		JPanel contentPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		// The name row
		constraints.gridx   = 0;
		constraints.gridy   = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill   = GridBagConstraints.HORIZONTAL;
		contentPanel.add(this.createNameRow(), constraints);

		// The spinner panel
		constraints.gridy++;
		// Section spacing above the spinner group separates it from the name row.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		contentPanel.add(this.createSpinnerPanel(), constraints);

		// Add a line of glue
		constraints.gridy  = constraints.gridy + 1;
		constraints.weighty = 1;
		constraints.fill   = GridBagConstraints.VERTICAL;
		contentPanel.add(Box.createGlue(), constraints);

		// The right hand side
		constraints.gridy   = 0;
		constraints.gridx   = constraints.gridx + 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.fill    = GridBagConstraints.NONE;
		constraints.insets.left   = ThemeMetrics.getInstance().getSectionSpacing().height;
		JScrollPane scrollPane = new JScrollPane(this.createPreviewPanel());
		// The scroll pane's preferred size is taken from OptionsPanel.previewSize.
		scrollPane.setPreferredSize(OptionsPanel.previewSize);
		contentPanel.add(scrollPane, constraints);

		return contentPanel;
	}

	/**
	 * Create the Name row
	 */
	private JPanel createNameRow() {

		JPanel namePanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx   = 0;
		constraints.gridy   = 0;
		constraints.weightx = 1;
		constraints.anchor  = GridBagConstraints.WEST;
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		this.nameField = new JTextField();
		namePanel.add(this.nameField, constraints);

		constraints.gridx   = constraints.gridx + 1;
		constraints.weightx = 0;
		constraints.fill    = GridBagConstraints.NONE;
		constraints.insets.left = 3;
		this.browseButton = new ToolbarButton(browseIcon);
		// The listener is handed this dialog, so it can reach the dialog's state through the
		// static accessors below.
		this.browseButton.addActionListener(new ImageOpenListener(PageEditDialog.this));
		this.browseButton.setToolTipText(browseTooltip);
		namePanel.add(this.browseButton, constraints);

		namePanel.setBorder(ComponentFactory.createTitledBorder(nameGroupTitle));
		return namePanel;
	}


	/**
	 * Create the panel with the page count, start page and duration spinners
	 */
	private JPanel createSpinnerPanel() {

		JPanel fileSizePanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx   = 0;
		constraints.gridy   = 0;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill   = GridBagConstraints.NONE;

		fileSizePanel.add(new JLabel(pageCountLabel),constraints);

		this.pageCountSpinner = ComponentFactory.createSpinner();
		// The range is 0 to 9999 in steps of 1, starting at 0.
		SpinnerNumberModel pageCountModel = new SpinnerNumberModel(0, 0, 9999, 1); 
		pageCountSpinner.setModel(pageCountModel);

		constraints.gridx   = constraints.gridx + 1;
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		fileSizePanel.add(pageCountSpinner,constraints);
		
		constraints.gridx   = 0;
		constraints.gridy   = constraints.gridy + 1;
		constraints.weightx = 0;
		constraints.fill   = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();

		fileSizePanel.add(new JLabel(startPageLabel),constraints);
		
		this.startPageSpinner = ComponentFactory.createSpinner();
		SpinnerNumberModel startPageModel = new SpinnerNumberModel(0, 0, 9999, 1); 
		startPageSpinner.setModel(startPageModel);

		constraints.gridx   = constraints.gridx + 1;
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		fileSizePanel.add(startPageSpinner,constraints);

		constraints.gridx   = 0;
		constraints.gridy   = constraints.gridy + 1;
		constraints.weightx = 0;
		constraints.fill   = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		
		fileSizePanel.add(new JLabel(durationLabel),constraints);
		
		this.durationSpinner = ComponentFactory.createSpinner();
		// Double arguments make the model hold Doubles, which getDurationMillis casts to; the
		// maximum is 9999 seconds.
		SpinnerNumberModel durationModel = new SpinnerNumberModel(0d, 0d, 9999d, 1d); 
		durationSpinner.setModel(durationModel);
		// NumberEditor requires the spinner to already have a SpinnerNumberModel, so the model has
		// to be set first; it formats with the pattern in strings[0].
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(durationSpinner, strings[0]);
		durationSpinner.setEditor(editor);		
		
		constraints.gridx   = constraints.gridx + 1;
		constraints.weightx  = 0;
		constraints.fill    = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		fileSizePanel.add(durationSpinner,constraints);
		
		constraints.gridx   = constraints.gridx + 1;
		// The unit label takes the spare width, so the spinners keep their preferred size.
		constraints.weightx  = 1;
		fileSizePanel.add(new JLabel(durationUnitLabel),constraints);
		
		fileSizePanel.setBorder(ComponentFactory.createTitledBorder(countGroupTitle));

		return fileSizePanel;
	}

	
	private JPanel createPreviewPanel() {
		previewPanel = new com.lorrodor.shasta.ui.ImagePanel();
		return previewPanel;
	}

	public PreferredFileChooser getDescriptor() {
		// The starting directory is looked up again and a new chooser is built on every call.
		String currentDirStr = QResourceManager.getInstance().getString(strings[1]);
		PreferredFileChooser fileChooser = new PreviewFileChooser(currentDirStr);
		return fileChooser;
	}
	
	static com.lorrodor.shasta.ui.ImagePanel getPreviewPanel(PageEditDialog  dialog)
	{
		return dialog.previewPanel;
	}

	static JTextField getNameField(PageEditDialog  dialog)
	{
		return dialog.nameField;
	}

	static CachedImage setSelectedPage(PageEditDialog  dialog, CachedImage  page)
	{
		// The assignment's value, the page passed in, is returned.
		return dialog.selectedPage = page;
	}

	static String getHintText()
	{
		return PageEditDialog.hintText;
	}

	static Logger getLog()
	{
		return PageEditDialog.log;
	}

	// Decodes an encoded string constant
	private static char[] decodeChars(String text)
	{
		char[] chars = text.toCharArray();
		// A one-char input gets its own XOR key before decodeString applies the cycle.
		if (chars.length == 1) chars[0] ^= 'v';
		return chars;
	}
	
	private static String decodeString(char[] chars)
	{
		// Each char is XORed with a key chosen by i % 5 from a five-entry cycle; the result is
		// interned.
		for (int i = 0; (i < chars.length); i++) chars[i] ^= (
			i % 5 == 0 ? '\021' :
			i % 5 == 1 ? '5' :
			i % 5 == 2 ? 'W' :
			i % 5 == 3 ? 'Y' :
			'v');
		return new String(chars).intern();
	}
}
