/*
 * Dialog for adding or editing a movie item: it gets movie bytes from a chosen file or a URL
 * download, analyses them into a RenderSettings, and writes the result back into a SwfWidget node.
 * setValues fills the controls and the shared fields (positionX, positionY, durationMs, frameRate,
 * frameCount, hasVariableFlag, maxFrameRate) from an existing node. loadFile, chooseFile and
 * loadUrl replace those fields from freshly read data. applyValues copies them onto the node, and
 * updateFrameInfo redraws the frame-rate panel from the same fields. In edit mode the content is a
 * single source selector and OK stays disabled until a load succeeds.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui3.PropertyDialog;





import com.lorrodor.shasta.ui4.ActionTrigger;
import com.lorrodor.shasta.ui4.FrameRateDialog;
import com.lorrodor.shasta.ui4.UrlDialog;
import com.lorrodor.shasta.ui4.ActionDelegateListener;
import com.lorrodor.shasta.ui4.RichTextDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.cyravik.flash.movie.Movie;
import com.cyravik.util.Sniffer;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ClearExtentAction;
import com.lorrodor.shasta.arrange.ClearMarginAction;
import com.lorrodor.shasta.arrange.ClearOffsetAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.arrange.SetToCurrentAction;
import com.lorrodor.shasta.arrange.SetToCurrentLockedAction;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.layout.TimeRangePanel;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.SwfDocument;
import com.lorrodor.shasta.fileinfo.TextFileChooser;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.movie.error.MovieException;
import com.lorrodor.shasta.rewriter.MovieLoader;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.MessageDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FlashUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.TextFormat;
import com.lorrodor.shasta.util.RenderSettings;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TransitionSettings;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SwfWidget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Modal property dialog for a SwfWidget node, built on PropertyDialog. Listeners outside this
 * class reach its private operations through the static entry points near the end, and read its
 * resource texts through the static getters there.
 */
public final class ActionPanel extends PropertyDialog {
	private static final long serialVersionUID = 3969914123169539079L;

	/** The Log4j logger. */
	private static final Logger logger;
	/**
	 * Resolved once in the static initializer from QResourceManager; several of these texts are
	 * reachable from other classes through the public static getters at the end of the class.
	 */
	private static final String resizeDialogTitle;
	private static final String importTabTitle;
	private static final String fileTabTitle;
	private static final String optionsTabTitle;
	private static final String frameTabTitle;
	private static final String addDialogTitle;
	private static final String editDialogTitle;
	private static final String sourceBorderTitle;
	private static final String urlRadioLabel;
	private static final String fileRadioLabel;
	private static final String optionsBorderTitle;
	private static final String optionOneLabel;
	private static final String browseTooltip;
	private static final String helpId;
	private static final String downloadProgressText;
	private static final String sourceErrorMessage;
	private static final String readErrorMessage;
	private static final String metadataLabel;
	private static final String urlLoadTitle;
	private static final String optionTwoBorderTitle;
	private static final String optionTwoLabel;
	private static final String optionTwoHintText;
	private static final String sizeFormatWithValue;
	private static final String durationFormat;
	private static final String frameRateWarning;
	private static final String extentTypeFormat;
	private static final String offsetTypeFormat;
	private static final String fileChooserTitle;
	private static final String downloadStatusText;
	private static final String downloadCompleteText;
	private static final String frameRateMessage;
	private static final String movieFrameRateLabel;
	private static final String documentFrameRateLabel;
	private static final String frameRateDialogTitle;
	private static final String minRateHint;
	private static final String frameRateQuestion;
	private static final String keepFrameRateLabel;
	private static final String changeFrameRateLabel;
	private static final String frameRateNote;
	private static final String minimumFrameRateNote;
	private static final String frameRateOkLabel;
	private static final String framesUnit;
	private static final String frameRateCancelLabel;
	private static final String sourceInfoTitle;
	private static final String frameRateLabel;
	private static final String durationLabelText;
	private static final String zeroText;
	private static final String hintText;
	private static final String resizeHintText;
	private static final String resizeOkText;
	private static final String unknownText;
	private static final String resizeButtonFormat;
	private static final String resizeMessageFormat;
	private static final Icon browseIcon;
	private static final Icon urlIcon;
	/**
	 * Wrap width handed to DialogFactory when the info, status and hint text panes are created, so
	 * long messages break inside the panel instead of widening the dialog.
	 */
	private static final int panelWidth = 350;

	/**
	 * Chooses between the single source selector (true) and the tabbed layout (false) in
	 * createMainComponent. It also keeps the load methods from testing the bound node's behaviour.
	 */
	private boolean editMode;

	// main content
	private JTabbedPane tabbedPane;

	/**
	 * Kept so updateFrameInfo can reach this panel's GridBagLayout and change the top insets of
	 * its labels after the panel has been built.
	 */
	private JPanel frameInfoPanel;

	private JRadioButton urlRadio;
	private JTextField urlField;
	private JButton urlLoadButton;

	private JRadioButton fileRadio;
	private JTextField fileField;
	private JButton browseButton;

	private JCheckBox optionOne;
	private JCheckBox optionTwo;
	private JLabel optionTwoHint;

	/**
	 * Node bound by the last setValues call. When not in edit mode the three load methods read its
	 * behaviour, so setValues must have run before a file or URL is loaded.
	 */
	private SwfWidget viewlet;
	/**
	 * Stays null until a file or URL load succeeds. applyValues only replaces the node's source
	 * from a file when this is non-null.
	 */
	private byte[] movieBytes;
	/**
	 * Pixel size of the loaded movie, taken from the analysed metadata or from the sniffer in
	 * setValues. applyValues only switches the node to URL mode when this is non-null.
	 */
	private Dimension movieSize;

	/**
	 * Analysis result of the most recent load. When it is set, applyValues builds the node's
	 * source with loadFromOptions; otherwise it uses loadSource.
	 */
	private RenderSettings metadata;

	/**
	 * Node X and Y positions captured in setValues, reset to 0 by loadFile and chooseFile. They
	 * are passed to populateTypes and applyPanelTo as offset and duration.
	 */
	private int positionX;
	private int positionY;
	/**
	 * Play time in milliseconds. It comes from the source duration in setValues or from
	 * metadata.getQuality() after a load. It feeds formatSizeLabel, and becomes the start offset
	 * and minimum value for SetToCurrentAction.
	 */
	private int durationMs;
	/**
	 * Movie frames per second, where 0 means unknown and makes updateFrameInfo show the unknown
	 * text. maxFrameRate holds the parent document's rate and is raised by promptResize.
	 */
	private int frameRate;
	private int maxFrameRate;

	private int frameCount;
	/**
	 * When set, updateFrameInfo hides the resize button. It is read from the node, the source, or
	 * metadata.isSmoothed().
	 */
	private boolean hasVariableFlag;

	private HtmlPane infoLabel;

	private JTextField widthField;
	private JTextField heightField;
	private JTextField valueField;
	/**
	 * These check boxes exist only after createPositionPanel has run, which happens only when the
	 * debug property adds that tab. Until then they are null, and applyMetadataToControls checks
	 * each one.
	 */
	private JCheckBox topLeftCheck;
	private JCheckBox middleLeftCheck;
	private JCheckBox topRightCheck;
	private JCheckBox middleRightCheck;
	private JCheckBox lowerLeftCheck;
	private JCheckBox lowerRightCheck;
	private JCheckBox bottomCheck;
	/**
	 * Despite the names, frameRateTextLabel shows the movie's rate, maxRateLabel the document's
	 * rate, and frameRateValueLabel the play length computed from frames and rate.
	 */
	private JLabel frameRateValueLabel;
	private JLabel durationTextLabel;

	private JLabel frameRateTextLabel;
	private JLabel maxRateLabel;
	private JButton resizeButton;
	/**
	 * Shares the grid cell of resizeButton. updateFrameInfo makes exactly one of the two visible,
	 * so the layout keeps its width either way.
	 */
	private Component spacerComponent;

	private HtmlPane statusLabel;

	private HtmlPane hintLabel;

	/**
	 * Type resolved from the node in setValues. A null value leaves the info label hidden and the
	 * hint label untouched.
	 */
	private SpacingRule movieType;

	/**
	 * Texts decoded at class load and indexed directly in the code. Indexes 0, 1, 3 and 4 prefix
	 * debug log lines, index 2 prefixes the initial rate labels, and 5 to 14 title and label the
	 * debug position panel.
	 */
	private static final String[] labels = new String[] { decodeString(xorPrepare("")),
			decodeString(xorPrepare("")), decodeString(xorPrepare("")), decodeString(xorPrepare("")),
			decodeString(xorPrepare("")), decodeString(xorPrepare("")),
			decodeString(xorPrepare("")), decodeString(xorPrepare("")),
			decodeString(xorPrepare("")),
			decodeString(xorPrepare("")),
			decodeString(xorPrepare("")), decodeString(xorPrepare("")),
			decodeString(xorPrepare("")), decodeString(xorPrepare("")),
			decodeString(xorPrepare("")) };

	static {
		// Each key passes through xorPrepare and then decodeString before it is looked up. An
		// exception thrown anywhere in this block aborts class initialization, so the dialog class
		// can no longer be used.
		logger = LoggerFactory.getLogger(decodeString(xorPrepare("")));
		resizeDialogTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		importTabTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		fileTabTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionsTabTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameTabTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		addDialogTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		editDialogTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		sourceBorderTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		urlRadioLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		fileRadioLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionsBorderTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionOneLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		browseTooltip = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		helpId = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		downloadProgressText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		sourceErrorMessage = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		readErrorMessage = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		metadataLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		urlLoadTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionTwoBorderTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionTwoLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		optionTwoHintText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		sizeFormatWithValue = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		durationFormat = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateWarning = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		extentTypeFormat = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		offsetTypeFormat = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		fileChooserTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		downloadStatusText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		downloadCompleteText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateMessage = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		movieFrameRateLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		documentFrameRateLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateDialogTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		minRateHint = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateQuestion = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		keepFrameRateLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		changeFrameRateLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateNote = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		minimumFrameRateNote = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateOkLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		framesUnit = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateCancelLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		sourceInfoTitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		frameRateLabel = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		durationLabelText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		zeroText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		hintText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		resizeHintText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		resizeOkText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		unknownText = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		resizeButtonFormat = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		resizeMessageFormat = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
		// Icons for the two source buttons, looked up through the same resource manager as the
		// texts.
		browseIcon = QResourceManager.getInstance().getImage(decodeString(xorPrepare("")));
		urlIcon = QResourceManager.getInstance().getImage(decodeString(xorPrepare("")));
	}

	/**
	 * Instantiates a new action panel.
	 *
	 * @param parent
	 *            the parent
	 * @param edit
	 *            the edit
	 */
	public ActionPanel(Frame parent, boolean edit) {
		// The title follows the edit flag. The two trailing flags are passed unchanged to
		// PropertyDialog.
		super(parent, edit ? editDialogTitle : addDialogTitle, true, false);
		// createMainComponent picks its layout from editMode, so the flag is assigned before the
		// components are laid out.
		editMode = edit;
		layoutComponents();

		if (editMode) {
			// In edit mode OK starts disabled; loadFile, chooseFile and loadUrl enable it once a
			// movie has been read. The extra panel's button is hidden as well.
			getOkButton().setEnabled(false);
			getExtraButton().setVisible(false);
		}

		// Packing first gives the dialog its final size, so centerDialog positions the sized
		// window.
		this.pack();
		centerDialog();
	}

	/**
	 * Gets the movie size.
	 *
	 * @return the movie size
	 */
	public Dimension getMovieSize() {
		return movieSize;
	}

	/**
	 * Gets the source type.
	 *
	 * @return the source type
	 */
	public int getSourceType() {
		// Returns 1 for URL and 0 otherwise, the same codes as SwfWidget.getMode() and setMode()
		// in setValues and applyValues.
		if (urlRadio.isSelected()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Gets the frame count.
	 *
	 * @return the frame count
	 */
	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * Gets the frame rate.
	 *
	 * @return the frame rate
	 */
	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * Gets the url text.
	 *
	 * @return the url text
	 */
	public String getUrlText() {
		// Whitespace is trimmed, as applyValues also does when it stores the URL and file name.
		return urlField.getText().trim();
	}

	/**
	 * Gets the file text.
	 *
	 * @return the file text
	 */
	public String getFileText() {
		return fileField.getText().trim();
	}

	/**
	 * Gets the movie bytes.
	 *
	 * @return the movie bytes
	 */
	public byte[] getMovieBytes() {
		return movieBytes;
	}

	/**
	 * Gets the metadata.
	 *
	 * @return the metadata
	 */
	public RenderSettings getMetadata() {
		return metadata;
	}

	/**
	 * Checks if is option one selected.
	 *
	 * @return true, if is option one selected
	 */
	public boolean isOptionOneSelected() {
		return optionOne.isSelected();
	}

	/**
	 * Checks if is option two selected.
	 *
	 * @return true, if is option two selected
	 */
	public boolean isOptionTwoSelected() {
		return optionTwo.isSelected();
	}

	// =============================== Mutators ==========================

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorrodor.shasta.ui4.ItemPropertiesDialog#bindItem(com.lorrodor.shasta.view
	 * .Node)
	 */
	@Override
	public void setValues(Node node) {
		// RichTextDialog.flags is read once and decides below whether each labelled block exits
		// early. When it is zero, a block is left after its first matching case; otherwise
		// execution runs on into the following statements.
		int oldBranchFlagF27 = RichTextDialog.flags;

		positionX = node.getPosX();
		positionY = node.getPosY();

		super.setValues(node);

		SwfWidget svw = (SwfWidget) node;
		viewlet = svw;

		// Clearing both fields means applyValues leaves the node's source alone unless the user
		// loads new data, or the URL sniff below sets movieSize.
		movieBytes = null;
		movieSize = null;

		String fileName = svw.getPath();

		// A leading slash is dropped, so "/a.swf" becomes "a.swf". An empty path makes charAt
		// throw StringIndexOutOfBoundsException before anything else is bound.
		if (fileName.charAt(0) == '/') {
			fileName = fileName.substring(1);
		}
		// The normalized path is written back to the node, so later getPath calls in this method
		// see it without the slash.
		svw.setPath(fileName);

		titleField.setText(fileName);

		// Mode 1 selects the URL radio and mode 0 the file radio.
		urlRadio.setSelected(svw.getMode() == 1);
		fileRadio.setSelected(svw.getMode() == 0);

		optionOne.setSelected(svw.isLoop());
		optionTwo.setSelected(svw.hasScript());
		durationMs = 0;

		if (svw.getMode() == 1) {
			urlField.setText(svw.getPath());
		}

		// Starts as the node's Y position and is replaced by the source's duration when
		// resolveOptions yields a type.
		durationMs = svw.getPosY();

		if (svw.getMode() == 0) {
			// Only the file name is shown, not its directory; the field is not editable, so this
			// is display only.
			File swfFile = svw.getSource().getFile();

			if (swfFile != null) {
				fileField.setText(swfFile.getName());
			}
		}

		movieType = svw.resolveOptions();

		if (movieType != null) {
			// The source cache is cleared before reading and the source is closed afterwards. The
			// frame data read below follows the same clear, read, close order.
			svw.getSource().clearCache();
			durationMs = svw.getSource().getDuration();
			svw.getSource().close();

			infoLabel.setText(formatSizeLabel(movieType, durationMs));
		}

		// Shown only when a type was resolved and the node's behaviour is not ResetPositionAction;
		// the load methods hide it for that behaviour too.
		infoLabel.setVisible(movieType != null && !(svw.getBehavior() instanceof ResetPositionAction));

		fillMetadataFromViewlet(svw);

		// The parent document's bounds supply maxFrameRate below, and setting a rate on them
		// changes the document.
		Document2 parentDoc = (Document2) DocumentManager.getInstance()
				.getDocument();
		TransitionSettings parentSettings = parentDoc.getBounds();
		frameRate = svw.getFrameRate();

		// If the node stores a non-zero rate, only frameCount and the flag are taken from the
		// node. A zero rate in file mode is read from the source and, with flags at zero, the
		// block ends there. Otherwise the path is sniffed as a URL. On failure all three values
		// are zeroed, so the panel shows unknown.
		readFrameInfo: {
			if (frameRate == 0) {
				if (svw.getMode() == 0) {
					svw.getSource().clearCache();
					frameRate = svw.getSource().getFrameRate();
					frameCount = svw.getSource().getFrameCount();
					hasVariableFlag = svw.getSource().isPartial();
					svw.getSource().close();
					if (oldBranchFlagF27 == 0) {
						break readFrameInfo;
					}
				}

				try {
					// The normalized path is opened as a URL; any failure, including a malformed
					// URL, goes to the catch below.
					URL mu = new URL(svw.getPath());
					InputStream stream = mu.openStream();
					logger.debug(labels[1]);
					Sniffer sniffer = new Sniffer(stream);
					sniffer.sniff();
					// The cast drops any fractional part of the sniffed rate, so a rate reported
					// as 12.5 is stored as 12.
					frameRate = (int) sniffer.getMovieFrameRate();
					frameCount = sniffer.getMovieFrameCount();
					hasVariableFlag = false;
					// Setting movieSize here means a later applyValues with the URL radio selected
					// writes the URL, size and frame data back onto the node.
					movieSize = new Dimension(sniffer.getMoviePixelWidth(),
							sniffer.getMoviePixelHeight());
					break readFrameInfo;
				} catch (Exception e) {
					logger.debug(labels[0]);
					frameRate = 0;
					frameCount = 0;
					hasVariableFlag = false;
					if (oldBranchFlagF27 == 0) {
						break readFrameInfo;
					}
				}
			}

			// Reached when the node already knows its rate (or flags is non-zero). The count and
			// the incompatible flag come straight from the node.
			frameCount = svw.getFrameCount();
			hasVariableFlag = svw.isIncompatible();
		}

		// The second option can only be ticked when the node has sound; otherwise the check box is
		// disabled and the hint says why.
		optionTwoHint.setVisible(!svw.hasSound());
		optionTwo.setEnabled(svw.hasSound());

		// Must be set before updateFrameInfo, which compares frameRate with this value to choose
		// the status text and the resize button's visibility.
		maxFrameRate = parentSettings.getFrameRate();

		updateFrameInfo();

		validate();
		pack();
		pack();
	}

	/**
	 * Update frame info.
	 */
	private void updateFrameInfo() {
		// Rebuilds the frame panel from frameRate, frameCount, maxFrameRate and hasVariableFlag.
		// Callers set those fields first: setValues, promptResize.
		int oldBranchFlagF28 = RichTextDialog.flags;

		frameText: {
			if (frameRate == 0) {
				frameRateTextLabel.setText(unknownText);
				frameRateValueLabel.setText(unknownText);
				if (oldBranchFlagF28 == 0) {
					break frameText;
				}
			}
			frameRateTextLabel.setText(frameRate + " " + framesUnit);
			// Play length in milliseconds is frames divided by rate, times 1000. For example, 300
			// frames at 12 fps gives 25000, which formatMinutesSeconds renders.
			int length = (int) ((double) frameCount / (double) frameRate * 1000D);
			frameRateValueLabel.setText(TextFormat.formatMinutesSeconds(length));
		}

		maxRateLabel.setText(maxFrameRate + " " + framesUnit);

		GridBagLayout layout = (GridBagLayout) frameInfoPanel.getLayout();

		// Rates below 10 are offered as 10, matching the target promptResize uses. A rate of 8
		// labels the button with 10, while 15 stays 15.
		if (frameRate < 10) {
			resizeButton.setText(MessageFormat.format(resizeButtonFormat,
					new Object[] { Integer.valueOf(10) }));
			if (oldBranchFlagF28 != 0) {
				resizeButton.setText(MessageFormat.format(resizeButtonFormat,
						new Object[] { Integer.valueOf(frameRate) }));
			}
		} else {
			resizeButton.setText(MessageFormat.format(resizeButtonFormat,
					new Object[] { Integer.valueOf(frameRate) }));
		}

		statusText: {
			// The resize button is hidden when the rates already match, the movie is flagged
			// variable, the document runs at 10, or the rate is unknown. For example, document 12
			// and movie 12 hides it, while document 12 and movie 24 shows it.
			if ((frameRate == maxFrameRate) || hasVariableFlag
					|| (maxFrameRate == 10) || (frameRate == 0)) {
				resizeButton.setVisible(false);
				spacerComponent.setVisible(true);

				// A known rate under 10 still shows the minimum-rate hint even with the button
				// hidden. The labels below then get a 10-pixel top inset to make room.
				if ((frameRate > 0) && (frameRate < 10)) {
					GridBagConstraints constraintSave;

					statusLabel.setText(MessageFormat.format(minRateHint,
							new Object[] { Integer.valueOf(10) }));
					statusLabel.setVisible(true);

					// GridBagLayout.getConstraints returns a copy, so the changed inset only takes
					// effect through the setConstraints call that follows.
					constraintSave = layout.getConstraints(durationTextLabel);
					constraintSave.insets.top = 10;
					layout.setConstraints(durationTextLabel, constraintSave);

					constraintSave = layout.getConstraints(frameRateValueLabel);
					constraintSave.insets.top = 10;
					layout.setConstraints(frameRateValueLabel, constraintSave);
					if (oldBranchFlagF28 == 0) {
						break statusText;
					}
				}

				GridBagConstraints constraintSave;
				// Without a status text the duration row moves up to a 5-pixel inset.
				statusLabel.setVisible(false);

				constraintSave = layout.getConstraints(durationTextLabel);
				constraintSave.insets.top = 5;
				layout.setConstraints(durationTextLabel, constraintSave);

				constraintSave = layout.getConstraints(frameRateValueLabel);
				constraintSave.insets.top = 5;
				layout.setConstraints(frameRateValueLabel, constraintSave);
				if (oldBranchFlagF28 == 0) {
					break statusText;
				}
			}

			GridBagConstraints constraintSave;

			// Button visible: the glue sharing its cell is hidden, and the status text appears
			// with 10-pixel insets.
			resizeButton.setVisible(true);
			spacerComponent.setVisible(false);
			statusLabel.setVisible(true);

			constraintSave = layout.getConstraints(durationTextLabel);
			constraintSave.insets.top = 10;
			layout.setConstraints(durationTextLabel, constraintSave);

			constraintSave = layout.getConstraints(frameRateValueLabel);
			constraintSave.insets.top = 10;
			layout.setConstraints(frameRateValueLabel, constraintSave);

			// Status text precedence: the minimum-rate hint below 10, the resize hint when the
			// movie is slower than the document (movie 24, document 30), otherwise the OK text
			// (movie 24, document 12).
			if (frameRate < 10) {
				statusLabel.setText(MessageFormat.format(minRateHint,
						new Object[] { Integer.valueOf(10) }));
				if (oldBranchFlagF28 == 0) {
					break statusText;
				}
			}

			if (frameRate < maxFrameRate) {
				statusLabel.setText(resizeHintText);
				if (oldBranchFlagF28 != 0) {
					statusLabel.setText(resizeOkText);
				}
			} else {
				statusLabel.setText(resizeOkText);
			}
		}

		// The hint is hidden for SetToCurrentAction, BasicTool or an unknown rate and shown for
		// any other type. It is left unchanged when setValues resolved no type.
		if (movieType != null) {
			if ((movieType instanceof SetToCurrentAction)
					|| (movieType instanceof BasicTool) || (frameRate == 0)) {
				hintLabel.setVisible(false);
				if (oldBranchFlagF28 == 0) {
					return;
				}
			}
			hintLabel.setVisible(true);
		}
	}

	/**
	 * Fill metadata from viewlet.
	 *
	 * @param viewlet
	 *            the viewlet
	 */
	private void fillMetadataFromViewlet(SwfWidget viewlet) {
		// Builds a RenderSettings from the node's source properties and pushes it into the
		// controls. The local variable shadows the metadata field, which stays unchanged. A null
		// source leaves the controls as they were.
		SwfDocument fdoc = viewlet.getSource();
		if (fdoc != null) {
			RenderSettings metadata = new RenderSettings();
			// Quality carries the source duration here, the same field the load methods read back
			// as durationMs.
			metadata.setQuality(fdoc.getDuration());
			metadata.setSize(fdoc.getDimension());

			metadata.setDithered(fdoc.hasText());
			metadata.setSharpened(fdoc.hasBitmaps());

			metadata.setRotated(fdoc.getHasVideo());

			metadata.setInverted(fdoc.getHasScripts());
			metadata.setCropped(fdoc.hasAudio());

			metadata.setBordered(fdoc.hasFonts());
			metadata.setBlurred(fdoc.hasButtons());

			applyMetadataToControls(metadata);
		}
	}

	/**
	 * Apply metadata to controls.
	 *
	 * @param metadata
	 *            the metadata
	 */
	private void applyMetadataToControls(RenderSettings metadata) {
		// Each control is checked because it exists only when the debug position panel was built.
		if (widthField != null && heightField != null) {
			Dimension size = metadata.getSize();
			widthField.setText(String.valueOf(size.width));
			heightField.setText(String.valueOf(size.height));
		}
		if (valueField != null) {
			valueField.setText(String.valueOf(metadata.getQuality()));
		}

		// The pairing mirrors applyOptions, so values survive a round trip: top-left cropped,
		// middle-left rotated, top-right dithered, middle-right sharpened, lower-left inverted,
		// lower-right bordered, bottom blurred.
		if (topLeftCheck != null) {
			topLeftCheck.setSelected(metadata.isCropped());
		}
		if (middleLeftCheck != null) {
			middleLeftCheck.setSelected(metadata.isRotated());
		}
		if (topRightCheck != null) {
			topRightCheck.setSelected(metadata.isDithered());
		}
		if (middleRightCheck != null) {
			middleRightCheck.setSelected(metadata.isSharpened());
		}
		if (lowerLeftCheck != null) {
			lowerLeftCheck.setSelected(metadata.isInverted());
		}
		if (lowerRightCheck != null) {
			lowerRightCheck.setSelected(metadata.isBordered());
		}
		if (bottomCheck != null) {
			bottomCheck.setSelected(metadata.isBlurred());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorrodor.shasta.ui4.ItemPropertiesDialog#saveItem(com.lorrodor.shasta.
	 * com.lorrodor.shasta.view.Node)
	 */
	@Override
	public void applyValues(Node node) {
		// Writes the dialog state onto the node. The URL branch needs movieSize and the file
		// branch needs movieBytes; with neither, only the options and base values are applied.
		// Flags at zero keeps the URL branch from falling into the file branch.
		int oldBranchFlagF29 = RichTextDialog.flags;

		SwfWidget viewlet = (SwfWidget) node;

		source: {
			if (urlRadio.isSelected() && movieSize != null) {
				viewlet.setMode(1);
				viewlet.setPath(urlField.getText().trim());
				viewlet.setSize(movieSize);
				viewlet.setFrameRate(frameRate);
				viewlet.setFrameCount(frameCount);
				viewlet.setIncompatible(hasVariableFlag);
				logger.debug(frameRate + " " + frameCount + " " + hasVariableFlag);
				if (oldBranchFlagF29 == 0) {
					break source;
				}
			}

			if (fileRadio.isSelected() && movieBytes != null) {
				viewlet.setMode(0);

				String name = fileField.getText().trim();
				// Wraps the loaded bytes in a new SwfDocument. From here on the instance returned
				// by addItem is used, not the one just built.
				SwfDocument fdoc = new SwfDocument(movieBytes, movieSize);
				fdoc.setName(name);
				fdoc = (SwfDocument) viewlet.getHostPanel().addItem(fdoc);
				viewlet.setSize(movieSize);

				logger.debug(labels[4] + metadata);

				// Loaded metadata lets the node be set up from the analysed options; without it
				// the plain source is loaded.
				if (metadata != null) {
					viewlet.loadFromOptions(fdoc, metadata);

					if (oldBranchFlagF29 != 0) {
						viewlet.loadSource(fdoc);
					}
				} else {
					viewlet.loadSource(fdoc);
				}
			}
		}

		// The options are stored before super.applyValues runs, and the start offset is written
		// afterwards.
		viewlet.setLoop(optionOne.isSelected());
		viewlet.setHasSound(optionTwo.isSelected());
		super.applyValues(node);

		// For SetToCurrentAction behaviour, the play time becomes the start offset, matching
		// getSelectedMinValue.
		if (viewlet.getBehavior() instanceof SetToCurrentAction) {
			viewlet.setStartOffset(durationMs);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#getContentInsets()
	 */
	@Override
	protected Insets getCenterInsets() {
		return ThemeMetrics.getInstance().getDialogInsets();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#buildContent()
	 */
	@Override
	protected JComponent createMainComponent() {
		// Edit mode skips the tabs entirely and returns the simple content. Otherwise the debug
		// position tab, when present, comes first.
		if (editMode) {
			return buildSimpleContent();
		}

		tabbedPane = new JTabbedPane();

		if (BaseApplication.getInstance().hasDebugProperty()) {
			tabbedPane
					.addTab(labels[5], createPositionPanel());
		}

		tabbedPane.addTab(importTabTitle, createImportTab());
		tabbedPane.addTab(fileTabTitle, createFileTab());
		tabbedPane.add(optionsTabTitle, createOptionsTab());
		tabbedPane.add(frameTabTitle, createFrameTab());

		return tabbedPane;
	}

	/**
	 * Builds the simple content.
	 *
	 * @return the j panel
	 */
	private JPanel buildSimpleContent() {
		// Only the source selector is visible. The type and option panels are still built, hidden,
		// so positionPanel, optionOne, optionTwo and optionTwoHint exist for setValues and
		// applyValues, which use them without checks.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSourceSelector(), constraints);

		constraints.gridy++;
		// Assigns the inherited positionPanel field, as createFrameTab does in the tabbed layout.
		positionPanel = createTypePanel();
		positionPanel.setVisible(false);
		panel.add(positionPanel, constraints);

		constraints.gridy++;
		JPanel optionPanel = createOptionOnePanel();
		optionPanel.setVisible(false);
		panel.add(optionPanel, constraints);

		constraints.gridy++;
		JPanel optionTwoPanel = createOptionTwoPanel();
		optionTwoPanel.setVisible(false);
		panel.add(optionTwoPanel, constraints);

		return panel;
	}

	/**
	 * Creates the import tab.
	 *
	 * @return the j panel
	 */
	private JPanel createImportTab() {
		// Stacks the name, size and frame-info sections. The trailing glue takes all spare height
		// so the sections stay at the top.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createNamePanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createSizePanel(), constraints);

		constraints.gridy++;
		// Stored in a field because updateFrameInfo edits this panel's layout constraints later.
		frameInfoPanel = createFrameInfoPanel();
		panel.add(frameInfoPanel, constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// weighty 1 with BOTH fill lets the glue absorb extra height; the same ending is used in
		// each tab builder.
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * Creates the file tab.
	 *
	 * @return the j panel
	 */
	private JPanel createFileTab() {
		// Holds only the source selector above the glue.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createSourceSelector(), constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * Creates the options tab.
	 *
	 * @return the j panel
	 */
	private JPanel createOptionsTab() {
		// The second option panel is separated from the first by the theme's section spacing.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createOptionOnePanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(createOptionTwoPanel(), constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * Creates the frame tab.
	 *
	 * @return the j panel
	 */
	private JPanel createFrameTab() {
		// The type panel becomes the inherited positionPanel and fills this tab.
		positionPanel = createTypePanel();
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getTabInsets()));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(positionPanel, constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * Creates the source selector.
	 *
	 * @return the j panel
	 */
	private JPanel createSourceSelector() {
		// Two rows, file then URL, each with a radio, a read-only field and a button. Because the
		// fields cannot be edited, only the buttons' handlers in actionPerformed change them.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(sourceBorderTitle));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;

		fileRadio = new JRadioButton(fileRadioLabel);
		// File is the default source until setValues or a URL load selects otherwise.
		fileRadio.setSelected(true);
		panel.add(fileRadio, constraints);

		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		fileField = new JTextField(22);
		fileField.setEditable(false);
		panel.add(fileField, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		browseButton = new ToolbarButton(browseIcon);
		// The dialog itself listens, and actionPerformed matches on the event source to run
		// chooseFile.
		browseButton.addActionListener(this);
		browseButton.setToolTipText(browseTooltip);
		panel.add(browseButton, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		urlRadio = new JRadioButton(urlRadioLabel);
		panel.add(urlRadio, constraints);

		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		urlField = new JTextField(22);
		urlField.setEditable(false);
		panel.add(urlField, constraints);

		constraints.gridx++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		urlLoadButton = new ToolbarButton(urlIcon);
		// Routed through actionPerformed to loadUrl; it shares the browse tooltip text.
		urlLoadButton.addActionListener(this);
		urlLoadButton.setToolTipText(browseTooltip);
		panel.add(urlLoadButton, constraints);

		// The group keeps at most one of the two radios selected.
		ButtonGroup group = new ButtonGroup();
		group.add(urlRadio);
		group.add(fileRadio);

		return panel;
	}

	/**
	 * Creates the option one panel.
	 *
	 * @return the j panel
	 */
	private JPanel createOptionOnePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(optionsBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Read by isOptionOneSelected and copied to the node's loop flag in applyValues.
		optionOne = new JCheckBox(optionOneLabel);
		panel.add(optionOne, constraints);

		return panel;
	}

	/**
	 * Creates the option two panel.
	 *
	 * @return the j panel
	 */
	private JPanel createOptionTwoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(optionTwoBorderTitle));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Enabled only when the source has sound or the loaded metadata is blurred. The hint
		// beneath is shown while it is disabled.
		optionTwo = new JCheckBox(optionTwoLabel);
		panel.add(optionTwo, constraints);

		constraints.gridy++;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		optionTwoHint = new JLabel(optionTwoHintText);
		panel.add(optionTwoHint, constraints);

		return panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#createPositionPanel()
	 */
	@Override
	protected JPanel createPositionPanel() {
		// Debug panel of flag check boxes, two per row plus one alone, and an update button. Rows
		// start at gridy 1, so row 0 is empty.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(labels[10]));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		topLeftCheck = new JCheckBox(labels[14]);
		panel.add(topLeftCheck, constraints);
		// The right column starts at gridx 2 and spans the remainder. From the second row on the
		// left box spans two columns.
		constraints.gridx = 2;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
		topRightCheck = new JCheckBox(labels[7]);
		panel.add(topRightCheck, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		middleLeftCheck = new JCheckBox(labels[8]);
		panel.add(middleLeftCheck, constraints);
		constraints.gridx = 2;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
		middleRightCheck = new JCheckBox(labels[9]);
		panel.add(middleRightCheck, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		lowerLeftCheck = new JCheckBox(labels[13]);
		panel.add(lowerLeftCheck, constraints);
		constraints.gridx = 2;
		constraints.weightx = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
		lowerRightCheck = new JCheckBox(labels[12]);
		panel.add(lowerRightCheck, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		bottomCheck = new JCheckBox(labels[6]);
		panel.add(bottomCheck, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// The update button notifies an ActionDelegateListener bound to this dialog;
		// applyOptionsStatic runs applyOptions for a given panel.
		JButton updateButton = new JButton(labels[11]);
		updateButton.addActionListener(new ActionDelegateListener(this));
		panel.add(updateButton, constraints);

		constraints.gridy++;
		constraints.insets.top = 0;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * Creates the frame info panel.
	 *
	 * @return the j panel
	 */
	private JPanel createFrameInfoPanel() {
		// Grid layout: row 0 holds the rate label, the value and the resize button or glue
		// spanning two rows. Row 1 holds the document rate, row 2 the status text over three
		// columns, row 3 the length, and row 4 the hint.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(sourceInfoTitle));
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(frameRateLabel), constraints);
		constraints.gridx++;
		constraints.insets.left = 10;
		frameRateTextLabel = new JLabel(labels[2] + framesUnit);
		panel.add(frameRateTextLabel, constraints);

		constraints.gridx++;
		constraints.weightx = 1;
		constraints.gridheight = 2;
		constraints.insets.left = 20;
		constraints.anchor = GridBagConstraints.CENTER;
		// Starts with the raw format text; updateFrameInfo replaces it with the formatted rate.
		resizeButton = new JButton(resizeButtonFormat);
		panel.add(resizeButton, constraints);
		// Added with the same constraints as the button, so the two occupy one cell and toggle
		// visibility.
		spacerComponent = Box.createGlue();
		spacerComponent.setVisible(false);
		panel.add(spacerComponent, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.gridheight = 1;
		constraints.insets.left = 0;
		constraints.insets.top = 5;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(durationLabelText), constraints);
		constraints.gridx++;
		constraints.insets.left = 10;
		maxRateLabel = new JLabel(labels[2] + framesUnit);
		panel.add(maxRateLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.insets.top = 10;
		constraints.gridwidth = 3;
		statusLabel = DialogFactory.createBorderedLinkText(resizeHintText,
				panelWidth, true);
		panel.add(statusLabel, constraints);

		constraints.gridy++;
		constraints.gridwidth = 1;
		// updateFrameInfo only changes this label's top inset, never its text.
		durationTextLabel = new JLabel(zeroText + "");
		panel.add(durationTextLabel, constraints);
		constraints.gridx++;
		constraints.gridwidth = 2;
		constraints.insets.left = 10;
		frameRateValueLabel = new JLabel(unknownText);
		panel.add(frameRateValueLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 3;
		constraints.insets.left = 0;
		hintLabel = DialogFactory.createLinkTextWidth(hintText, panelWidth);
		panel.add(hintLabel, constraints);

		// The resize button notifies an ActionTrigger bound to this dialog; promptResizeStatic
		// runs promptResize for a given panel.
		resizeButton.addActionListener(new ActionTrigger(this));

		return panel;
	}

	/**
	 * Prompt resize.
	 */
	private void promptResize() {
		// The target is the movie rate but never below 10: 8 gives 10, and 24 stays 24.
		int targt = frameRate < 10 ? 10 : frameRate;

		MessageDialog dlg = new MessageDialog((Frame) getOwner(),
				resizeDialogTitle, MessageFormat.format(
						resizeMessageFormat, new Object[] {
								Integer.valueOf(maxFrameRate),
								Integer.valueOf(targt) }));
		dlg.setVisible(true);
		// A result of 0 changes the document's frame rate and redraws the panel with the new
		// maximum; any other result leaves everything unchanged.
		if (dlg.getResult() == 0) {
			TransitionSettings bounds = ((Document2) DocumentManager.getInstance()
					.getDocument()).getBounds();
			bounds.setFrameRate(targt);
			maxFrameRate = targt;

			updateFrameInfo();
		}
	}

	/**
	 * Apply options.
	 */
	private void applyOptions() {
		// Rebuilds settings from the debug check boxes only; size and quality are not set. The
		// type is re-derived and the type list refreshed. The metadata field is not replaced.
		RenderSettings metadata = new RenderSettings();
		metadata.setDithered(topRightCheck.isSelected());
		metadata.setSharpened(middleRightCheck.isSelected());
		metadata.setRotated(middleLeftCheck.isSelected());
		metadata.setCropped(topLeftCheck.isSelected());
		metadata.setInverted(lowerLeftCheck.isSelected());
		metadata.setBordered(lowerRightCheck.isSelected());
		metadata.setBlurred(bottomCheck.isSelected());

		int duration = durationMs;

		// createViewlet picks the type from the flags; a ClearMarginAction result also raises a
		// warning dialog.
		SpacingRule type = FlashUtils.createViewlet(metadata);

		if (type instanceof ClearMarginAction) {
			String msg = MessageFormat.format(frameRateWarning,
					new Object[] { ClearMarginAction.description });
			Dialogs.showWarning(msg);
		}

		infoLabel.setText(formatSizeLabel(type, duration));
		populateTypes(buildMovieTypes(metadata), type, positionX, positionY,
				true);

		validate();
		pack();
		pack();
	}

	/**
	 * Builds the movie types.
	 *
	 * @param metadata
	 *            A RenderSettings object containing the options to use for
	 *            selecting valid movie types
	 * @return A list of SpacingRule instances
	 */
	protected List<SpacingRule> buildMovieTypes(RenderSettings metadata) {
		// The first four types are always offered. ClearOffsetAction is added when blurred and
		// ClearExtentAction when sharpened, so both flags give six entries in that order.
		List<SpacingRule> types = new LinkedList<SpacingRule>();
		types.add(new ValueOnlyAction());
		types.add(new SetToCurrentLockedAction());
		types.add(new BasicTool());
		types.add(new ClearMarginAction());
		if (metadata.isBlurred()) {
			types.add(new ClearOffsetAction());
		}
		if (metadata.isSharpened()) {
			types.add(new ClearExtentAction());
		}

		return types;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#createExtraPanel()
	 */
	@Override
	protected JPanel createExtraPanel() {
		// The info text pane starts empty; setValues, applyOptions and the load methods fill it
		// through formatSizeLabel.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		infoLabel = DialogFactory.createBorderedLinkText("", panelWidth, true);
		panel.add(infoLabel, constraints);

		return panel;
	}

	/**
	 * Format size label.
	 *
	 * @param type
	 *            the type
	 * @param count
	 *            the count
	 * @return the string
	 */
	protected String formatSizeLabel(SpacingRule type, int count) {
		// A count of -1 leaves the time part empty. The first matching type wins, with
		// SetToCurrentAction tested before BasicTool, and only those two use the time. An
		// unmatched type yields null.
		String formatted = "";
		if (count != -1) {
			formatted = TextFormat.formatMinutesSeconds(count);
		}
		if (type instanceof SetToCurrentAction) {
			return MessageFormat.format(sizeFormatWithValue, new Object[] {
					formatted, SetToCurrentLockedAction.description2 });
		}
		if (type instanceof BasicTool) {
			return MessageFormat.format(durationFormat, new Object[] {
					formatted, BasicTool.description });
		}
		if (type instanceof ClearMarginAction) {
			return MessageFormat.format(frameRateWarning, new Object[] { ClearMarginAction.description });
		}
		if (type instanceof ClearExtentAction) {
			return MessageFormat.format(extentTypeFormat, new Object[] { ClearExtentAction.description });
		}
		if (type instanceof ClearOffsetAction) {
			return MessageFormat.format(offsetTypeFormat, new Object[] { ClearOffsetAction.description });
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#refreshPreview()
	 */
	@Override
	public void accept() {
		super.accept();
	}

	/**
	 * Load file.
	 *
	 * @param file
	 *            the file
	 */
	public void loadFile(File file) {
		// Reads a file given by the caller and runs the same analysis as chooseFile. On a read
		// error the dialog shows a message and returns, leaving movieBytes null and the field
		// cleared.
		int oldBranchFlagF38 = RichTextDialog.flags;

		BufferedInputStream stream = null;
		movieBytes = null;

		fileField.setText("");

		byte[] bytes = null;
		boolean good = true;

		try {
			stream = new BufferedInputStream(new FileInputStream(file));
			bytes = StreamUtils.readAllBytes(stream);
		} catch (IOException ioe) {
			good = false;
			Dialogs.showError(readErrorMessage, this);
		} finally {
			StreamUtils.closeQuietly(stream);
		}

		if (!good) {
			return;
		}

		// The embossed flag starts true and is cleared when loading throws, in which case the
		// partially read movie carried by the exception is used.
		MovieLoader loader = new MovieLoader();
		metadata = new RenderSettings();
		metadata.setEmbossed(true);

		Movie movie;
		try {
			// Passes false as the second argument where chooseFile and loadUrl pass true. A
			// compressed result returns early, before any field but the cleared ones changes.
			movie = loader.loadMovie(new ByteArrayInputStream(bytes), false);

			if (loader.isCompressed()) {
				return;
			}
		} catch (MovieException me) {
			movie = me.getMovie();
			metadata.setEmbossed(false);
		}

		metadata.setSmoothed(loader.isPartial());
		metadata.setTinted(loader.hasUnknownTags());
		metadata.setMirrored(loader.isMalformed());
		metadata.setBlurred(loader.hasErrors());
		// analyzeMovie returns the settings used from here on; size and play time are read from
		// its result.
		metadata = FlashUtils.analyzeMovie(movie, metadata);

		movieSize = metadata.getSize();
		durationMs = metadata.getQuality();

		fileField.setText(file.getName());
		urlField.setText("");
		fileRadio.setSelected(true);

		// positionX and positionY restart at 0 for a new file, so populateTypes sees no offset.
		movieBytes = bytes;
		positionX = 0;
		positionY = 0;

		frameRate = movie.getFrameRate();
		frameCount = movie.getFrameCount();
		hasVariableFlag = metadata.isSmoothed();

		SpacingRule type = FlashUtils.createViewlet(metadata);

		boolean infoVisible = true;
		// Outside edit mode the info text is hidden when the bound node's behaviour is
		// ResetPositionAction.
		if (!editMode && viewlet.getBehavior() instanceof ResetPositionAction) {
			infoVisible = false;
		}

		infoLabel.setText(formatSizeLabel(type, durationMs));
		infoLabel.setVisible(infoVisible);

		populateTypes(buildMovieTypes(metadata), type, positionX, positionY,
				infoVisible);

		applyMetadataToControls(metadata);
		// A successful load enables OK, which edit mode had disabled.
		getOkButton().setEnabled(true);

		boolean filtered = false;

		// A ClearMarginAction type on a movie without errors warns and marks the load, so the
		// dialog accepts at once unless the frame-rate question below takes over.
		if (type instanceof ClearMarginAction && !(metadata.isBlurred())) {
			String msg = MessageFormat.format(frameRateWarning, new Object[] { ClearMarginAction.description });
			Dialogs.showWarning(msg);
			filtered = true;
		}

		Document2 parentDoc = (Document2) DocumentManager.getInstance()
				.getDocument();
		TransitionSettings bounds = parentDoc.getBounds();

		// When the document rate differs from the movie's and the movie is not partial,
		// FrameRateDialog asks first. If it is confirmed and accepted, the document takes the
		// movie rate but at least 10 (8 fps gives 10). A confirmed dialog then runs accept(); a
		// dismissed one runs cancel().
		frameRateCheck: {
			if ((bounds.getFrameRate() != movie.getFrameRate())
					&& !metadata.isSmoothed()) {
				FrameRateDialog dlg = new FrameRateDialog(this, movie, parentDoc);

				if (dlg.showModal()) {
					if (dlg.getAccepted()) {
						if (movie.getFrameRate() < 10) {
							bounds.setFrameRate(10);
							if (oldBranchFlagF38 != 0) {
								bounds.setFrameRate(movie.getFrameRate());
							}
						} else {
							bounds.setFrameRate(movie.getFrameRate());
						}
					}

					accept();
					if (oldBranchFlagF38 != 0) {
						cancel();
					}
				} else {
					cancel();
				}
				if (oldBranchFlagF38 == 0) {
					break frameRateCheck;
				}
			}
			if (filtered) {
				accept();
			}
		}

		// The tabbed layout is re-validated and packed; edit mode skips this.
		if (!editMode) {
			validate();
			pack();
			pack();
		}
	}

	/**
	 * Choose file.
	 */
	private void chooseFile() {
		// Same flow as loadFile, except the file comes from a chooser. It also sets the second
		// option's enabled state from the metadata. Dismissing the chooser returns before anything
		// changes.
		int oldBranchFlagF39 = RichTextDialog.flags;

		TextFileChooser picker = TextFileChooser
				.create(fileChooserTitle);

		if (picker.showOpenDialog(QViewletBuilderApp.getInstance()
				.getFrame()) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		BufferedInputStream stream = null;
		movieBytes = null;

		fileField.setText("");
		File file = null;

		MovieLoader loader = new MovieLoader();
		byte[] bytes = null;
		boolean good = true;

		try {
			// getSelectedFile sits inside the try so its FileInputStream failure reports through
			// the same read-error path.
			file = picker.getSelectedFile();
			FileInputStream fileStream = new FileInputStream(file);
			stream = new BufferedInputStream(fileStream);
			bytes = StreamUtils.readAllBytes(stream);
		} catch (IOException ioe) {
			good = false;
			Dialogs.showError(readErrorMessage, this);
		} finally {
			StreamUtils.closeQuietly(stream);
		}

		if (!good) {
			return;
		}

		metadata = new RenderSettings();
		metadata.setEmbossed(true);

		Movie movie;
		try {
			movie = loader.loadMovie(new ByteArrayInputStream(bytes), true);

			if (loader.isCompressed()) {
				return;
			}
		} catch (MovieException me) {
			movie = me.getMovie();
			metadata.setEmbossed(false);
		}

		metadata.setSmoothed(loader.isPartial());
		metadata.setTinted(loader.hasUnknownTags());
		metadata.setMirrored(loader.isMalformed());
		metadata.setBlurred(loader.hasErrors());
		metadata = FlashUtils.analyzeMovie(movie, metadata);

		movieSize = metadata.getSize();
		durationMs = metadata.getQuality();

		fileField.setText(file.getName());
		urlField.setText("");
		fileRadio.setSelected(true);

		movieBytes = bytes;
		positionX = 0;
		positionY = 0;

		frameRate = movie.getFrameRate();
		frameCount = movie.getFrameCount();
		hasVariableFlag = metadata.isSmoothed();

		SpacingRule type = FlashUtils.createViewlet(metadata);

		boolean infoVisible = true;
		if (!editMode && viewlet.getBehavior() instanceof ResetPositionAction) {
			infoVisible = false;
		}

		infoLabel.setText(formatSizeLabel(type, durationMs));
		infoLabel.setVisible(infoVisible);
		populateTypes(buildMovieTypes(metadata), type, positionX, positionY,
				infoVisible);

		applyMetadataToControls(metadata);

		getOkButton().setEnabled(true);
		// Enables the second option only for blurred metadata, with the hint shown otherwise, as
		// setValues does from the node's sound flag.
		optionTwoHint.setVisible(!metadata.isBlurred());
		optionTwo.setEnabled(metadata.isBlurred());

		boolean filtered = false;

		if (type instanceof ClearMarginAction && !(metadata.isBlurred())) {
			String msg = MessageFormat.format(frameRateWarning, new Object[] { ClearMarginAction.description });
			Dialogs.showWarning(msg);
			filtered = true;
		}

		Document2 parentDoc = (Document2) DocumentManager
				.getInstance().getDocument();
		TransitionSettings bounds = parentDoc.getBounds();

		// Identical to the frame-rate check in loadFile: the confirmation dialog, the 10 fps
		// floor, then accept() or cancel().
		frameRateCheck: {
			if ((bounds.getFrameRate() != movie.getFrameRate())
					&& !metadata.isSmoothed()) {
				FrameRateDialog dlg = new FrameRateDialog(this, movie,
						parentDoc);

				if (dlg.showModal()) {
					if (dlg.getAccepted()) {
						if (movie.getFrameRate() < 10) {
							bounds.setFrameRate(10);
							if (oldBranchFlagF39 != 0) {
								bounds.setFrameRate(movie.getFrameRate());
							}
						} else {
							bounds.setFrameRate(movie.getFrameRate());
						}
					}

					accept();
					if (oldBranchFlagF39 != 0) {
						cancel();
					}
				} else {
					cancel();
				}
				if (oldBranchFlagF39 == 0) {
					break frameRateCheck;
				}
			}
			if (filtered) {
				accept();
			}
		}

		if (!editMode) {
			validate();
			pack();
			pack();
		}
	}

	/**
	 * Load url.
	 */
	private void loadUrl() {
		// Asks for a URL, downloads it behind a progress dialog, then analyses it like the file
		// loaders. Positions are not reset here. A dismissed URL dialog returns with nothing
		// changed; a failed or cancelled download ends in a warning.
		int oldBranchFlagF40 = RichTextDialog.flags;

		UrlDialog dld = new UrlDialog(this, this);

		// Prefills the URL dialog with the current text when it parses; a malformed URL simply
		// leaves it blank.
		if (!(StringUtils2.isEmpty(urlField.getText()))) {
			try {
				dld.setUrl(new URL(urlField.getText()));
			} catch (MalformedURLException e) {
				// just ignore
			}
		}

		if (!dld.showModal()) {
			return;
		}

		InputStream stream = null;
		movieBytes = null;

		urlField.setText("");

		byte[] bytes = null;
		UrlDownloadTask loader = null;
		URL url = null;
		boolean good = true;

		try {
			url = dld.getUrl();
			stream = url.openStream();
			// The download task reads from the opened stream. The modal progress dialog blocks
			// until it returns; a false result exits, and the finally block still closes the
			// stream.
			loader = new UrlDownloadTask(this,
					stream);

			loader.execute();
			ProgressDialog progressDialog = new ProgressDialog(
					BaseApplication.getInstance().getFrame(),
					urlLoadTitle);

			if (!progressDialog.showModal()) {
				return;
			}

			bytes = loader.getData();
		} catch (IOException ioe) {
			good = false;
		} finally {
			StreamUtils.closeQuietly(stream);
		}

		// good is false whenever the stream could not be opened, and it is tested first, so
		// isCancelled does not see a null loader from that path.
		if ((good) && !(UrlDownloadTask.isCancelled(loader))) {
			MovieLoader mloader = new MovieLoader();
			Movie movie;

			try {
				metadata = new RenderSettings();
				mloader = new MovieLoader();
				// The task's data is read again here rather than through bytes; the same bytes are
				// stored into movieBytes below.
				movie = mloader.loadMovie(new ByteArrayInputStream(loader
						.getData()), true);

				if (mloader.isCompressed()) {
					return;
				}
			} catch (MovieException me) {
				movie = me.getMovie();
				metadata.setEmbossed(false);
				logger.debug(labels[3] + movie);
			}

			metadata.setSmoothed(mloader.isPartial());
			metadata.setTinted(mloader.hasUnknownTags());
			metadata.setMirrored(mloader.isMalformed());
			metadata.setBlurred(mloader.hasErrors());
			metadata = FlashUtils.analyzeMovie(movie, metadata);

			durationMs = metadata.getQuality();
			movieSize = metadata.getSize();

			// The URL field shows the dialog's URL, the file field is cleared and the URL radio
			// selected, so applyValues takes the URL branch.
			urlField.setText(url.toString());
			fileField.setText("");
			urlRadio.setSelected(true);

			movieBytes = bytes;

			frameRate = movie.getFrameRate();
			frameCount = movie.getFrameCount();
			hasVariableFlag = metadata.isSmoothed();

			SpacingRule type = FlashUtils.createViewlet(metadata);

			boolean infoVisible = true;
			if (!editMode && viewlet.getBehavior() instanceof ResetPositionAction) {
				infoVisible = false;
			}

			infoLabel.setText(formatSizeLabel(type, durationMs));
			infoLabel.setVisible(infoVisible);

			populateTypes(buildMovieTypes(metadata), type, positionX, positionY,
					infoVisible);

			applyMetadataToControls(metadata);

			getOkButton().setEnabled(true);
			optionTwoHint.setVisible(!metadata.isBlurred());
			optionTwo.setEnabled(metadata.isBlurred());

			boolean filtered = false;

			if (type instanceof ClearMarginAction && !(metadata.isBlurred())) {
				String msg = MessageFormat.format(frameRateWarning, new Object[] { ClearMarginAction.description });
				Dialogs.showWarning(msg);
				filtered = true;
			}

			Document2 parentDoc = (Document2) DocumentManager
					.getInstance().getDocument();
			TransitionSettings bounds = parentDoc.getBounds();

			// Same frame-rate confirmation as the file loaders, with the same 10 fps floor and the
			// same accept() or cancel() outcome.
			frameRateCheck: {
				if ((bounds.getFrameRate() != movie.getFrameRate())
						&& !metadata.isSmoothed()) {
					FrameRateDialog dlg = new FrameRateDialog(this, movie,
							parentDoc);

					if (dlg.showModal()) {
						if (dlg.getAccepted()) {
							if (movie.getFrameRate() < 10) {
								bounds.setFrameRate(10);
								if (oldBranchFlagF40 != 0) {
									bounds.setFrameRate(movie.getFrameRate());
								}
							} else {
								bounds.setFrameRate(movie.getFrameRate());
							}
						}

						accept();
						if (oldBranchFlagF40 != 0) {
							cancel();
						}
					} else {
						cancel();
					}
					if (oldBranchFlagF40 == 0) {
						break frameRateCheck;
					}
				}
				if (filtered) {
					accept();
				}
			}

			if (!editMode) {
				validate();
				pack();
				pack();
			}
			return;
		}

		// Reached on an I/O failure or a cancelled download.
		Dialogs.showWarning(sourceErrorMessage);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#bindTrim(com.lorrodor.shasta.arrange.TrimPanel)
	 */
	@Override
	protected void applyPanelTo(TimeRangePanel panel0) {
		// The node positions captured in setValues, or zero after a file load, become the time
		// panel's offset and duration.
		panel0.setOffsetMs(positionX);
		panel0.setDurationMs(positionY);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lorrodor.shasta.ui4.ItemPropertiesDialog#actionPerformed(java.awt.event
	 * .ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Runs the loader for the matching button, then forwards the event to the base class. With
		// flags at zero the URL case returns right after forwarding.
		if (e.getSource() == urlLoadButton) {
			loadUrl();

			if (RichTextDialog.flags == 0) {
				super.actionPerformed(e);
				return;
			}
		}

		if (e.getSource() == browseButton) {
			chooseFile();
		}

		super.actionPerformed(e);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#getCaption()
	 */
	@Override
	protected String getHelpKey() {
		return helpId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorrodor.shasta.ui4.ItemPropertiesDialog#selectedStyle()
	 */
	@Override
	public int getSelectedMinValue() {
		// For SetToCurrentAction the minimum is the movie's play time; other types defer to the
		// base class.
		if (getSelectedType() instanceof SetToCurrentAction) {
			return durationMs;
		}

		return super.getSelectedMinValue();
	}

	/**
	 * Static entry points that run the private applyOptions and promptResize on a given panel.
	 */
	public static void applyOptionsStatic(ActionPanel panel) {
		panel.applyOptions();
	}

	public static void promptResizeStatic(ActionPanel panel) {
		panel.promptResize();
	}

	/**
	 * Static accessors for resource texts and the logger resolved in the static initializer; each
	 * returns the stored value unchanged.
	 */
	public static String getDownloadStatusText() {
		return downloadStatusText;
	}

	public static String getDownloadProgressText() {
		return downloadProgressText;
	}

	public static String getMetadataLabel() {
		return metadataLabel;
	}

	public static String getUrlLoadTitle() {
		return urlLoadTitle;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static String getDownloadCompleteText() {
		return downloadCompleteText;
	}

	public static String getFrameRateDialogTitle() {
		return frameRateDialogTitle;
	}

	public static String getFrameRateMessage() {
		return frameRateMessage;
	}

	public static String getMovieFrameRateLabel() {
		return movieFrameRateLabel;
	}

	public static String getDocumentFrameRateLabel() {
		return documentFrameRateLabel;
	}

	public static String getFrameRateQuestion() {
		return frameRateQuestion;
	}

	public static String getKeepFrameRateLabel() {
		return keepFrameRateLabel;
	}

	public static String getChangeFrameRateLabel() {
		return changeFrameRateLabel;
	}

	public static String getFrameRateNote() {
		return frameRateNote;
	}

	public static String getMinimumFrameRateNote() {
		return minimumFrameRateNote;
	}

	public static String getFrameRateOkLabel() {
		return frameRateOkLabel;
	}

	public static String getFrameRateCancelLabel() {
		return frameRateCancelLabel;
	}

	public static String getFramesUnit() {
		return framesUnit;
	}

	/** Prepares an encoded key for {@link #decodeString(char[])}. */
	private static char[] xorPrepare(String string) {
		// toCharArray yields a fresh array, which decodeString then rewrites in place. Only a
		// single-character input is XORed here; longer inputs pass through unchanged.
		char[] xorchars = string.toCharArray();

		if (xorchars.length == 1) {
			xorchars[0] ^= 0x2d;
		}

		return xorchars;
	}

	/** Decodes an encoded key with a five-byte repeating XOR pattern. */
	private static String decodeString(char[] string) {
		char[] building = string;

		// For index i the key is picked by i % 5 from the five constants in the switch, so index 7
		// uses the case-2 constant, 109. pad serves as both selector and key, and the loop update
		// recomputes the selector.
		for (int i = 0, pad = 0, maxlen = building.length; i < maxlen; ++i, pad = i
				% 5) {
			char c = building[i];

			switch (pad) {
			case 0:
				pad = 28;
				break;
			case 1:
				pad = 119;
				break;
			case 2:
				pad = 109;
				break;
			case 3:
				pad = 12;
				break;
			default:
				pad = 45;
			}

			building[i] = (char) (c ^ pad);
		}

		String label = new String(building);
		// intern returns the canonical instance, so equal decoded texts share one String.
		return label.intern();
	}
}
