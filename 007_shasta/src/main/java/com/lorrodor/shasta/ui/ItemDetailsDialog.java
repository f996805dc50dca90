/*
 * Shows the details of one TreeItem in a resizable dialog. An icon sits on top, and below it is an
 * HtmlTextPane whose text showItem assembles from section headings and label/value rows. Which
 * sections appear depends on the item's runtime type and, for most of them, on isLoaded. Labels
 * and formats are static and resolved once at class load, from keys produced by decrypt. The
 * dialog registers with the Navigator in initialize and unregisters in dispose; while it is
 * registered, handleEvent redisplays the current item when a type 5 event's selection list holds
 * it.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.info.item.DetailedNode;
import com.lorrodor.shasta.info.item.DimensionedNode;
import com.lorrodor.shasta.info.item.FileEntry;
import com.lorrodor.shasta.info.item.TreeItem;
import com.lorrodor.shasta.info.item.ViewletDescriptor;
import com.lorrodor.shasta.info.item.ViewletStatsNode;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.SizeDimension;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.util.FormatUtils;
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

public class ItemDetailsDialog extends SingleButtonDialog implements
        ShastaEventListener {
	/**
	 * Holds the fixed text pieces used by the row, heading and emphasis helpers, plus the
	 * UIManager font key and the stats date pattern. This block must stay above statsDateFormat,
	 * because static initializers run in textual order and that field reads strings[13].
	 */
	private static final String[] strings;
	static {
		String[] parts = new String[14];
		parts[0] = decrypt(xorChars(""));
		parts[1] = decrypt(xorChars(""));
		parts[2] = decrypt(xorChars(""));
		parts[3] = decrypt(xorChars(""));
		parts[4] = decrypt(xorChars(""));
		parts[5] = decrypt(xorChars(""));
		parts[6] = decrypt(xorChars(""));
		parts[7] = decrypt(xorChars(""));
		parts[8] = decrypt(xorChars(""));
		parts[9] = decrypt(xorChars(""));
		parts[10] = decrypt(xorChars(""));
		parts[11] = decrypt(xorChars(""));
		parts[12] = decrypt(xorChars(""));
		parts[13] = decrypt(xorChars(""));
		strings = parts;
	}

	/**
	 * Each label below is looked up once through QResourceManager when the class loads, so a
	 * resource change after that is not seen by dialogs created later.
	 */
	private static final String title = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String sectionHeading = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String nameLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String descriptionLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String filePathLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String dateLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String fileSizeLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String fileSizeFormat = decrypt(xorChars(""));

	private static final String linkSectionHeading = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String linkTargetLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String linkDateLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String linkTypeLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String dimensionsLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String linkCountLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String quizSectionHeading = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String quizAttemptsLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String quizResultLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String quizResultFormat = decrypt(xorChars(""));

	private static final String noneText = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String lowerBoundLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String upperBoundLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String statsRowFormat = decrypt(xorChars(""));

	private static final String viewsLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String completionsLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String passedLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String passingGradeLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String timedOutLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String avgTimeLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String avgScoreLabel = QResourceManager.getInstance()
			.getString(decrypt(xorChars("")));

	private static final String avgCompletionTimeLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String lowestScoreLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String highestScoreLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	private static final String lastViewedLabel = QResourceManager
			.getInstance().getString(decrypt(xorChars("")));

	/**
	 * Static and not final, so this preferred scroll size is shared by every dialog instance; 340
	 * by 350 pixels is only the starting size, since the dialog is resizable.
	 */
	private static Dimension preferredSize = new Dimension(340, 350);

	/**
	 * Short date and time in the default locale, shared by the file, link, quiz and stats rows.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * Pattern for the per-entry stats headings, taken from strings[13], which is why strings must
	 * be filled first.
	 */
	private static final SimpleDateFormat statsDateFormat = new SimpleDateFormat(strings[13]);
	private static NumberFormat numberFormat = null;
	static {
		// Grouped digits with at most two decimals; in a locale with comma grouping, 1234.567
		// prints as 1,234.57 and a size of 1048576 as 1,048,576.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);
	}

	/**
	 * treeItem to show details for
	 */
	private TreeItem item;

	/**
	 * Both components are created only in createMainComponent, so showItem relies on that having
	 * run before it is called.
	 */
	private JLabel iconLabel;

	private HtmlTextPane detailsArea;

	/**
	 * Both constructors pass the shared title to SingleButtonDialog and then call initialize, so
	 * every instance listens to the Navigator from construction on.
	 */
	public ItemDetailsDialog(Dialog parent, boolean modal) {
		super(parent, title, modal);

		initialize();
	}

	public ItemDetailsDialog(Frame parent, boolean modal) {
		super(parent, title, modal);

		initialize();
	}

	/**
	 * Inserts the value twice, between the three fixed pieces strings[11], strings[10] and
	 * strings[12]; it is used for the two URLs of a stats node.
	 */
	private static String emphasize(String str) {
		return strings[11] + str + strings[10] + str + strings[12];
	}

	/**
	 * This registration is undone only by dispose, so a dialog that is never disposed stays
	 * registered with the Navigator.
	 */
	protected void initialize() {
		setResizable(true);

		Navigator.getInstance().addListener(this);
	}

	@Override
	public void dispose() {
		// Removing the listener before the super call keeps the Navigator from delivering
		// selection events to a disposed dialog.
		Navigator.getInstance().removeListener(this);

		super.dispose();
	}

	@Override
	protected JComponent createMainComponent() {
		// The icon goes in row 0 and the text in row 1. Only row 1 gets weights and BOTH fill, so
		// it takes all the extra space when the dialog grows, while the icon keeps its size at the
		// top left.
		JPanel component = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		component.setBackground(SystemColor.window);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;

		iconLabel = new JLabel();
		component.add(iconLabel, gbc);

		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The bottom inset is set only now, so it applies to the text pane but not to the icon
		// above it.
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;

		detailsArea = new HtmlTextPane();
		detailsArea.setFont(UIManager.getFont(strings[9]));
		// Non-opaque, so the panel's window background shows through behind the text.
		detailsArea.setOpaque(false);
		detailsArea.setEditable(false);
		detailsArea.setBorder(new EmptyBorder(0, 0, 0, 0));
		component.add(detailsArea, gbc);

		// The whole panel scrolls, the icon included, not just the text.
		JScrollPane scrollPane = new JScrollPane(component);
		scrollPane.setPreferredSize(preferredSize);

		return scrollPane;
	}

	/**
	 * Builds the complete text in one buffer and sets it once, so earlier content is replaced
	 * rather than added to. The item is stored for the identity check in handleEvent.
	 */
	public void showItem(TreeItem item) {
		boolean firstBreak = (LoggerFactory.stopFlag != 0);
		this.item = item;

		// The badge icon wins when present; otherwise the open icon is used, and if both are null
		// the label shows no icon.
		Icon icon = item.getBadgeIcon();
		if (icon == null) {
			icon = item.getOpenIcon();
		}
		iconLabel.setIcon(icon);

		// strings[0] opens the text and strings[3] closes it after all sections.
		StringBuffer result = new StringBuffer();
		result.append(strings[0]);

		appendHeading(result, sectionHeading);
		appendRow(result, nameLabel, item.getDisplayName());
		appendRow(result, descriptionLabel, item.getDescriptionText());

		if (item.isLoaded() && item instanceof FileEntry) {
			FileEntry fileEntry = (FileEntry) item;
			File file = fileEntry.getFile();
			if (file != null) {
				appendRow(result, filePathLabel, file.getAbsolutePath());
			}
			Date lastModified = fileEntry.getModifiedDate();
			if (lastModified != null) {
				String dateString = dateFormat.format(lastModified);
				appendRow(result, dateLabel, dateString);

			}
			// A size of -1 leaves the row out; any other value, zero included, is grouped by
			// numberFormat, so 2048 becomes 2,048 before it is passed to the size format.
			long size = fileEntry.getSize();
			if (size != -1) {
				String sizeStr = QResourceManager.getInstance().getFormattedString(
						fileSizeFormat, numberFormat.format(size));
				appendRow(result, fileSizeLabel, sizeStr);
			}
		}

		// Stats nodes are excluded here because their own section below adds a dimensions row,
		// which would otherwise appear twice. Unlike the other sections, this one does not require
		// isLoaded.
		if (!(item instanceof ViewletStatsNode)
				&& item instanceof DimensionedNode) {
			DimensionedNode dimensionedNode = (DimensionedNode) item;

			int width = dimensionedNode.getWidth();
			int height = dimensionedNode.getHeight();

			SizeDimension size = new SizeDimension(width, height);
			appendRow(result, dimensionsLabel, size.toString());
		}

		// A null author, date or description and a slide count of -1 each leave their row out, but
		// the heading is always added once the node is loaded.
		if (item.isLoaded() && item instanceof DetailedNode) {
			appendHeading(result, linkSectionHeading);

			DetailedNode detailedNode = (DetailedNode) item;

			String author = detailedNode.getAuthor();
			if (author != null) {
				appendRow(result, linkTargetLabel, author);
			}
			Date lastModified = detailedNode.getLastModified();
			if (lastModified != null) {
				String dateTimeStr = dateFormat.format(lastModified);
				appendRow(result, linkDateLabel, dateTimeStr);

			}
			String description = detailedNode.getDescription();
			if (description != null) {
				appendRow(result, linkTypeLabel, description);
			}
			int slideCount = detailedNode.getSlideCount();
			if (slideCount != -1) {
				String countStr = Integer.toString(slideCount);
				appendRow(result, linkCountLabel, countStr);
			}
		}

		if (item.isLoaded() && item instanceof ViewletDescriptor) {
			appendHeading(result, quizSectionHeading);

			ViewletDescriptor vlet = (ViewletDescriptor) item;

			appendRow(result, quizAttemptsLabel, Integer.toString(vlet
					.getAttemptCount()));

			String quizResultStr;
			// Only a locked descriptor shows a result. A null URL becomes an empty string and a
			// missing result date gives an empty date text, so the format always gets two non-null
			// arguments, such as a URL and "". Unlocked descriptors show noneText.
			if (vlet.isLocked()) {
				String viewletUrl = vlet.getViewletUrl();
				if (viewletUrl == null)
					viewletUrl = "";

				Date lastModified = vlet.getResultDate();
				String lockStr = "";
				if (lastModified != null) {
					lockStr = dateFormat.format(lastModified);
				}
				quizResultStr = strings[2] + QResourceManager.getInstance().getFormattedString(quizResultFormat,
						new Object[] { viewletUrl, lockStr }) + strings[1];
				if (firstBreak) {
					quizResultStr = noneText;
				}
			} else {
				quizResultStr = noneText;
			}
			appendRow(result, quizResultLabel, quizResultStr);
		}

		// This section is added whether or not the item is loaded.
		if (item instanceof ViewletStatsNode) {
			ViewletStatsNode vlet = (ViewletStatsNode) item;

			appendRow(result, linkTypeLabel, vlet.getAuthor());
			appendRow(result, dateLabel,
					dateFormat.format(vlet.getLastModified()));
			appendRow(result, linkCountLabel, Integer.toString(vlet
					.getSlideCount()));
			appendRow(result, dimensionsLabel, new SizeDimension(vlet.getWidth(), vlet.getHeight()).toString());
			appendRow(result, lowerBoundLabel, emphasize(vlet
					.getViewletUrl()));
			appendRow(result, upperBoundLabel, emphasize(vlet
					.getStatsUrl()));

			// Walks the vector from its last element to its first, so three entries appear in the
			// order 2, 1, 0. Each entry gets a heading built from its stats id and creation date,
			// followed by its rows.
			Vector stats = vlet.getStats();
			for (int i = stats.size() - 1; i >= 0; i--) {
				QViewletStats oneStats = (QViewletStats) stats.get(i);

				Date created = oneStats.getDate();
				appendHeading(result, QResourceManager.getInstance().getFormattedString(statsRowFormat,
						new Object[] { Integer.toString(oneStats.getStatsId()),
								statsDateFormat.format(created) }));

				appendRow(result, viewsLabel, Integer.toString(oneStats
						.getViews()));
				appendRow(result, completionsLabel, Integer
						.toString(oneStats.getCompletions()));
				appendRow(result, passedLabel, Integer.toString(oneStats
						.getPassed()));
				appendRow(result, passingGradeLabel, Integer
						.toString(oneStats.getPassingGrade()));
				appendRow(result, timedOutLabel, Integer.toString(oneStats
						.getTimedOut()));
				// Average times go through FormatUtils.formatMinutesSeconds, while the average
				// score, a double, is cut to two decimals by numberFormat; for example, 87.456
				// shows as 87.46.
				appendRow(result, avgTimeLabel, FormatUtils
						.formatMinutesSeconds(oneStats.getAvgTime()));
				double avgScore = oneStats.getAvgScore();
				appendRow(result, avgScoreLabel, numberFormat.format(avgScore));
				appendRow(result, avgCompletionTimeLabel, FormatUtils
						.formatMinutesSeconds(oneStats.getAvgCompletionTime()));
				appendRow(result, lowestScoreLabel, Integer.toString(oneStats
						.getLowestScore()));
				appendRow(result, highestScoreLabel, Integer.toString(oneStats
						.getHighestScore()));
				Date lastViewed = oneStats.getLastViewed();
				if (firstBreak) {
					detailsArea.setCaretPosition(0);
					return;
				}
				// A missing last-viewed date gives an empty value instead of leaving the row out.
				appendRow(result, lastViewedLabel, (lastViewed != null ? dateFormat
						.format(lastViewed)
						: ""));
			}
		}
		result.append(strings[3]);

		detailsArea.setText(result.toString());
		// Moving the caret to the start makes the pane open scrolled to the top, not at the end of
		// the new text.
		detailsArea.setCaretPosition(0);
	}

	/**
	 * The heading text is placed between strings[8] and strings[7] exactly as given.
	 */
	private void appendHeading(StringBuffer sb, String heading) {
		sb.append(strings[8]);
		sb.append(heading);
		sb.append(strings[7]);
	}

	/**
	 * Each row is strings[6], the label, strings[4], the value and strings[5]; StringBuffer
	 * appends a null value as the text "null".
	 */
	private void appendRow(StringBuffer sb, String label, String text) {
		sb.append(strings[6]);
		sb.append(label);
		sb.append(strings[4]);
		sb.append(text);
		sb.append(strings[5]);
	}

	/**
	 * Only event type 5 is handled, and all other types are ignored. Its data is cast to a
	 * LinkedList of TreeItems and compared by identity with the shown item, so an equal but
	 * distinct object does not trigger a refresh.
	 */
	public void handleEvent(ChangeEvent2 ev) {
		boolean jumpBackBreak = (LoggerFactory.stopFlag != 0);
		switch (ev.getType()) {
		case 5:
			LinkedList<TreeItem> selection = (LinkedList<TreeItem>) ev.getData();
			if (selection != null) {
				for (Iterator<TreeItem> iterator = selection.iterator(); iterator
						.hasNext();) {
					TreeItem listItem = iterator.next();
					if (listItem == item) {
						showItem(listItem);
						if (!jumpBackBreak) {
							break;
						}
					}
					if (jumpBackBreak) {
						break;
					}
				}
			}
			break;
		}
	}

	/**
	 * Turns the input into a char array. A one-character input is also XORed with 116 before
	 * decrypt processes it; other lengths pass through unchanged.
	 */
	private static char[] xorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 116;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by index modulo 5, cycling through U, f, p, ) and
	 * t; for example, index 7 gives 7 % 5 = 2 and uses 'p'. The array passed in is overwritten,
	 * and the result is interned so equal outputs share one String instance.
	 */
	private static String decrypt(char[] in) {
		int len = in.length;
		char[] out = in;
		for (int i = 0; i < len; ++i) {
			switch (i % 5) {
			case 0:
				out[i] ^= 'U';
				break;
			case 1:
				out[i] ^= 'f';
				break;
			case 2:
				out[i] ^= 'p';
				break;
			case 3:
				out[i] ^= ')';
				break;
			case 4:
				out[i] ^= 't';
				break;
			}
		}
		return (new String(out)).intern();
	}
}
