/*
 * Builds a read-only summary of one tree node and shows it as an icon above a text pane in a
 * resizable, scrollable dialog. showViewlet picks sections by checking which interfaces the node
 * implements and gathers rows into one buffer through appendHeading and appendField, which put
 * fixed fragments around each label and value. Labels, format patterns and fragments are resolved
 * once in the static block and shared by every instance. Each dialog registers with Config when
 * built and unregisters in dispose, and onEvent refreshes the text when an event of type 5 lists
 * the node on show.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.ui.ItemEventListener;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.SizeInfo;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.util.TextFormatter;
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
* Context-sensitive dialog showing information about a viewlet. The
* information shown is different, depending on the viewlet's runtime type.
*/
public class ViewletInfoDialog extends StandardDialog
					       implements ItemEventListener
{
	/**
	 * Row labels, each looked up once from the resource manager when the class loads and shared by
	 * all dialogs.
	 */
	private static final String title;
	private static final String nameLabel;
	private static final String typeLabel;
	private static final String sourceLabel;
	private static final String pathLabel;
	private static final String dateLabel;
	private static final String fileSizeLabel;
	/**
	 * Unlike the labels, fileSizeFormat, scoreFormat and statsFormat are patterns passed to
	 * getFormattedString with their values, not looked up from resources.
	 */
	private static final String fileSizeFormat;
	private static final String durationHeading;
	private static final String authorLabel;
	private static final String publishedLabel;
	private static final String kindLabel;
	private static final String dimensionsLabel;
	private static final String scoreLabel;
	private static final String scoreHeading;
	private static final String attemptsLabel;
	private static final String scoreDetailLabel;
	private static final String scoreFormat;
	private static final String noScoreText;
	private static final String pointsLabel;
	private static final String limitLabel;
	private static final String statsFormat;
	private static final String viewsLabel;
	private static final String completionsLabel;
	private static final String passedLabel;
	private static final String passingGradeLabel;
	private static final String timedOutLabel;
	private static final String avgTimeLabel;
	private static final String avgScoreLabel;
	private static final String avgCompletionLabel;
	private static final String lowestScoreLabel;
	private static final String highestScoreLabel;
	private static final String lastViewedLabel;
	private static Dimension preferredSize;
	/**
	 * dateTimeFormat uses short date and short time in the default locale; statsDateFormat is
	 * built from strings[13] and is used only for the heading of each stats entry.
	 */
	private static final DateFormat dateTimeFormat;
	private static final SimpleDateFormat statsDateFormat;
	/**
	 * Groups digits and keeps at most two fraction digits, so in an English locale 1234567.891
	 * prints as 1,234,567.89.
	 */
	private static NumberFormat numberFormat;

	/**
	 * The node last passed to showViewlet, null before that; onEvent compares event items against
	 * it by identity.
	 */
	private TreeNode viewlet;
	/**
	 * Created by createMainComponent, so showViewlet needs that method to have run before it fills
	 * them.
	 */
	private JLabel iconLabel;
	private HtmlPane textArea;


	/**
	* Creates a dialog for the specified dialog parent.
	*/
	public ViewletInfoDialog (Dialog dialogParent, boolean modal)
	{
		// The title comes from the static block, which finishes before any constructor runs;
		// initWindow then registers the dialog with Config.
		super (dialogParent, title, modal);
		initWindow ();
	}//end constructor method


	/**
	* Creates a dialog for the specified frame parent.
	*/
	public ViewletInfoDialog (Frame frameParent, boolean modal)
	{
		super (frameParent, title, modal);
		initWindow ();
	}//end constructor method


	/**
	 * Text fragments used by position: 0 is a UIManager font key, 7 and 10 open and close the
	 * text, 11 and 12 surround headings, 5, 4 and 6 surround fields, 9 and 8 surround the score
	 * detail, 1 to 3 are used by wrapValue, and 13 is the stats date pattern.
	 */
	private static final String[] strings;


	static
	{
		// The three patterns and the strings array are set first because statsDateFormat below
		// reads strings[13].
		scoreFormat = decode (toChars (""));

		fileSizeFormat = decode (toChars (""));

		statsFormat = decode (toChars (""));

		strings = new String[]
		{
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars ("")),
			decode (toChars (""))
		};

		QResourceManager resourceManager = QResourceManager.getInstance ();

		// Each label key is decoded and then resolved through the resource manager.
		title = resourceManager.getString
						(decode (toChars ("")));

		nameLabel = resourceManager.getString
						(decode (toChars ("")));

		typeLabel = resourceManager.getString
						(decode (toChars ("")));

		sourceLabel = resourceManager.getString
						(decode (toChars ("")));

		pathLabel = resourceManager.getString
						(decode (toChars ("")));

		dateLabel = resourceManager.getString
						(decode (toChars ("")));

		fileSizeLabel = resourceManager.getString
						(decode (toChars ("")));

		durationHeading = resourceManager.getString
						(decode (toChars ("")));

		authorLabel = resourceManager.getString
						(decode (toChars ("")));

		publishedLabel = resourceManager.getString
						(decode (toChars ("")));

		kindLabel = resourceManager.getString
						(decode (toChars ("")));

		dimensionsLabel = resourceManager.getString
						(decode (toChars ("")));

		scoreLabel = resourceManager.getString
						(decode (toChars ("")));

		scoreHeading = resourceManager.getString
						(decode (toChars ("")));

		attemptsLabel = resourceManager.getString
						(decode (toChars ("")));

		scoreDetailLabel = resourceManager.getString
						(decode (toChars ("")));

		noScoreText = resourceManager.getString
						(decode (toChars ("")));

		pointsLabel = resourceManager.getString
						(decode (toChars ("")));

		limitLabel = resourceManager.getString
						(decode (toChars ("")));

		viewsLabel = resourceManager.getString
						(decode (toChars ("")));

		completionsLabel = resourceManager.getString
						(decode (toChars ("")));

		passedLabel = resourceManager.getString
						(decode (toChars ("")));

		passingGradeLabel = resourceManager.getString
						(decode (toChars ("")));

		timedOutLabel = resourceManager.getString
						(decode (toChars ("")));

		avgTimeLabel = resourceManager.getString
						(decode (toChars ("")));

		avgScoreLabel = resourceManager.getString
						(decode (toChars ("")));

		avgCompletionLabel = resourceManager.getString
						(decode (toChars ("")));

		lowestScoreLabel = resourceManager.getString
						(decode (toChars ("")));

		highestScoreLabel = resourceManager.getString
						(decode (toChars ("")));

		lastViewedLabel = resourceManager.getString
						(decode (toChars ("")));

		// Shared by every dialog as the preferred size of its scroll pane.
		preferredSize = new Dimension (340, 350);

		dateTimeFormat = DateFormat.getDateTimeInstance
				(DateFormat.SHORT, DateFormat.SHORT);

		statsDateFormat = new SimpleDateFormat (strings[13]);

		numberFormat = null;

		// Shared formatter, so its grouping and fraction settings apply to every size and average
		// score shown.
		numberFormat = NumberFormat.getNumberInstance ();
		numberFormat.setGroupingUsed (true);
		numberFormat.setMaximumFractionDigits (2);
	}//end static initialization block


	/**
	 * The value is inserted twice, once between strings[2] and strings[3] and again before
	 * strings[1].
	 */
	private static String wrapValue (String value)
	{
		return strings[2] + value + strings[3] + value + strings[1];
	}//end wrapValue


	/**
	 * Called once by each constructor; the registration is what lets onEvent receive events.
	 */
	protected void initWindow ()
	{
		setResizable (true);
		Config.getInstance ().addListener (this);
	}//end initWindow


	@Override
	public void dispose ()
	{
		// Removes the registration added in initWindow, so Config no longer delivers events to
		// this dialog.
		Config.getInstance ().removeListener (this);
	}//end dispose method


	@Override
	protected JComponent createMainComponent ()
	{
		// One column: the icon sits in row 0 and the text pane in row 1, which takes all the spare
		// space.
		JPanel contentPane = new JPanel (new GridBagLayout ());
		GridBagConstraints gbc = new GridBagConstraints ();

		contentPane.setBackground (SystemColor.window);

		// add icon label

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// gbc is reused for both cells, so the bottom inset and fill set further down apply only
		// to the text pane.
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;

		iconLabel = new JLabel ();
		contentPane.add (iconLabel, gbc);

		// add text area

		gbc.gridy ++;
		// Giving only the text row weight keeps the icon pinned to the top left while the text
		// grows.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;

		textArea = new HtmlPane ();
		textArea.setFont (UIManager.getFont (strings[0]));
		// Transparent and borderless so the window-coloured panel shows through behind the text.
		textArea.setOpaque (false);
		textArea.setEditable (false);
		textArea.setBorder (new EmptyBorder (0, 0, 0, 0));
		contentPane.add (textArea, gbc);

		// The whole panel scrolls, which keeps long stats lists reachable in the fixed preferred
		// size.
		JScrollPane scrollPane = new JScrollPane (contentPane);
		scrollPane.setPreferredSize (preferredSize);
		return scrollPane;
	}//end createMainComponent


	/**
	* Fills the dialog with information about the given viewlet.
	*/
	public void showViewlet (TreeNode viewlet)
	{
		// Kept so later events can tell whether they concern the node on show.
		this.viewlet = viewlet;

		// Uses the small icon when present and falls back to the large one; the label is cleared
		// if both are null.
		Icon icon = viewlet.getIcon ();

		if (icon == null)
		{
			icon = viewlet.getLargeIcon ();
		}//end if

		iconLabel.setIcon (icon);

		// All rows go into one buffer, and the text pane is set once at the end.
		StringBuffer buffer = new StringBuffer ();

		// begin text with header

		buffer.append (strings[7]);

		// append viewlet properties

		appendHeading (buffer, nameLabel);
		appendField (buffer, typeLabel, viewlet.getTitle ());
		appendField (buffer, sourceLabel, viewlet.getDescription ());

		// append file properties

		if (viewlet.isViewable () && viewlet instanceof FileBacked)
		{
			// File rows apply only to viewable FileBacked nodes; path and date are skipped when
			// null, and a size of -1 is skipped, so 2048 shows as 2,048 in the size pattern.
			FileBacked fileViewlet = (FileBacked) viewlet;
			File file = fileViewlet.getFile ();

			if (file != null)
			{
				appendField (buffer, pathLabel, file.getAbsolutePath ());
			}//end if

			Date lastModified = fileViewlet.getDate ();

			if (lastModified != null)
			{
				appendField (buffer, dateLabel, dateTimeFormat.format
							(lastModified));
			}//end if

			long size = fileViewlet.getSize ();

			if (size != -1)
			{
				appendField (buffer, fileSizeLabel,
					QResourceManager.getInstance ()
						.getFormattedString
						(fileSizeFormat, numberFormat
							.format (size)));
			}//end if
		}//end if

		// append resource dimensions

		if (!(viewlet instanceof StatsViewletItem) &&
			viewlet instanceof Sized)
		{
			// StatsViewletItem is excluded here because its own section adds a dimensions row,
			// which would otherwise appear twice.
			Sized sizedViewlet = (Sized) viewlet;
			int width = sizedViewlet.getWidth ();
			int height = sizedViewlet.getHeight ();
			SizeInfo sizeInfo = new SizeInfo (width, height);

			appendField (buffer, dimensionsLabel, sizeInfo.toString ());
		}//end if

		// append item properties

		if (viewlet.isViewable () && viewlet instanceof ViewletInfo)
		{
			// The heading is written even if author, date, kind and rating all turn out absent; a
			// rating of -1 is left out.
			appendHeading (buffer, durationHeading);

			ViewletInfo linkedItem = (ViewletInfo) viewlet;
			String author = linkedItem.getAuthor ();

			if (author != null)
			{
				appendField (buffer, authorLabel, author);
			}//end if

			Date published = linkedItem.getDate2 ();

			if (published != null)
			{
				appendField (buffer, publishedLabel,
					dateTimeFormat.format (published));
			}//end if

			String kind = linkedItem.getTitle3 ();

			if (kind != null)
			{
				appendField (buffer, kindLabel, kind);
			}//end if

			int score = linkedItem.getRating ();

			if (score != -1)
			{
				appendField (buffer, scoreLabel,
						Integer.toString (score));
			}//end if
		}//end if

		// append score properties

		if (viewlet.isViewable () && viewlet instanceof ViewletProperties)
		{
			appendHeading (buffer, scoreHeading);

			// The view count is always shown; the detail stays noScoreText unless isPublished
			// returns true, and a null owner or date becomes an empty string.
			ViewletProperties scoredViewlet = (ViewletProperties) viewlet;
			String attempts = Integer.toString (scoredViewlet
					.getViewCount ());
			appendField (buffer, attemptsLabel, attempts);

			boolean scoreVisible = scoredViewlet.isPublished ();
			String scoreValue = noScoreText;

			if (scoreVisible)
			{
				String score = scoredViewlet.getOwner ();

				if (score == null)
				{
					score = "";
				}//end if

				Date scored = scoredViewlet.getCreated ();
				String dateText = "";

				if (scored != null)
				{
					dateText = dateTimeFormat.format (scored);
				}//end if

				// The owner and date fill scoreFormat, and the result is placed between strings[9]
				// and strings[8]; a nonzero Config.guard puts noScoreText back.
				scoreValue = strings[9] +
						QResourceManager.getInstance ()
						.getFormattedString
						(scoreFormat, new Object[]
							{ score, dateText })
						+ strings[8];

				if (Config.guard != 0)
				{
					scoreValue = noScoreText;
				}//end if
			}//end if

			appendField (buffer, scoreDetailLabel, scoreValue);
		}//end if

		// append item and stats properties

		if (viewlet instanceof StatsViewletItem)
		{
			// Unlike the sections above, these rows are added without checking for missing values.
			StatsViewletItem contentItem = (StatsViewletItem) viewlet;
			String kind = contentItem.getAuthor ();
			appendField (buffer, kindLabel, kind);

			Date published = contentItem.getLastModified ();
			appendField (buffer, dateLabel,
					dateTimeFormat.format (published));

			int score = contentItem.getSlideCount ();
			appendField (buffer, scoreLabel, Integer.toString (score));

			int width = contentItem.getWidth ();
			int height = contentItem.getHeight ();
			SizeInfo sizeInfo = new SizeInfo (width, height);
			appendField (buffer, dimensionsLabel, sizeInfo.toString ());

			String points = contentItem.getViewletUrl ();
			appendField (buffer, pointsLabel, wrapValue (points));

			String limit = contentItem.getStatsUrl ();
			appendField (buffer, limitLabel, wrapValue (limit));

			Vector stats = contentItem.getStats ();

			// Walks the Vector from its last element to its first, so with three entries indexes
			// 2, 1 and 0 are shown in that order; an empty Vector adds nothing.
			for (int index = stats.size () - 1; index >= 0; index --)
			{
				QViewletStats viewletStats = (QViewletStats)
						stats.get (index);
				Date date = viewletStats.getDate ();

				// Each entry gets its own heading, built from its stats id and its date in
				// statsDateFormat.
				appendHeading (buffer,
					QResourceManager.getInstance ()
						.getFormattedString
						(statsFormat, new Object []
							{
							Integer.toString (viewletStats
								.getStatsId ()),
							statsDateFormat.format (date)
							}));

				int views = viewletStats.getViews ();
				appendField (buffer, viewsLabel, Integer
						.toString (views));

				int completions = viewletStats.getCompletions ();
				appendField (buffer, completionsLabel,
						Integer.toString (completions));

				int passed = viewletStats.getPassed ();
				appendField (buffer, passedLabel, Integer
						.toString (passed));

				int passingGrade = viewletStats.getPassingGrade ();
				appendField (buffer, passingGradeLabel,
						Integer.toString (passingGrade));

				int timedOut = viewletStats.getTimedOut ();
				appendField (buffer, timedOutLabel, Integer
						.toString (timedOut));

				// Both average times go through formatMinutesSeconds, while the average score uses
				// the shared two-decimal numberFormat.
				int avgTime = viewletStats.getAvgTime ();
				appendField (buffer, avgTimeLabel,
					TextFormatter.formatMinutesSeconds
					(avgTime));

				double avgScore = viewletStats.getAvgScore ();
				appendField (buffer, avgScoreLabel, numberFormat
						.format (avgScore));

				int avgCompletionTime = viewletStats
						.getAvgCompletionTime ();
				appendField (buffer, avgCompletionLabel,
					TextFormatter.formatMinutesSeconds
						(avgCompletionTime));

				int lowestScore = viewletStats.getLowestScore ();
				appendField (buffer, lowestScoreLabel,
					Integer.toString (lowestScore));

				int highestScore = viewletStats.getHighestScore ();
				appendField (buffer, highestScoreLabel,
					Integer.toString (highestScore));

				Date lastViewed = viewletStats.getLastViewed ();

				// When Config.guard is nonzero the method returns here, before the footer and
				// setText, so the pane keeps its old text and only the caret moves.
				if (Config.guard != 0)
				{
					textArea.setCaretPosition (0);
					return;
				}//end if

				// A missing last-viewed date gives an empty value, so the row is still written.
				String lastViewedText = (lastViewed == null ?
					"" :
					dateTimeFormat.format (lastViewed));
				appendField (buffer, lastViewedLabel, lastViewedText);
			}//end for
		}//end if

		// end text with footer

		buffer.append (strings[10]);
		// Moving the caret to 0 scrolls the pane back to the top after the new text is set.
		textArea.setText (buffer.toString ());
		textArea.setCaretPosition (0);
	}//end showViewlet


	private void appendHeading (StringBuffer buffer, String text)
	{
		// A heading is strings[11], then the text, then strings[12].
		buffer.append (strings[11]);
		buffer.append (text);
		buffer.append (strings[12]);
	}//end appendHeading


	private void appendField (StringBuffer buffer, String field, String value)
	{
		// A field is strings[5], label, strings[4], value, strings[6]; a null value is appended by
		// StringBuffer as the text null.
		buffer.append (strings[5]);
		buffer.append (field);
		buffer.append (strings[4]);
		buffer.append (value);
		buffer.append (strings[6]);
	}//end appendField


	@Override
	public void onEvent (ChangeEvent2 busEvent)
	{
		// events of type 5 carry a list of items
		if (busEvent.getType () == 5)
		{
			// The node is redrawn only when the list holds the same instance being shown. With
			// Config.guard at zero the loop stops after the first match; with it nonzero it stops
			// after the first item.
			LinkedList viewlets = (LinkedList) busEvent.getData ();

			if (viewlets != null)
			{
				Iterator iterator = viewlets.iterator ();

				while (iterator.hasNext ())
				{
					TreeNode eventViewlet = (TreeNode)
							iterator.next ();

					// Compared by reference, so an equal but distinct node does not trigger a
					// refresh.
					if (eventViewlet == viewlet)
					{
						showViewlet (eventViewlet);

						if (Config.guard == 0) { return; }
					}//end if

					if (Config.guard != 0) { return; }
				}//end while
			}//end if
		}//end if
	}//end onBusEvent


	private static char[] toChars (String text)
	{
		// Only a one-character input has its single char XORed with 0xe; longer or empty input
		// passes through unchanged.
		char[] chars = text.toCharArray ();

		if (chars.length == 1)
		{
			chars[0] ^= 0xe;
		}//end if

		return chars;
	}//end toChars


	// Reverses the XOR masking applied to the class's string literals.
	private static String decode (char[] chars)
	{
		// The key repeats every five positions, so index 7 gives 7 % 5 = 2 and key 65; XOR with
		// the same key twice restores a char.
		for (int index = 0; index < chars.length; index ++)
		{
			int key;

			switch (index % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 14;
					break;
			}//end switch

			chars[index] = (char) (chars[index] ^ key);
		}//end for

		// Interning lets equal results from different calls share one String instance.
		return new String (chars).intern ();
	}//end decode
}//end class ViewletInfoDialog
