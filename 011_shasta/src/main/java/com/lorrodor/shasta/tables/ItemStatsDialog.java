/*
 * Shows a resizable dialog that renders the details of one library node as text in an
 * HtmlTextPane, below the node's icon. showItem builds the whole text in a StringBuffer from
 * sections chosen by the node's runtime type (file, sized, viewlet item, viewlet record, stats
 * node), and appendHeading and appendField wrap each piece in strings from stringTable. The dialog
 * registers with the Session in initialize and unregisters in dispose, and a type 5 change event
 * re-renders the current node when it is in the new selection. Every label, format and delimiter
 * is static, built once in the static initializer from xorDecode and ResourceManager lookups.
 */
package com.lorrodor.shasta.tables;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.tables.item.FileItem;
import com.lorrodor.shasta.tables.item.LibraryNode;
import com.lorrodor.shasta.tables.item.SizedItem;
import com.lorrodor.shasta.tables.item.ViewletItem;
import com.lorrodor.shasta.tables.item.ViewletRecord;
import com.lorrodor.shasta.tables.item.ViewletStatsNode;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.IntPair;
import com.lorrodor.shasta.dialog.BaseDialog2;
import com.lorrodor.shasta.util.TextUtils;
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

public class ItemStatsDialog extends BaseDialog2 implements ItemListener2 {
	/**
	 * Localized labels, headings and format patterns, all fixed in the static initializer; the
	 * three format fields go to ResourceManager.formatString with the argument arrays built in
	 * showItem.
	 */
	private static final String dialogTitle;
	private static final String sectionTitle;
	private static final String titleLabel;
	private static final String descriptionLabel;
	private static final String filePathLabel;
	private static final String dateLabel;
	private static final String sizeLabel;
	private static final String sizeFormat;
	private static final String viewletItemHeading;
	private static final String authorLabel;
	private static final String modifiedLabel;
	private static final String locationLabel;
	private static final String dimensionLabel;
	private static final String countLabel;
	private static final String viewletRecordHeading;
	private static final String viewletIdLabel;
	private static final String statusLabel;
	private static final String statusFormat;
	private static final String unavailableText;
	private static final String viewletUrlLabel;
	private static final String statsUrlLabel;
	private static final String statsFormat;
	private static final String viewsLabel;
	private static final String completionsLabel;
	private static final String passedLabel;
	private static final String passingGradeLabel;
	private static final String timedOutLabel;
	private static final String avgTimeLabel;
	private static final String avgScoreLabel;
	private static final String avgCompletionTimeLabel;
	private static final String lowestScoreLabel;
	private static final String highestScoreLabel;
	private static final String lastViewedLabel;
	/**
	 * Preferred size of the scroll pane returned by createContentPanel, 340 by 350 pixels.
	 */
	private static Dimension preferredSize;
	/**
	 * Short date plus short time in the default locale, used for every date except the
	 * per-statistics headings.
	 */
	private static final DateFormat dateTimeFormat;
	private static final SimpleDateFormat statsDateFormat;
	/**
	 * Grouping on and at most two fraction digits, so 1234567 shows with separators and an average
	 * score of 87.456 shows as 87.46.
	 */
	private static NumberFormat numberFormat;

	/**
	 * Last node given to showItem; handleEvent compares new selections against it by identity.
	 */
	private LibraryNode currentItem;

	private JLabel iconLabel;
	private HtmlTextPane infoTextPane;

	/**
	 * Fourteen strings used by index: 0 is a UIManager font key, 1 to 3 frame a field, 4 and 5 a
	 * heading, 6 and 9 open and close the text, 7 and 8 surround the status, 10 to 12 feed
	 * wrapInTag and 13 is the statistics date pattern.
	 */
	private static String[] stringTable;

	/**
	 * Both constructors call initialize, which registers with the Session, so each dialog needs
	 * dispose to stop receiving events.
	 */
	public ItemStatsDialog(Dialog owner, boolean modal) {
		super(owner, dialogTitle, modal);
		initialize();
	}

	public ItemStatsDialog(Frame owner, boolean modal) {
		super(owner, dialogTitle, modal);
		initialize();
	}

	/**
	 * Places the value twice among three table strings: value v gives table[11] + v + table[10] +
	 * v + table[12].
	 */
	private static String wrapInTag(String value) {
		return stringTable[11] + value + stringTable[10] + value + stringTable[12];
	}

	///////////////////////////////////////////////////////////////////////////
	// begin initialization
	protected void initialize() {
		setResizable(true);
		Session.getInstance().addListener(this);
	}

	// end initialization
	///////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////
	// begin overrides
	@Override
	public void dispose() {
		// Undoes the registration made in initialize so the Session no longer calls handleEvent.
		Session.getInstance().removeListener(this);
	}

	// end overrides
	///////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////
	// begin panel management
	@Override
	protected JComponent createContentPanel() {
		// Row 0 holds the icon anchored top-left; row 1 holds the text pane; the panel is wrapped
		// in a scroll pane so long statistics lists can scroll.
		JPanel innerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		innerPanel.setBackground(SystemColor.window);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		iconLabel = new JLabel();
		innerPanel.add(iconLabel, gbc);
		// Row 1 takes all spare space through weight 1 in both directions and BOTH fill, and alone
		// gets a bottom inset of 5.
		gbc.gridy++;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;
		infoTextPane = new HtmlTextPane();
		// The font comes from UIManager under the key in table[0]; the pane is non-opaque and
		// borderless so it blends into the window-colored panel.
		infoTextPane.setFont(UIManager.getFont(stringTable[0]));
		infoTextPane.setOpaque(false);
		infoTextPane.setEditable(false);
		infoTextPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		innerPanel.add(infoTextPane, gbc);
		JScrollPane scrollPane = new JScrollPane(innerPanel);
		scrollPane.setPreferredSize(preferredSize);
		return scrollPane;
	}

	// end panel management
	///////////////////////////////////////////////////////////////////////////

	public void showItem(LibraryNode item) {
		// Builds the full text for the node and replaces the pane's contents in one setText;
		// iconLabel and infoTextPane must already exist, and only createContentPanel creates them.
		boolean hidden = (LoggerFactory.stopFlag != 0);
		currentItem = item;
		// A thumbnail is preferred; the large icon is the fallback when there is none.
		Icon icon = item.getThumbnail();
		if (icon == null) {
			icon = item.getLargeIcon();
		}
		iconLabel.setIcon(icon);
		StringBuffer buffer = new StringBuffer();
		buffer.append(stringTable[6]);
		appendHeading(buffer, sectionTitle);
		appendField(buffer, titleLabel, item.getTitle());
		appendField(buffer, descriptionLabel, item.getDescription());
		// File details need both isFile and the FileItem type; either alone skips the path, date
		// and size.
		if (item.isFile() && item instanceof FileItem) {
			FileItem fileItem = (FileItem)item;
			File file = fileItem.getFile();
			if (file != null) {
				appendField(buffer, filePathLabel, file.getAbsolutePath());
			}
			Date date = fileItem.getModified();
			if (date != null) {
				appendField(buffer, dateLabel, dateTimeFormat.format(date));
			}
			long size = fileItem.getSize();
			// -1 marks an unknown size; a size of 2048 is formatted as grouped digits and passed
			// as the single argument of sizeFormat.
			if (size != -1) {
				appendField(buffer, sizeLabel,
					ResourceManager.getInstance().formatString(sizeFormat, (Object)numberFormat.format(size)));
			}
		}
		// Stats nodes are skipped here because their own branch below appends dimensions from the
		// stats node.
		if (item instanceof ViewletStatsNode == false) {
			if (item instanceof SizedItem) {
				SizedItem sizedItem = (SizedItem)item;
				int width = sizedItem.getWidth();
				int height = sizedItem.getHeight();
				IntPair dimensions = new IntPair(width, height);
				appendField(buffer, dimensionLabel, dimensions.toString());
			}
		}
		if (item.isFile() && item instanceof ViewletItem) {
			appendHeading(buffer, viewletItemHeading);
			ViewletItem viewletItem = (ViewletItem)item;
			String author = viewletItem.getAuthor();
			if (author != null) {
				appendField(buffer, authorLabel, author);
			}
			Date date = viewletItem.getModified2();
			if (date != null) {
				appendField(buffer, modifiedLabel, dateTimeFormat.format(date));
			}
			String location = viewletItem.getLocation();
			if (location != null) {
				appendField(buffer, locationLabel, location);
			}
			// getHeight2 is shown under the count label; -1 leaves the field out.
			int slideCount = viewletItem.getHeight2();
			if (slideCount != -1) {
				appendField(buffer, countLabel, Integer.toString(slideCount));
			}
		}
		if (item.isFile() && item instanceof ViewletRecord) {
			appendHeading(buffer, viewletRecordHeading);
			ViewletRecord viewletRecord = (ViewletRecord)item;
			appendField(buffer, viewletIdLabel, Integer.toString(viewletRecord.getViewletId()));
			String statusText = null;
			// Only new records get a formatted status; a null category or creation date becomes an
			// empty string so formatString always gets two non-null arguments.
			if (viewletRecord.isNew()) {
				String category = viewletRecord.getCategory();
				if (category == null) {
					category = "";
				}
				Date created = viewletRecord.getCreated();
				String createDate = "";
				if (created != null) {
					createDate = dateTimeFormat.format(created);
				}
				statusText = stringTable[8] +
					ResourceManager.getInstance().formatString(statusFormat, new Object[]{category, createDate}) +
					stringTable[7];
				if (hidden) { statusText = unavailableText; }
			}
			else {
				statusText = unavailableText;
			}
			appendField(buffer, statusLabel, statusText);
		}
		if (item instanceof ViewletStatsNode) {
			ViewletStatsNode statsNode = (ViewletStatsNode)item;
			appendField(buffer, locationLabel, statsNode.getAuthor());
			appendField(buffer, dateLabel, dateTimeFormat.format(statsNode.getModified()));
			appendField(buffer, countLabel, Integer.toString(statsNode.getSlideCount()));
			IntPair dimensions = new IntPair(statsNode.getWidth(),statsNode.getHeight());
			appendField(buffer, dimensionLabel, dimensions.toString());
			// Both URLs go through wrapInTag, so each value appears twice in the output.
			appendField(buffer, viewletUrlLabel, wrapInTag(statsNode.getViewletUrl()));
			appendField(buffer, statsUrlLabel, wrapInTag(statsNode.getStatsUrl()));
			Vector stats = statsNode.getStats();
			// newest statistics first
			for (int i = stats.size() - 1; i >= 0; i--) {
				// Each statistics entry opens with its own heading built from statsFormat, the
				// stats id and its date in statsDateFormat, followed by one field per counter.
				QViewletStats stat = (QViewletStats)stats.get(i);
				Date date = stat.getDate();
				appendHeading(buffer, ResourceManager.getInstance().formatString(statsFormat,
					new Object[]{Integer.toString(stat.getStatsId()), statsDateFormat.format(date)}));
				appendField(buffer, viewsLabel, Integer.toString(stat.getViews()));
				appendField(buffer, completionsLabel, Integer.toString(stat.getCompletions()));
				appendField(buffer, passedLabel, Integer.toString(stat.getPassed()));
				appendField(buffer, passingGradeLabel, Integer.toString(stat.getPassingGrade()));
				appendField(buffer, timedOutLabel, Integer.toString(stat.getTimedOut()));
				// Average times pass through TextUtils.formatMinutesSeconds, while the average
				// score uses the shared numberFormat.
				appendField(buffer, avgTimeLabel, TextUtils.formatMinutesSeconds(stat.getAvgTime()));
				double avgScore = stat.getAvgScore();
				appendField(buffer, avgScoreLabel, numberFormat.format(avgScore));
				appendField(buffer, avgCompletionTimeLabel, TextUtils.formatMinutesSeconds(stat.getAvgCompletionTime()));
				appendField(buffer, lowestScoreLabel, Integer.toString(stat.getLowestScore()));
				appendField(buffer, highestScoreLabel, Integer.toString(stat.getHighestScore()));
				Date lastViewed = stat.getLastViewed();
				if (hidden) {
					infoTextPane.setCaretPosition(0);
					return;
				}
				// A missing last-viewed date still produces the field, with an empty value.
				String lastViewedText = "";
				if (lastViewed != null) {
					lastViewedText = dateTimeFormat.format(lastViewed);
				}
				appendField(buffer, lastViewedLabel, lastViewedText);
				if (hidden) break;
			}
		}
		// The closing string pairs with table[6] appended at the start; resetting the caret to 0
		// scrolls the pane back to the top.
		buffer.append(stringTable[9]);
		infoTextPane.setText(buffer.toString());
		infoTextPane.setCaretPosition(0);
	}

	/**
	 * Appends title between table[5] and table[4].
	 */
	private void appendHeading(StringBuffer buffer, String title) {
		buffer.append(stringTable[5]).append(title).append(stringTable[4]);
	}

	/**
	 * Appends label and value framed by table[2], table[3] and table[1], in that order.
	 */
	private void appendField(StringBuffer buffer, String label, String value) {
		buffer.append(stringTable[2])
		.append(label)
		.append(stringTable[3])
		.append(value)
		.append(stringTable[1]);
	}

	///////////////////////////////////////////////////////////////////////////
	// begin event processing
	public void handleEvent(ChangeEvent2 cmd) {
		// Only type 5 is handled; its data is a LinkedList of LibraryNode, and the first element
		// identical to currentItem triggers a re-render. A null list or one without currentItem
		// changes nothing.
		boolean hidden = (LoggerFactory.stopFlag != 0);
		switch (cmd.getType()) {
			case 5: {
				LinkedList newSelection = (LinkedList)cmd.getData();
				if (newSelection != null) {
					Iterator itor = newSelection.iterator();
					while (itor.hasNext()) {
						LibraryNode item = (LibraryNode)itor.next();
						if (item == currentItem) {
							showItem(item);
							if (hidden) break;
							return;
						}
						if (hidden) break;
					}
				}
				break;
			}
		}
	}

	// end event processing
	///////////////////////////////////////////////////////////////////////////

	private static char[] xorEncode(String data) {
		// Only a one-character string is altered, by XOR with 'O'; longer strings come back as
		// their plain char array.
		char[] arr = data.toCharArray();
		if (arr.length == 1) {
			arr[0] ^= 'O';
		}
		return arr;
	}

	/**
	 * XORs the array in place with a key cycling by index modulo 5 (18, 45, 47, 119, then 'O'), so
	 * a six-char array uses 18, 45, 47, 119, 'O', 18; the result is interned.
	 */
	private static String xorDecode(char[] arr) {
		char[] out = arr;
		for (int i=0, n=out.length; i<n; i++) {
			char xor = 'O';
			switch (i % 5) {
				case 0: xor = 18; break;
				case 1: xor = 45; break;
				case 2: xor = 47; break;
				case 3: xor = 119; break;
			}
			out[i] ^= xor;
		}
		return new String(out).intern();
	}

	static {
		// stringTable is assigned before statsDateFormat is built, since that format reads
		// table[13].
		String[] table = new String[14];
		statusFormat = xorDecode(xorEncode(""));
		sizeFormat = xorDecode(xorEncode(""));
		statsFormat = xorDecode(xorEncode(""));
		table[0] = xorDecode(xorEncode(""));
		table[1] = xorDecode(xorEncode(""));
		table[2] = xorDecode(xorEncode(""));
		table[3] = xorDecode(xorEncode(""));
		table[4] = xorDecode(xorEncode(""));
		table[5] = xorDecode(xorEncode(""));
		table[6] = xorDecode(xorEncode(""));
		table[7] = xorDecode(xorEncode(""));
		table[8] = xorDecode(xorEncode(""));
		table[9] = xorDecode(xorEncode(""));
		table[10] = xorDecode(xorEncode(""));
		table[11] = xorDecode(xorEncode(""));
		table[12] = xorDecode(xorEncode(""));
		table[13] = xorDecode(xorEncode(""));
		stringTable = table;
		// Each decoded string is a resource key whose localized text ResourceManager returns.
		dialogTitle = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		sectionTitle = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		titleLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		descriptionLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		filePathLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		dateLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		sizeLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		viewletItemHeading = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		authorLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		modifiedLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		locationLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		dimensionLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		countLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		viewletRecordHeading = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		viewletIdLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		statusLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		unavailableText = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		viewletUrlLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		statsUrlLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		viewsLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		completionsLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		passedLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		passingGradeLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		timedOutLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		avgTimeLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		avgScoreLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		avgCompletionTimeLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		lowestScoreLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		highestScoreLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		lastViewedLabel = ResourceManager.getInstance().getString(xorDecode(xorEncode("")));
		preferredSize = new Dimension(340, 350);
		dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		statsDateFormat = new SimpleDateFormat(stringTable[13]);
		numberFormat = null;
		// Replaces the null assignment above with the locale's number format, then sets grouping
		// and two fraction digits.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);
	}
}
