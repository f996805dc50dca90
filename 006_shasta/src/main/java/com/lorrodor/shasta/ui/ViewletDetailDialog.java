/*
 * Shows a resizable dialog that describes one item, with an icon on top and an HTML pane below
 * listing labelled rows under section titles. showViewlet picks the icon, then builds the pane
 * text in a StringBuffer through appendSection and appendRow. It adds rows only for the item types
 * the item implements: file, sized, web, scored or stats. init registers the dialog on the runtime
 * event bus and dispose unregisters it; in between, onEvent rebuilds the text when the shown item
 * is among the changed items. Fixed markup pieces and resource keys come from the XOR routines at
 * the end of the class.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tree.node.FileViewlet;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.tree.node.ScoredViewlet;
import com.lorrodor.shasta.tree.node.SizedViewlet;
import com.lorrodor.shasta.tree.node.StatsViewlet;
import com.lorrodor.shasta.tree.node.WebViewlet;
import com.lorrodor.shasta.ui2.Dimensions;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.dialog2.BaseDialog2;
import com.lorrodor.shasta.util.TextFormat;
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
 * Dialog that fills its content from an ItemSource and listens on the event bus as a
 * ToolBarListener.
 */
public class ViewletDetailDialog extends BaseDialog2 implements ToolBarListener
{
	/**
	 * Fixed fragments used to build the pane text. Indexes 4 to 6 wrap a row, 11 and 12 wrap a
	 * section title, 1 and 3 open and close the whole text, 8 to 10 are used by wrapInTag, 7 is a
	 * UIManager font key and 13 is the stats date pattern.
	 */
	private static final String strings[] = new String[14];
	static {
		strings[0] = decrypt(prepare(""));
		strings[1] = decrypt(prepare(""));
		strings[2] = decrypt(prepare(""));
		strings[3] = decrypt(prepare(""));
		strings[4] = decrypt(prepare(""));
		strings[5] = decrypt(prepare(""));
		strings[6] = decrypt(prepare(""));
		strings[7] = decrypt(prepare(""));
		strings[8] = decrypt(prepare(""));
		strings[9] = decrypt(prepare(""));
		strings[10] = decrypt(prepare(""));
		strings[11] = decrypt(prepare(""));
		strings[12] = decrypt(prepare(""));
		strings[13] = decrypt(prepare(""));
	}

	/**
	 * Each label is looked up once, when the class loads, through the shared QResourceManager
	 * instance. A change of language after that point is not picked up by this dialog.
	 */
	private static final String titleText = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String titleLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String nameLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String descriptionLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String filePathLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String dateLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String sizeLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	/**
	 * Used as a pattern for getFormattedString, with the grouped byte count as its only argument.
	 */
	private static final String sizeFormat = decrypt(prepare(""));

	private static final String sectionLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String urlLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String publishedLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String authorLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String dimensionsLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String countLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));

	private static final String statsSectionLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String scoreLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String resultLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	/**
	 * Pattern for getFormattedString that takes two arguments, the result name and the formatted
	 * result date.
	 */
	private static final String resultFormat = decrypt(prepare(""));

	private static final String noneText = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String durationLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String averageLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	/**
	 * Pattern for each stats section heading; it takes the stats id and the date formatted with
	 * statsDateFormat.
	 */
	private static final String statsFormat = decrypt(prepare(""));
	private static final String viewsLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String completionsLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String passedLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String passingGradeLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String timedOutLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String avgTimeLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String avgScoreLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String avgCompletionLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String lowestScoreLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String highestScoreLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));
	private static final String lastViewedLabel = QResourceManager.getInstance().getString(decrypt(prepare("")));

	/**
	 * Preferred size in pixels of the scroll pane that wraps the content. It is static and not
	 * final, so every instance shares the same value.
	 */
	private static Dimension contentSize = new Dimension(340, 350);

	private static final DateFormat dateFormat =
		DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * This works only because Java runs static initializers in text order, so strings[13] is
	 * already set by the block above.
	 */
	private static final SimpleDateFormat statsDateFormat = new SimpleDateFormat(strings[13]);
	private static NumberFormat numberFormat = null;

	/**
	 * Formats numbers with grouping and at most two fraction digits. For example, 1234.567 becomes
	 * 1,234.57 in a locale that groups with commas. It is used for file sizes and average scores.
	 */
	static
	{
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);
	}

	/**
	 * The item currently shown. onEvent compares it by reference to decide whether to refresh.
	 */
	private ItemSource viewlet;
	private JLabel iconLabel;
	private HtmlPane textPane;

	public ViewletDetailDialog(Dialog parent, boolean modal)
	{
		super(parent, titleText, modal);
		init();
	}

	public ViewletDetailDialog(Frame parent, boolean modal)
	{
		super(parent, titleText, modal);
		init();
	}

	/**
	 * Returns content placed between three table fragments, with content appearing twice. For "x"
	 * the result is strings[10] + "x" + strings[9] + "x" + strings[8].
	 */
	private static String wrapInTag(String content)
	{
		return strings[10] + content + strings[9] + content + strings[8];
	}

	protected void init()
	{
		setResizable(true);
		// Registration lets onEvent receive row events. dispose undoes it.
		RuntimeFlags.getEventBus().register(this);
	}

	@Override
	public void dispose()
	{
		// Only unregisters from the event bus; nothing else is released here.
		RuntimeFlags.getEventBus().unregister(this);
	}

	/**
	 * The single GridBagConstraints object is reused, so values set for the icon, such as the
	 * insets of 5 on top, left and right, also apply to the text pane.
	 */
	@Override
	protected JComponent createContentPanel()
	{
		JPanel headerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		headerPanel.setBackground(SystemColor.window);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;

		iconLabel = new JLabel();
		headerPanel.add(iconLabel, gbc);

		// Only the text pane, in row 1, gets weight and fills BOTH, so any extra space goes to it
		// and the icon stays at its natural size in the corner.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;

		textPane = new HtmlPane();
		textPane.setFont(UIManager.getFont(strings[7]));
		textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		headerPanel.add(textPane, gbc);

		// Putting the whole panel in the scroll pane lets long stats lists scroll inside the fixed
		// preferred size.
		JScrollPane scrollPane = new JScrollPane(headerPanel);
		scrollPane.setPreferredSize(contentSize);

		return scrollPane;
	}

	/**
	 * Uses iconLabel and textPane, which only createContentPanel assigns, so that method must
	 * already have run. Calling this again replaces the whole text rather than adding to it.
	 */
	public void showViewlet(ItemSource viewlet)
	{
		this.viewlet = viewlet;
		// Falls back to the item's default icon when it has no icon of its own.
		Icon icon = viewlet.getIcon();
		if (icon == null)
		{
			icon = viewlet.getDefaultIcon();
		}
		iconLabel.setIcon(icon);
		StringBuffer sb = new StringBuffer();
		sb.append(strings[1]);
		appendSection(sb, titleLabel);
		appendRow(sb, nameLabel, viewlet.getName());
		appendRow(sb, descriptionLabel, viewlet.getDescription());
		// Each optional file field is left out when it is missing; a size of -1 means unknown and
		// produces no row.
		if (viewlet.hasDetails() && viewlet instanceof FileViewlet)
		{
			FileViewlet fileViewlet = (FileViewlet) viewlet;

			File file = fileViewlet.getFile();
			if (file != null)
			{
				appendRow(sb, filePathLabel, file.getAbsolutePath());
			}

			Date date = fileViewlet.getLastModified();
			if (date != null)
			{
				appendRow(sb, dateLabel, dateFormat.format(date));
			}

			long size = fileViewlet.getSize();
			if (size != -1)
			{
				appendRow(sb, sizeLabel,
					QResourceManager.getInstance().getFormattedString(
					sizeFormat, numberFormat.format(size)));
			}
		}
		// Stats items are left out here because the stats branch below adds its own dimensions
		// row; without this check the row would appear twice.
		if (!(viewlet instanceof StatsViewlet) && viewlet instanceof SizedViewlet)
		{
			SizedViewlet sizedViewlet = (SizedViewlet) viewlet;
			int width = sizedViewlet.getWidth();
			int height = sizedViewlet.getHeight();
			Dimensions dims = new Dimensions(width, height);
			appendRow(sb, dimensionsLabel, dims.toString());
		}

		if (viewlet.hasDetails() && viewlet instanceof WebViewlet)
		{
			appendSection(sb, sectionLabel);

			WebViewlet webViewlet = (WebViewlet) viewlet;

			String url = webViewlet.getUrl();
			if (url != null)
			{
				appendRow(sb, urlLabel, url);
			}
			Date date = webViewlet.getPublishedDate();
			if (date != null)
			{
				appendRow(sb, publishedLabel, dateFormat.format(date));
			}
			String author = webViewlet.getAuthor();
			if (author != null)
			{
				appendRow(sb, authorLabel, author);
			}
			// As with file size, -1 means no count and produces no row.
			int count = webViewlet.getCount();
			if (count != -1)
			{
				appendRow(sb, countLabel, Integer.toString(count));
			}

		}

		if (viewlet.hasDetails() && viewlet instanceof ScoredViewlet)
		{
			appendSection(sb, statsSectionLabel);

			ScoredViewlet scoreable = (ScoredViewlet) viewlet;

			appendRow(sb, scoreLabel, Integer.toString(scoreable.getScore()));

			String resultStr;
			// A null result name or date becomes an empty string, so the formatted text never
			// receives null. The formatted part is then wrapped in table fragments 0 and 2.
			if (scoreable.hasResult())
			{
				String resultName = scoreable.getResultName();
				if (resultName == null)
				{
					resultName = "";
				}
				Date result = scoreable.getResultDate();
				String resultDate = "";
				if (result != null)
				{
					resultDate = dateFormat.format(result);
				}
				resultStr = strings[0] +
					QResourceManager.getInstance().getFormattedString(
					resultFormat, new Object[]
				{
					resultName, resultDate
				}) + strings[2];
			}
			else
			{
				resultStr = noneText;
			}
			appendRow(sb, resultLabel, resultStr);
		}

		if (viewlet instanceof StatsViewlet)
		{
			StatsViewlet statsViewlet = (StatsViewlet) viewlet;
			appendRow(sb, authorLabel, statsViewlet.getAuthor());
			appendRow(sb, dateLabel, dateFormat.format(statsViewlet.getDate()));

			appendRow(sb, countLabel, Integer.toString(statsViewlet.getCount()));

			Dimensions dims = new Dimensions(statsViewlet.getWidth(), statsViewlet.getHeight());
			appendRow(sb, dimensionsLabel, dims.toString());

			// The two links are shown through wrapInTag, unlike the other stats fields.
			appendRow(sb, durationLabel, wrapInTag(statsViewlet.getPrimaryLink()));
			appendRow(sb, averageLabel, wrapInTag(statsViewlet.getSecondaryLink()));

			// newest entries are listed first
			Vector<QViewletStats> vector = statsViewlet.getStats();
			// The vector is walked from the last index down to 0. For three entries the sections
			// come out in the order 2, 1, 0.
			for (int i = (vector.size() - 1); i >= 0; --i)
			{
				QViewletStats viewletStats = vector.get(i);
				int id = viewletStats.getStatsId();
				Date created = viewletStats.getDate();
				appendSection(sb,
					QResourceManager.getInstance().getFormattedString(
					statsFormat, new Object[]
				{
					Integer.toString(id),
							statsDateFormat.format(created)
				}));
				appendRow(sb, viewsLabel, Integer.toString(viewletStats.getViews()));
				appendRow(sb, completionsLabel, Integer.
						toString(viewletStats.getCompletions()));
				appendRow(sb, passedLabel, Integer.
						toString(viewletStats.getPassed()));
				appendRow(sb, passingGradeLabel, Integer.toString(viewletStats.getPassingGrade()));
				appendRow(sb, timedOutLabel, Integer.toString(viewletStats.getTimedOut()));
				appendRow(sb, avgTimeLabel, TextFormat.formatMinutesSeconds(viewletStats.getAvgTime()));
				double avgScore = viewletStats.getAvgScore();
				appendRow(sb, avgScoreLabel, numberFormat.format(avgScore));
				appendRow(sb, avgCompletionLabel, TextFormat.formatMinutesSeconds(viewletStats.getAvgCompletionTime()));
				appendRow(sb, lowestScoreLabel, Integer.toString(viewletStats.getLowestScore()));
				appendRow(sb, highestScoreLabel, Integer.toString(viewletStats.getHighestScore()));

				Date lastViewed = viewletStats.getLastViewed();
				// A missing last-viewed date still produces the row, with an empty value.
				appendRow(sb, lastViewedLabel, lastViewed != null ? dateFormat.format(lastViewed) : "");
			}
		}
		// Closes the text opened by strings[1]. Resetting the caret to 0 scrolls the pane back to
		// the top after each rebuild.
		sb.append(strings[3]);
		textPane.setText(sb.toString());
		textPane.setCaretPosition(0);

	}

	private void appendSection(StringBuffer sb, String title)
	{
		sb.append(strings[12]);
		sb.append(title);
		sb.append(strings[11]);
	}

	/**
	 * A row is the name and value placed between fragments 4, 6 and 5. Values are appended as
	 * given, with no escaping.
	 */
	private void appendRow(StringBuffer sb, String name, String value)
	{
		sb.append(strings[4]);
		sb.append(name);
		sb.append(strings[6]);
		sb.append(value);
		sb.append(strings[5]);
	}

	/**
	 * Only event type 5 is handled; its data is cast to a LinkedList of ItemSource, and a null
	 * list is ignored.
	 */
	@Override
	public void onEvent(RowEvent event)
	{
		switch (event.getType())
		{
			case 5:
				LinkedList<ItemSource> items = (LinkedList<ItemSource>) event.getData();
				if (items != null)
				{
					Iterator iter = items.iterator();

					// refresh only if the shown viewlet is among the changed items
					while (iter.hasNext())
					{
						ItemSource viewlet = (ItemSource) iter.next();

						// The match is by reference, not equals, so a different object equal to
						// the shown item does not trigger a refresh. The loop stops after the
						// first match.
						if (viewlet == this.viewlet)
						{
							showViewlet(viewlet);
							return;
						}
					}
				}
				break;
		}
	}

	/**
	 * Turns the text into a char array. A one-character array gets an extra XOR with 29 before
	 * decrypt runs.
	 */
	private static char[] prepare(String text)
	{
		char[] chars = text.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 29;

		return chars;
	}

	/**
	 * XORs each char in place with a key that repeats every five positions: 10, 125, 42, 79, 29.
	 * It then interns the result so equal strings share one instance.
	 */
	private static String decrypt(char[] chars)
	{
		int length = chars.length;
		for (int index = 0; index < length; ++index)
		{
			chars[index] ^= ((index % 5) == 0) ? 10 :
				((index % 5 == 1) ? 125 :
				((index % 5 == 2) ? 42 : ((index % 5 == 3) ? 79 : 29)));
		}

		return new String(chars).intern();
	}

}
