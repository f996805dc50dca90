/*
 * Shows details of the file selected in a PersistentFileChooser beside the chooser: a thumbnail,
 * keywords, a count, the path, dimensions, and created and modified times. The panel registers as
 * a property listener on the chooser, and matching change events reach showFile. showFile clears
 * every field, fills the path and modified time from the file itself, and fills the rest from the
 * file's metadata when DocumentManager has a handler for it. A toggle button, through
 * AccessoryToggleListener and updateExpanded, hides or shows the details, resizes the enclosing
 * window by their width and stores the hidden state per folder name in PreferenceStore.
 */
package com.lorrodor.shasta.fileinfo;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.metadata.ItemMetadata;
import com.lorrodor.shasta.metadata.MetadataFiles;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Reacts to chooser events only while the details are visible; every hide or show goes through
 * setExpanded so the window size, button icon and stored preference change together.
 */
final class FileInfoPanel extends JPanel implements PropertyChangeListener {

	private static final Logger
		logger = LoggerFactory.getLogger(FileInfoPanel.decodeKey(encodeKey("")));

	/**
	 * Label texts are looked up from QResourceManager once, when the class loads, and are shared
	 * by every instance.
	 */
	private static final String
		keywordsText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey(""))),
		countText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey(""))),
		pathText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey(""))),
		dimensionsText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey(""))),
		createdText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey(""))),
		modifiedText = QResourceManager.getInstance().getString(FileInfoPanel.decodeKey(encodeKey("")));

	/**
	 * Short date and short time in the default locale; DateFormat is not synchronized, so this
	 * shared instance must not be used by two threads at once.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(
		DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * Which of these two icons means shown or hidden depends on side and on
	 * LoggerFactory.stopFlag; see the constructor and setExpanded.
	 */
	private static final Icon
		openIcon = QResourceManager.getInstance().getImage(FileInfoPanel.decodeKey(encodeKey(""))),
		closedIcon = QResourceManager.getInstance().getImage(FileInfoPanel.decodeKey(encodeKey("")));

	private PersistentFileChooser selectionModel;
	private JPanel infoPanel;
	private JLabel previewLabel;
	private JTextField
		keywordsField,
		countField,
		pathField,
		dimensionsField,
		createdField,
		modifiedField;

	/**
	 * Edge of the chooser the details occupy; fixed in the constructor, and it decides whether a
	 * resize also moves the window's x and which icon is shown.
	 */
	private Side side;
	private JButton toggleButton;
	/**
	 * Built from the chooser's folder name plus keys[1], so each folder name remembers its own
	 * hidden flag.
	 */
	private String prefKey;

	/**
	 * Used below by index: 0 the selection property name, 1 the preference suffix, 2, 3 and 4 the
	 * width, count and height attribute names, 5 the debug message, 6 the thumbnail child name, 7
	 * the keyword separator.
	 */
	private static final String[] keys = {
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey("")),
		FileInfoPanel.decodeKey(encodeKey(""))
	};

	public FileInfoPanel(PersistentFileChooser selectionModel) {
		super(new GridBagLayout());

		// Read once here; setExpanded, createField and showFile read LoggerFactory.stopFlag again
		// themselves.
		boolean mirrored = (LoggerFactory.stopFlag != 0);

		this.selectionModel = selectionModel;
		// Registering here means selection events arrive from now on, even before this panel is
		// added to a window.
		selectionModel.addPropertyChangeListener(this);

		setBorder(new EmptyBorder(0, 10, 0, 0));

		// With Aqua the details go on the left, or on the right when stopFlag is nonzero; with any
		// other look and feel they go on the right.
		if (QSystemUtilities.isAquaLookAndFeel()) {
			this.side = Side.LEFT;
			if (mirrored) {
				this.side = Side.RIGHT;
				BaseAction.toggled = !BaseAction.toggled;
			}
		}
		else {
			this.side = Side.RIGHT;
		}

		infoPanel = new JPanel(new GridBagLayout());

		GridBagConstraints tempConstraints = new GridBagConstraints();
		// The preview occupies row 0 and spans both columns, above the label and value pairs.
		tempConstraints.gridx = 0;
		tempConstraints.gridy = 0;
		tempConstraints.gridwidth = 2;
		tempConstraints.anchor = GridBagConstraints.NORTHWEST;

		previewLabel = new JLabel();
		previewLabel.setVerticalAlignment(SwingConstants.CENTER);
		previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		previewLabel.setPreferredSize(Page.thumbnailSize);
		previewLabel.setMinimumSize(Page.thumbnailSize);
		previewLabel.setOpaque(true);
		CompoundBorder border = new CompoundBorder(
			new LineBorder(SystemColor.controlDkShadow, 1),
			new LineBorder(SystemColor.window, 4));
		previewLabel.setBorder(border);

		previewLabel.setBorder(LineBorder.createBlackLineBorder());

		infoPanel.add(previewLabel, tempConstraints);

		tempConstraints.anchor = GridBagConstraints.NORTHWEST;
		tempConstraints.gridy = 1;
		tempConstraints.gridwidth = 1;
		// Row 1 gets a 6-pixel top gap; the rows after it use 3.
		tempConstraints.insets.top = 6;

		JLabel leftLabel = new JLabel(keywordsText);
		infoPanel.add(leftLabel, tempConstraints);

		tempConstraints.gridy++;
		tempConstraints.insets.top = 3;
		leftLabel = new JLabel(countText);
		infoPanel.add(leftLabel, tempConstraints);

		tempConstraints.gridy++;
		leftLabel = new JLabel(pathText);
		infoPanel.add(leftLabel, tempConstraints);

		tempConstraints.gridy++;
		leftLabel = new JLabel(dimensionsText);
		infoPanel.add(leftLabel, tempConstraints);

		tempConstraints.gridy++;
		leftLabel = new JLabel(createdText);
		infoPanel.add(leftLabel, tempConstraints);

		tempConstraints.gridy++;
		leftLabel = new JLabel(modifiedText);
		infoPanel.add(leftLabel, tempConstraints);

		// Values go in column 1, starting again at row 1 so each field sits beside its label, with
		// a 4-pixel gap.
		tempConstraints.gridx = 1;
		tempConstraints.gridy = 1;
		tempConstraints.insets.top = 6;
		tempConstraints.insets.left = 4;

		keywordsField = createField();
		infoPanel.add(keywordsField, tempConstraints);

		tempConstraints.gridy++;
		tempConstraints.insets.top = 3;
		countField = createField();
		infoPanel.add(countField, tempConstraints);

		tempConstraints.gridy++;
		pathField = createField();
		infoPanel.add(pathField, tempConstraints);

		tempConstraints.gridy++;
		dimensionsField = createField();
		infoPanel.add(dimensionsField, tempConstraints);

		tempConstraints.gridy++;
		createdField = createField();
		infoPanel.add(createdField, tempConstraints);

		tempConstraints.gridy++;
		modifiedField = createField();
		infoPanel.add(modifiedField, tempConstraints);

		tempConstraints.gridx = 0;
		tempConstraints.gridy++;
		tempConstraints.insets.left = 0;
		tempConstraints.insets.top = 0;
		tempConstraints.fill = GridBagConstraints.VERTICAL;
		tempConstraints.weighty = 1.0;

		// Glue in row 7 with weighty 1 takes any extra height, keeping the rows packed at the top.
		infoPanel.add(Box.createGlue(), tempConstraints);

		GridBagConstraints constraints = new GridBagConstraints();

		toggleButton = new JButton(openIcon);
		if (QSystemUtilities.isWindowsLookAndFeel()) {
			toggleButton.setMargin(new Insets(60, 3, 60, 3));

			if (mirrored && QSystemUtilities.isAquaLookAndFeel()) {
				toggleButton.setMargin(new Insets(60, 1, 60, 1));
			}
		}
		else if (QSystemUtilities.isAquaLookAndFeel()) {
			toggleButton.setMargin(new Insets(60, 1, 60, 1));
		}

		toggleButton.addActionListener(new AccessoryToggleListener(this));

		// The preference read here is written back by setExpanded under the same key.
		prefKey = this.selectionModel.getFolderName() + keys[1];

		PreferenceStore prefStore = PreferenceStore.getInstance();

		// Defaults to shown when nothing has been stored for this folder name.
		boolean defaultHidden = prefStore.getBooleanOrDefault(prefKey, false);

		// On the left side the open icon marks hidden details; on the right side the closed icon
		// does. A nonzero stopFlag swaps the left-side choice.
		if (defaultHidden) {
			if (side == Side.LEFT) {
				toggleButton.setIcon(openIcon);
				if (mirrored) {
					toggleButton.setIcon(closedIcon);
				}
			}
			else {
				toggleButton.setIcon(closedIcon);
			}

			infoPanel.setVisible(false);
		}

		// When stopFlag is nonzero this block also runs after the hidden branch, so the details
		// end up visible whatever the stored preference says.
		if (!defaultHidden || mirrored) {
			if (side == Side.LEFT) {
				toggleButton.setIcon(closedIcon);
				if (mirrored) {
					toggleButton.setIcon(openIcon);
				}
			}
			else {
				toggleButton.setIcon(openIcon);
			}

			infoPanel.setVisible(true);
		}

		// Right side: details in column 0, button in column 1, so the button sits at the outer
		// edge.
		if (side == Side.RIGHT) {
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.NORTHEAST;
			constraints.weighty = 1.0;
			constraints.insets.right = 10;

			add(infoPanel, constraints);

			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.weightx = 0.0;
			constraints.insets.right = 0;

			add(toggleButton, constraints);

			// Adding a component that is already in this container moves it, so these two adds
			// swap the columns into the left-side order.
			if (mirrored) {
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.anchor = GridBagConstraints.CENTER;
				constraints.insets.right = 10;

				add(toggleButton, constraints);

				constraints.gridx = 1;
				constraints.fill = GridBagConstraints.VERTICAL;
				constraints.anchor = GridBagConstraints.NORTHEAST;
				constraints.weighty = 1.0;
				constraints.insets.right = 0;

				add(infoPanel, constraints);
			}

			// Ends the constructor so the left-side layout below is skipped.
			return;
		}
		else {
			// Left side: button in column 0, details in column 1 filling the height.
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.insets.right = 10;

			add(toggleButton, constraints);

			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.anchor = GridBagConstraints.NORTHEAST;
			constraints.weighty = 1.0;
			constraints.insets.right = 0;

			add(infoPanel, constraints);

		}
	}

	/**
	 * Read-only, borderless and transparent, so the field looks like a label whose text can still
	 * be selected and scrolled.
	 */
	private JTextField createField() {
		JTextField result = new JTextField();
		result.setBorder(null);
		result.setEditable(false);
		result.setOpaque(false);

		Dimension fieldSize = result.getPreferredSize();

		if (QSystemUtilities.isAquaLookAndFeel()) {
			// Only the width is forced, to 130 on Aqua (90 when stopFlag is nonzero) and 90
			// elsewhere; the height stays at the field's default.
			fieldSize.width = 130;
			if ((LoggerFactory.stopFlag != 0)) {
				fieldSize.width = 90;
			}
		}
		else {
			fieldSize.width = 90;
		}

		result.setPreferredSize(fieldSize);

		return result;
	}

	/**
	 * Collapsing shrinks the window by the details' preferred width. On the left side with
	 * stopFlag zero it also moves x right, so the right edge stays put: x 100, width 600, details
	 * 200 gives x 300, width 400. Nothing changes when there is no window ancestor.
	 */
	private void setExpanded(boolean aState) {
		boolean mirrored = (LoggerFactory.stopFlag != 0);

		if (!aState) {
			Window window = SwingUtilities.getWindowAncestor(this);

			if (window != null) {
				Dimension infoSize = infoPanel.getPreferredSize();
				Rectangle bounds = window.getBounds();
				bounds = side == Side.LEFT && !mirrored
					? new Rectangle(bounds.x + infoSize.width, bounds.y,
										 bounds.width - infoSize.width, bounds.height)
					: new Rectangle(bounds.x, bounds.y,
										 bounds.width - infoSize.width, bounds.height);
				window.setBounds(bounds);

				infoPanel.setVisible(false);

				if (side == Side.LEFT) {
					toggleButton.setIcon(openIcon);
					if (mirrored) {
						toggleButton.setIcon(closedIcon);
					}
				}
				else {
					toggleButton.setIcon(closedIcon);
				}

				PreferenceStore prefStore = PreferenceStore.getInstance();
				prefStore.setBoolean(prefKey, true);
			}

			// With stopFlag zero, collapsing ends here; otherwise control goes on into the
			// expanding steps below.
			if (!mirrored) {
				return;
			}
		}

		Window window = SwingUtilities.getWindowAncestor(this);

		if (window != null) {
			Dimension infoSize = infoPanel.getPreferredSize();
			Rectangle bounds = window.getBounds();

			// Expanding reverses the collapse: on the left side with stopFlag zero, x 300 and
			// width 400 with details 200 become x 100 and width 600.
			bounds = side == Side.LEFT && !mirrored
				? new Rectangle(bounds.x - infoSize.width, bounds.y,
									 bounds.width + infoSize.width, bounds.height)
				: new Rectangle(bounds.x, bounds.y,
									 bounds.width + infoSize.width, bounds.height);
			// The bounds are passed to WindowUtils.keepOnScreen before they are applied to the
			// window.
			WindowUtils.keepOnScreen(bounds);
			window.setBounds(bounds);

			infoPanel.setVisible(true);

			if (side == Side.LEFT) {
				toggleButton.setIcon(closedIcon);
				if (mirrored) {
					toggleButton.setIcon(openIcon);
				}
			}
			else {
				toggleButton.setIcon(openIcon);
			}

			PreferenceStore prefStore = PreferenceStore.getInstance();
			prefStore.setBoolean(prefKey, false);
		}

		// Selection events are ignored while the details are hidden, so the current selection is
		// shown again here.
		File file = selectionModel.getSelectedFile();
		showFile(file);
	}

	/**
	 * Grows only the width by the details' preferred width, and only on Aqua with the details
	 * visible; the window's position is left unchanged.
	 */
	public void widenWindow() {
		if (QSystemUtilities.isAquaLookAndFeel() && infoPanel.isVisible()) {
			Window window = SwingUtilities.getWindowAncestor(this);

			if (window != null) {
				Dimension infoSize = infoPanel.getPreferredSize();
				Dimension windowSize = window.getSize();
				windowSize = new Dimension(
					windowSize.width + infoSize.width, windowSize.height);

				window.setSize(windowSize);
			}
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		// While hidden, showFile is skipped; setExpanded catches up when the details are shown
		// again.
		if (!infoPanel.isVisible()) {
			return;
		}

		if (e.getPropertyName().equals(keys[0])) {
			File file = (File)e.getNewValue();
			showFile(file);
		}
	}

	private void showFile(File file) {
		boolean mirrored = (LoggerFactory.stopFlag != 0);

		// Every field is cleared first, so a file with missing data never shows values left over
		// from the previous selection.
		previewLabel.setIcon(null);
		keywordsField.setText("");
		countField.setText("");
		pathField.setText("");
		dimensionsField.setText("");
		createdField.setText("");
		modifiedField.setText("");

		if (file == null) {
			return;
		}

		// The path and modified time come from the File itself and are filled for any non-null
		// file, even one without metadata.
		pathField.setText(FileUtils.getDisplayPath(file));
		pathField.setCaretPosition(0);

		Date modifiedDate = new Date(file.lastModified());
		modifiedField.setText(dateFormat.format(modifiedDate));
		modifiedField.setCaretPosition(0);

		// The remaining fields are read from metadata only for files DocumentManager has a handler
		// for; any other file shows just the path and modified time.
		if (DocumentManager.getInstance().findHandler(file) == null) {
			return;
		}

		try {
			InputStream in = null;
			ItemMetadata metadata = null;

			try {
				in = new BufferedInputStream(new FileInputStream(file));
				metadata = MetadataFiles.readMetadata(in);
				// Closing here lets a close failure reach the outer catch; closeQuietly in finally
				// still closes the stream when readMetadata throws.
				in.close();
			}
			finally {
				StreamUtils.closeQuietly(in);
			}

			// With no metadata, the created, keywords, dimensions, count and preview fields stay
			// empty.
			if (metadata == null) {
				return;
			}

			Date created = metadata.getCreated();

			createdField.setText(created == null
				? "" : dateFormat.format(created));
			createdField.setCaretPosition(0);

			Collection<String> keywords = metadata.getKeywords();

			if (keywords != null) {
				// Keywords are joined with the keys[7] separator between entries, so ["a", "b"]
				// gives "a", the separator, then "b". When stopFlag is nonzero the loop stops at
				// once and the field keeps its cleared text.
				StringBuffer keywordsList = new StringBuffer();
				boolean interrupted = false;
				for (String keyword : keywords) {
					if (mirrored) {
						interrupted = true;
						break;
					}
					if (keywordsList.length() != 0) {
						keywordsList.append(keys[7]);
					}
					keywordsList.append(keyword);
				}

				if (!interrupted) {
					keywordsField.setText(keywordsList.toString());
				}
				keywordsField.setCaretPosition(0);
			}

			Namespace ns = Bundle.namespace;

			Element archive = metadata.getDataElement();
			if (archive != null) {
				int width = 0, height = 0;

				// A missing attribute leaves its value at 0: no width attribute and a height of
				// 300 give SizeValue(0, 300). JDOM's getIntValue throws on a non-integer value,
				// which ends this method through the catch below.
				Attribute attr = archive.getAttribute(keys[2], ns);
				if (attr != null) {
					width = attr.getIntValue();
				}
				attr = archive.getAttribute(keys[4], ns);
				if (attr != null) {
					height = attr.getIntValue();
				}

				SizeValue size = new SizeValue(width, height);
				dimensionsField.setText(size.toString());
				dimensionsField.setCaretPosition(0);

				int count = 0;

				// The count shows 0 when its attribute is absent.
				attr = archive.getAttribute(keys[3], ns);
				if (attr != null) {
					count = attr.getIntValue();
				}
				countField.setText(Integer.toString(count));
				countField.setCaretPosition(0);

				ImageIcon icon = null;

				// The preview stays empty when there is no thumbnail child or its image data gives
				// null.
				Element thumbnailElement = archive.getChild(keys[6], ns);
				if (thumbnailElement != null) {
					BufferedImage image = XmlValueConverter.getImageData(thumbnailElement);
					if (image != null) {
						icon = new ImageIcon(image);
					}
				}

				previewLabel.setIcon(icon);
			}
		}
		catch (Exception exc) {
			// Any failure while reading or parsing is logged at debug level only; fields already
			// filled keep their values and the rest stay empty.
			logger.debug(keys[5]);
		}
	}

	// Access points for the toggle listener.
	static JPanel getInfoPanel(FileInfoPanel panel) {
		return panel.infoPanel;
	}

	static void updateExpanded(FileInfoPanel panel, boolean expanded) {
		// Runs the full hide or show routine, including the window resize and the preference
		// write.
		panel.setExpanded(expanded);
	}

	// Single-character keys get an extra XOR before decoding.
	private static char[] encodeKey(String key) {
		char[] chars = key.toCharArray();
		// Only one-character input is changed; input of any other length is returned as its plain
		// character array.
		if (chars.length == 1) {
			chars[0] ^= '-';
		}
		return chars;
	}

	// XORs each character with a repeating five-character key.
	private static String decodeKey(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			// The key position cycles with i modulo 5, so character 6 uses the same key character
			// as character 1.
			chars[i] ^= "Nj}[-".charAt(i % 5);
		}

		// intern returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}

} // end class
