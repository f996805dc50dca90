/*
 * Shows the details of one tree node in a resizable dialog. createContent builds an icon label
 * above a read-only HTML text pane inside a scroll pane, and showItem fills them with one markup
 * string whose rows and headers depend on which interfaces the node implements. The dialog
 * registers with the AppModel singleton when constructed and unregisters in dispose; while
 * registered, onEvent redraws the shown node when a type 5 event lists that same instance. Label
 * texts are looked up once, at class load, through QResourceManager. showItem needs createContent
 * to have run first, because it uses the components that method creates.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ResolutionSize;
import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.viewletcentral.QViewletStats;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The ItemDetailDialog class displays information about a single tree item.
 */
public class ItemDetailDialog extends SingleButtonDialog implements ItemEventListener {
	/**
	 * Each label is a resource lookup whose key is built by passing a literal through prepare and
	 * then decode, so these fields depend on those helpers and are fixed for the life of the
	 * class.
	 */
	final static private String title = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String itemNameLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String itemTypeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String itemSizeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String filePathLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String dateLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String sizeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	/**
	 * Unlike most fields here, this pattern and statsFormat, statsLineFormat and dayFormat's
	 * pattern are used directly rather than looked up; they are later given to getFormattedString
	 * or SimpleDateFormat.
	 */
	final static private String bytesFormat = decode(prepare(""));
	final static private String headerLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String urlLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String publishedLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String descriptionLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String dimensionsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String durationLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String statsHeader = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String attemptsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String scoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String statsFormat = decode(prepare(""));
	final static private String noStatsText = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String startTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String endTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String statsLineFormat = decode(prepare(""));
	final static private String viewsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String completionsLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String passedLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String passingGradeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String timedOutLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String avgTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String avgScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String avgCompletionTimeLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String lowestScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String highestScoreLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	final static private String lastViewedLabel = QResourceManager.getInstance().getString(decode(prepare("")));
	/**
	 * Applied to the scroll pane as its preferred size, 340 by 350 pixels.
	 */
	static private Dimension preferredSize = new Dimension(340, 350);
	/**
	 * Short date and short time in the default locale; shared by every date row in showItem.
	 */
	final static private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	final static private SimpleDateFormat dayFormat = new SimpleDateFormat(decode(prepare("")));
	static private NumberFormat numberFormat = null;
	private TreeNode currentItem;
	private JLabel iconLabel;
	private HtmlTextPane textArea;

	static {
		// Static initializers run in textual order, so the field has already been set to null here
		// and this branch runs once at class load.
		if (numberFormat == null) {
			numberFormat = NumberFormat.getNumberInstance();
			// Grouping plus at most two fraction digits: in an English locale, 1234567 becomes
			// "1,234,567" and 3.5 stays "3.5".
			numberFormat.setGroupingUsed(true);
			numberFormat.setMaximumFractionDigits(2);
		}
	}

	/**
	 * Constructor for the ItemDetailDialog object
	 *
	 * @param dialog	Parent dialog
	 * @param modal	Whether to display modal
	 */
	public ItemDetailDialog(Dialog dialog, boolean modal) {
		// The title is static, so it is available before any instance state exists.
		super(dialog, title, modal);
		// Registration happens only after the superclass constructor has finished.
		initialize();
	}

	/**
	 * Constructor for the ItemDetailDialog object
	 *
	 * @param frame		Parent frame
	 * @param modal	Whether to display modal
	 */
	public ItemDetailDialog(Frame frame, boolean modal) {
		super(frame, title, modal);
		initialize();
	}

	/**
	 * Puts the same string in twice, between a prefix, a separator and a suffix. For example, "u"
	 * gives prefix + "u" + separator + "u" + suffix. It is used for the two URL rows of a
	 * StatsViewletItem.
	 */
	private static String wrapText(String string) {
		final String prefix = decode(prepare(""));
		final String separator = decode(prepare(""));
		final String suffix = decode(prepare(""));
		return (prefix + string + separator + string + suffix);
	}

	/**
	 * Makes the dialog resizable and registers it for item events.
	 */
	protected void initialize() {
		setResizable(true);
		AppModel appModel = AppModel.getInstance();
		// This adds a reference from the AppModel singleton to the dialog, and it stays until
		// dispose removes it.
		appModel.addListener(this);
	}

	/**
	 * Unregisters the dialog from item events and disposes of it.
	 */
	@Override
	public void dispose() {
		AppModel appModel = AppModel.getInstance();
		// Without this, the model would keep calling onEvent on a dialog that has been closed.
		appModel.removeListener(this);
		super.dispose();
	}

	/**
	 * Create the actual content.
	 *
	 * @return	The newly created component
	 */
	@Override
	protected JComponent createContent() {
		JPanel containingPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gb = new GridBagConstraints();
		containingPanel.setBackground(SystemColor.window);
		gb.gridx = 0;
		gb.gridy = 0;
		// The same constraints object is reused for both rows, so the top, left and right insets
		// of 5 set here also apply to the text pane.
		gb.anchor = GridBagConstraints.NORTHWEST;
		gb.insets.top = 5;
		gb.insets.left = 5;
		gb.insets.right = 5;
		iconLabel = new JLabel();
		containingPanel.add(iconLabel, gb);
		gb.gridy++;
		// Only the second row gets weight and BOTH fill, so the text pane takes all extra space
		// and the icon keeps its natural size in the top-left corner.
		gb.weightx = 1;
		gb.weighty = 1;
		gb.insets.bottom = 5;
		gb.fill = GridBagConstraints.BOTH;
		textArea = new HtmlTextPane();
		// The font is looked up in the UIManager defaults by a key built with prepare and decode.
		textArea.setFont(UIManager.getFont(decode(prepare(""))));
		// With the pane non-opaque and borderless, the panel's window background shows through.
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setBorder(new EmptyBorder(0, 0, 0, 0));
		containingPanel.add(textArea, gb);
		JScrollPane scrollPane = new JScrollPane(containingPanel);
		scrollPane.setPreferredSize(preferredSize);
		return scrollPane;
	}

	/**
	 * Show a specific TreeNode item
	 *
	 * @param treeNode	The item to show
	 */
	public void showItem(TreeNode treeNode) {
		// The node is stored so that onEvent can tell whether a change event concerns the item
		// shown.
		currentItem = treeNode;
		Icon icon = treeNode.getIcon();
		if (icon == null) {
			// The large icon is used only when the normal icon is null.
			icon = treeNode.getLargeIcon();
		}
		iconLabel.setIcon(icon);
		// The text is assembled from an opening fragment, the rows and headers added below and a
		// closing fragment, and is set on the pane in one call.
		StringBuffer buffer = new StringBuffer();
		buffer.append(decode(prepare("")));
		appendHeader(buffer, itemNameLabel);
		appendRow(buffer, itemTypeLabel, treeNode.getTitle());
		appendRow(buffer, itemSizeLabel, treeNode.getDescription());
		if (treeNode.isViewable() && (treeNode instanceof FileBacked)) {
			FileBacked fileBacked = (FileBacked) treeNode;
			File file = fileBacked.getFile();
			if (file != null) {
				appendRow(buffer, filePathLabel, file.getAbsolutePath());
			}
			Date date = fileBacked.getDate();
			if (date != null) {
				appendRow(buffer, dateLabel, dateTimeFormat.format(date));
			}
			long size = fileBacked.getSize();
			// A size of -1 is treated as absent, so no size row is added.
			if (size != -1) {
				// The byte count is grouped by numberFormat before it is put into bytesFormat, so
				// 2048 shows as "2,048" in an English locale.
				appendRow(buffer, sizeLabel, QResourceManager.getInstance().getFormattedString(bytesFormat, numberFormat.format(size)));
			}
		}
		// StatsViewletItem nodes are skipped here because the StatsViewletItem block below adds
		// its own dimensions row; otherwise that row would appear twice.
		if (!(treeNode instanceof StatsViewletItem) && (treeNode instanceof Sized)) {
			Sized sized = (Sized) treeNode;
			int width = sized.getWidth();
			int height = sized.getHeight();
			ResolutionSize item = new ResolutionSize(width, height);
			appendRow(buffer, dimensionsLabel, item.toString());
		}
		if (treeNode.isViewable() && (treeNode instanceof ViewletInfo)) {
			appendHeader(buffer, headerLabel);
			ViewletInfo info = (ViewletInfo) treeNode;
			// Each ViewletInfo getter is shown under the label it is paired with here, and a null
			// or -1 result leaves out that row.
			String title = info.getTitle3();
			if (title != null) {
				appendRow(buffer, urlLabel, title);
			}
			Date date = info.getDate2();
			if (date != null) {
				appendRow(buffer, publishedLabel, dateTimeFormat.format(date));
			}
			String author = info.getAuthor();
			if (author != null) {
				appendRow(buffer, descriptionLabel, author);
			}
			int duration = info.getRating();
			if (duration != -1) {
				appendRow(buffer, durationLabel, Integer.toString(duration));
			}
		}
		if (treeNode.isViewable() && (treeNode instanceof ViewletProperties)) {
			appendHeader(buffer, statsHeader);
			ViewletProperties viewletProperties = (ViewletProperties) treeNode;
			appendRow(buffer, attemptsLabel, Integer.toString(viewletProperties.getViewCount()));
			String scoreString;
			// For a published node, owner and created date fill statsFormat, with null values
			// replaced by empty strings. The result is then wrapped in fixed fragments. An
			// unpublished node shows noStatsText instead.
			if (viewletProperties.isPublished()) {
				String owner = viewletProperties.getOwner();
				if (owner == null) {
					owner = "";
				}
				Date created = viewletProperties.getCreated();
				String createdString = "";
				if (created != null) {
					createdString = dateTimeFormat.format(created);
				}
				scoreString = QResourceManager.getInstance().getFormattedString(statsFormat, new Object[]{owner, createdString});
				scoreString = decode(prepare("")) + scoreString + decode(prepare(""));
			} else {
				scoreString = noStatsText;
			}
			appendRow(buffer, scoreLabel, scoreString);
		}
		if (treeNode instanceof StatsViewletItem) {
			StatsViewletItem viewletItem = (StatsViewletItem) treeNode;
			appendRow(buffer, descriptionLabel, viewletItem.getAuthor());
			appendRow(buffer, dateLabel, dateTimeFormat.format(viewletItem.getLastModified()));
			appendRow(buffer, durationLabel, Integer.toString(viewletItem.getSlideCount()));
			ResolutionSize item = new ResolutionSize(viewletItem.getWidth(), viewletItem.getHeight());
			appendRow(buffer, dimensionsLabel, item.toString());
			appendRow(buffer, startTimeLabel, wrapText(viewletItem.getViewletUrl()));
			appendRow(buffer, endTimeLabel, wrapText(viewletItem.getStatsUrl()));
			Vector stats = viewletItem.getStats();
			// The vector is walked from its last element to its first, so the element at the
			// highest index is listed first. Each entry gets a header built from its id and day,
			// followed by its counters.
			for (int i = stats.size() - 1; i >= 0; --i) {
				QViewletStats viewletStats = (QViewletStats) stats.get(i);
				Date date = viewletStats.getDate();
				appendHeader(buffer, QResourceManager.getInstance().getFormattedString(statsLineFormat, new Object[]{Integer.toString(viewletStats.getStatsId()), dayFormat.format(date)}));
				appendRow(buffer, viewsLabel, Integer.toString(viewletStats.getViews()));
				appendRow(buffer, completionsLabel, Integer.toString(viewletStats.getCompletions()));
				appendRow(buffer, passedLabel, Integer.toString(viewletStats.getPassed()));
				appendRow(buffer, passingGradeLabel, Integer.toString(viewletStats.getPassingGrade()));
				appendRow(buffer, timedOutLabel, Integer.toString(viewletStats.getTimedOut()));
				// Times go through Texts.formatMinutesSeconds, while the average score uses
				// numberFormat and so keeps up to two decimals.
				appendRow(buffer, avgTimeLabel, Texts.formatMinutesSeconds(viewletStats.getAvgTime()));
				double avg = viewletStats.getAvgScore();
				appendRow(buffer, avgScoreLabel, numberFormat.format(avg));
				appendRow(buffer, avgCompletionTimeLabel, Texts.formatMinutesSeconds(viewletStats.getAvgCompletionTime()));
				appendRow(buffer, lowestScoreLabel, Integer.toString(viewletStats.getLowestScore()));
				appendRow(buffer, highestScoreLabel, Integer.toString(viewletStats.getHighestScore()));
				Date lastViewed = viewletStats.getLastViewed();
				// A null last-viewed date gives an empty cell rather than leaving the row out, so
				// every stats block has the same rows.
				appendRow(buffer, lastViewedLabel, (lastViewed != null) ? dateTimeFormat.format(lastViewed) : "");
			}
		}
		buffer.append(decode(prepare("")));
		textArea.setText(buffer.toString());
		// Moves the caret to the start so the scroll pane shows the top of the new text instead of
		// the end.
		textArea.setCaretPosition(0);
	}

	/**
	 * Adds one header: a fixed opening fragment, the header text as given, then a fixed closing
	 * fragment.
	 */
	private void appendHeader(StringBuffer buffer, String header) {
		buffer.append(decode(prepare("")));
		buffer.append(header);
		buffer.append(decode(prepare("")));
	}

	/**
	 * Adds one label/value row wrapped in three fixed fragments. The header and value are appended
	 * as they are, so a null value is appended by StringBuffer as the text "null".
	 */
	private void appendRow(StringBuffer buffer, String header, String value) {
		buffer.append(decode(prepare("")));
		buffer.append(header);
		buffer.append(decode(prepare("")));
		buffer.append(value);
		buffer.append(decode(prepare("")));
	}

	/**
	 * Refreshes the shown item when it is among the items of the event.
	 *
	 * @param changeEvent2	The event
	 */
	@Override
	public void onEvent(ChangeEvent2 changeEvent2) {
		int operation = changeEvent2.getType();
		// Only type 5 is handled; every other type is ignored.
		switch (operation) {
			case 5:
				LinkedList currentList = (LinkedList) changeEvent2.getData();
				if (currentList != null) {
					for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
						TreeNode treeNode = (TreeNode) iterator.next();
						// The match is by reference rather than equals, so only the very instance
						// passed to showItem triggers a redraw. The loop stops at the first match.
						if (treeNode == currentItem) {
							showItem(treeNode);
							break;
						}
					}
				}
				break;
		}
	}

	/**
	 * First step of decoding an obfuscated string literal.
	 */
	private static char[] prepare(String string) {
		char[] chars = string.toCharArray();
		// Only a string of exactly one character is changed here, by XOR with 0x58. Strings of any
		// other length pass through unchanged to decode.
		if (chars.length == 1) {
			chars[0] ^= 0x58;
		}
		return chars;
	}

	/**
	 * Second step of decoding an obfuscated string literal: XORs each char with a repeating key.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// key 27, and index 9 gives 4, so key 88.
			switch (index % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 88;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the canonical String instance, so equal results share one object.
		return new String(chars).intern();
	}
}
