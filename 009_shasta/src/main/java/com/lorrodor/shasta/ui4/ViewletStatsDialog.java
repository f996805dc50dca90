/*
 * Shows a resizable dialog that renders details of one library item as HTML next to its icon, and
 * re-renders when that item changes. The constructors register the dialog with SelectionManager,
 * and dispose removes it again. handleEvent re-runs showDetails when a type-5 event lists the
 * current item. showDetails builds the whole document from shared markup fragments in messageTable
 * and from label strings fixed at class load. Which sections appear depends on the interfaces the
 * item implements: FileSource, SizedItem, FileItemDetails, ItemDetails and StatInfoItem.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.bb.dialog.ButtonDialog;
import com.lorrodor.shasta.browse.FileItemDetails;
import com.lorrodor.shasta.browse.FileSource;
import com.lorrodor.shasta.browse.ItemDetails;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.SizedItem;
import com.lorrodor.shasta.browse.StatInfoItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.viewletcentral.QViewletStats;
import com.lorrodor.shasta.widgets.HtmlTextPane;
import com.lorrodor.shasta.widgets.SizeValue;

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
 * The viewlet statistics dialog.
 */
public class ViewletStatsDialog extends ButtonDialog implements RowListener
{
	/** The currently displayed item */
	private LibraryItem currentItem;

	// UI controls
	private JLabel iconLabel;
	/**
	 * Its text is replaced as a whole on each showDetails call. This pane and iconLabel are
	 * created in createContentComponent, so showDetails needs that method to have run first.
	 */
	private HtmlTextPane detailsArea;

	// Constants

	private static final String resultFormat = decodeChars(toXorChars(""));
	/**
	 * Pattern passed to ResourceManager.formatString with the grouped byte count as its only
	 * argument.
	 */
	private static final String sizeFormat = decodeChars(toXorChars(""));
	/**
	 * Pattern for each stats entry's section title, taking the stats id and the entry date
	 * formatted by statsDateFormat.
	 */
	private static final String statsFormat = decodeChars(toXorChars(""));

    /**
     * Shared markup and key fragments, used by index. 3 opens the document and 0 closes it. 9 and
     * 8 wrap section titles, and 5, 6 and 7 wrap a row's name and value. 11, 10 and 12 are used by
     * wrapTags, and 2 and 1 surround the activity result. 4 is a UIManager font key and 13 is the
     * statsDateFormat pattern.
     */
    private static final String[] messageTable =
    {
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")),
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")), 
        decodeChars(toXorChars("")),
        decodeChars(toXorChars(""))

    };
    
	/**
	 * Static, so both constructors can pass it to super before any instance field exists.
	 */
	private static final String dialogTitle = ResourceManager.getInstance().getString(
	        decodeChars(toXorChars("")));
	/**
	 * Each label is looked up in ResourceManager once, during class initialization, so it stays
	 * fixed for the life of the class.
	 */
	private static final String generalHeader = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String nameLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String typeLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String pathLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String dateLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String sizeLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));

    private static final String detailsHeader = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
	private static final String authorLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String modifiedLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String ownerLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String dimensionsLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
	private static final String countLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));

    private static final String activityHeader = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
    private static final String attemptLabel = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
    private static final String resultLabel = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
	/**
	 * Shown as the activity result for items that are not published.
	 */
	private static final String noneText = ResourceManager.getInstance().getString(
	        decodeChars(toXorChars("")));

    /**
     * Used as the label of the viewlet URL row in the stats section.
     */
    private static final String firstSeenLabel = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
    /**
     * Used as the label of the stats URL row in the stats section.
     */
    private static final String lastSeenLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    
	private static final String viewsLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
    private static final String completionsLabel = ResourceManager.getInstance()
            .getString(decodeChars(toXorChars("")));
    private static final String passedLabel = ResourceManager.getInstance().getString(decodeChars(toXorChars("")));
    private static final String passingGradeLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String timedOutLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String avgTimeLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String avgScoreLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String avgCompletionTimeLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String lowestScoreLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String highestScoreLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));
    private static final String lastViewedLabel = ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

	/**
	 * Applied to the scroll pane rather than the panel, so content taller than 350 pixels scrolls.
	 */
	private static Dimension preferredSize = new Dimension(340, 350);
	/**
	 * Default-locale short date and short time style, used for file, modified, created and
	 * last-viewed dates.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(
			DateFormat.SHORT, DateFormat.SHORT);
	/**
	 * Reads messageTable[13], which works only because static fields initialize in textual order
	 * and messageTable is declared above.
	 */
	private static final SimpleDateFormat statsDateFormat = new SimpleDateFormat(
			messageTable[13]);
	private static NumberFormat numberFormat = null;

	static
	{
		// Grouping with at most two fraction digits. For example, 1234567 prints as "1,234,567" in
		// an English locale, and an average score of 87.456 prints as "87.46".
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMaximumFractionDigits(2);
	}

	// Methods

	/**
	 * Construct the viewlet stats dialog.
	 */
	public ViewletStatsDialog(Dialog owner, boolean modal)
	{
		super(owner, dialogTitle, modal);
		registerListener();
	}

	/**
	 * Puts the same text in twice. For text t the result is messageTable[11] + t +
	 * messageTable[10] + t + messageTable[12].
	 */
	private static String wrapTags(String text)
	{
		return new StringBuilder(messageTable[11]).append(text)
				.append(messageTable[10]).append(text).append(messageTable[12]).toString();

	}

	/**
	 * Construct the viewlet stats dialog.
	 */
	public ViewletStatsDialog(Frame owner, boolean modal)
	{
		super(owner, dialogTitle, modal);
		registerListener();
	}

	/**
	 * Both constructors call this, so every dialog receives SelectionManager events until dispose.
	 */
	protected void registerListener()
	{
		setResizable(true);
		SelectionManager.getInstance().addListener(this);
	}

	/**
	 * Undoes the listener registration made by registerListener.
	 */
	public void dispose()
	{
		SelectionManager.getInstance().removeListener(this);
	}

	/**
	 * Builds a two-row GridBag panel, with the icon in row 0 and the details pane in row 1, and
	 * wraps the panel in a scroll pane.
	 */
	protected JComponent createContentComponent()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		panel.setBackground(SystemColor.window);

		// icon area

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;

		iconLabel = new JLabel();
		panel.add(iconLabel, gbc);

		// details area

		gbc.gridy++;
		// Only the details row has weights, so it takes all the extra space when the dialog is
		// resized.
		gbc.weightx = 1;
		gbc.weighty = 1;
		
		// The bottom inset applies only to the details row. GridBagLayout copies the constraints
		// on each add, so changing gbc after the icon was added does not affect the icon.
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;
		detailsArea = new HtmlTextPane();
		// The font comes from the UIManager key held in messageTable[4].
		detailsArea.setFont(UIManager.getFont(messageTable[4]));
		// Not opaque, so the panel's window-colored background shows through.
		detailsArea.setOpaque(false);
		detailsArea.setEditable(false);
		detailsArea.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(detailsArea, gbc);

		// scroll version

		JScrollPane spane = new JScrollPane(panel);
		spane.setPreferredSize(preferredSize);
		return spane;
	}

	/**
	 * Rebuilds the full HTML on every call and also records item, so handleEvent can later
	 * recognize updates to it.
	 */
	public void showDetails(LibraryItem item)
	{
		boolean flag = SelectionManager.guard != 0;
		this.currentItem = item;

		// Falls back to the small icon. If both icons are null, the label shows no icon.
		Icon icon = item.getLargeIcon();
		if(icon == null) icon = item.getSmallIcon();
		iconLabel.setIcon(icon);

		StringBuffer buf = new StringBuffer();
		buf.append(messageTable[3]);

		// general info section

		appendSection(buf, generalHeader);
		appendRow(buf, nameLabel, item.getTitle());
		appendRow(buf, typeLabel, item.getDescription());

		// Path, date and size rows appear only for leaf FileSource items. A size of -1 means no
		// size row; otherwise 2048, for example, becomes "2,048" and is then run through
		// sizeFormat.
		if(item.isLeaf() && item instanceof FileSource)
		{
			FileSource fsource = (FileSource) item;
			File f = fsource.getFile();
			if(f != null)
			{
				appendRow(buf, pathLabel, f.getAbsolutePath());
			}

			Date date = fsource.getModifiedDate();
			if(date != null)
			{
				appendRow(buf, dateLabel, dateFormat.format(date));
			}

			long size = fsource.getSize();
			if(size != -1)
			{
				String sizeStr = numberFormat.format(size);
				sizeStr = ResourceManager.getInstance().formatString(sizeFormat, sizeStr);
				appendRow(buf, sizeLabel, sizeStr);
			}
		}

		// dimensions, if not a stats item

		if(!(item instanceof StatInfoItem) && item instanceof SizedItem)
		{
			// StatInfoItem is excluded here because the stats section writes its own dimensions
			// row, which would otherwise appear twice.
			SizedItem sitem = (SizedItem) item;
			int width = sitem.getWidth();
			int height = sitem.getHeight();
			SizeValue sv = new SizeValue(width, height);
			appendRow(buf, dimensionsLabel, sv.toString());
		}

		// file item section

		if(item.isLeaf() && item instanceof FileItemDetails)
		{
			appendSection(buf, detailsHeader);

			FileItemDetails fitem = (FileItemDetails) item;

			// The subtitle is shown under authorLabel, and getAuthor is shown under ownerLabel
			// below.
			String subtitle = fitem.getSubtitle();
			if(subtitle != null)
			{
				appendRow(buf, authorLabel, subtitle);
			}

			Date date = fitem.getLastModified();
			if(date != null)
			{
				appendRow(buf, modifiedLabel, dateFormat.format(date));
			}

			String author = fitem.getAuthor();
			if(author != null)
			{
				appendRow(buf, ownerLabel, author);
			}

			// A slide count of -1 means the count row is omitted.
			int slides = fitem.getSlideCount();
			if(slides != -1)
			{
				appendRow(buf, countLabel, Integer.toString(slides));
			}
		}

		// item details section

		if(item.isLeaf() && item instanceof ItemDetails)
		{
			// The rating row is written for every leaf ItemDetails item, with no sentinel check.
			appendSection(buf, activityHeader);

			ItemDetails ditem = (ItemDetails) item;

			int rating = ditem.getRating();
			appendRow(buf, attemptLabel, Integer.toString(rating));

			String results = "";
			if(ditem.isPublished())
			{
				String category = ditem.getCategory();
				if(category == null)
				{
					category = "";
				}
				Date date = ditem.getCreatedDate();
				String dateStr = "";
				if(date != null)
				{
					dateStr = dateFormat.format(date);
				}
				// A null category and a missing date both become empty strings before formatting,
				// so formatString never receives null arguments.
				results = messageTable[2] + 
						ResourceManager.getInstance().formatString(resultFormat, new Object []  { category, dateStr }) + 
						messageTable[1];
				if (flag) results = noneText;
			}
			else
			{
				results = noneText;
			}
			appendRow(buf, resultLabel, results);
		}

		// stats item section

		if(item instanceof StatInfoItem)
		{
			// This section applies whether or not the item is a leaf. It formats getLastModified
			// without a null check, so the item must supply a date.
			StatInfoItem sitem = (StatInfoItem) item;

			String value = sitem.getAuthor();
			appendRow(buf, ownerLabel, value);

			value = dateFormat.format(sitem.getLastModified());
			appendRow(buf, dateLabel, value);

			value = Integer.toString(sitem.getSlideCount());
			appendRow(buf, countLabel, value);

			SizeValue sv = new SizeValue(sitem.getWidth(), sitem.getHeight());
			appendRow(buf, dimensionsLabel, sv.toString());

			value = sitem.getViewletUrl();
			appendRow(buf, firstSeenLabel, wrapTags(value));

			value = sitem.getStatsUrl();
			appendRow(buf, lastSeenLabel, wrapTags(value));

			Vector vstats = sitem.getStats();
			// Walks the vector backward, so the last entry is shown first. With three entries, the
			// indices visited are 2, 1, then 0.
			for(int i = vstats.size() - 1; i >= 0; i--)
			{
				QViewletStats stats = (QViewletStats) vstats.get(i);

				Date date = stats.getDate();
				// Each stats entry opens its own section, titled by the entry's id and date.
				value = ResourceManager.getInstance().formatString(statsFormat, 
						new Object[] { Integer.toString(stats.getStatsId()),
								statsDateFormat.format(date) });
				appendSection(buf, value);

				value = Integer.toString(stats.getViews());
				appendRow(buf, viewsLabel, value);

				value = Integer.toString(stats.getCompletions());
				appendRow(buf, completionsLabel, value);

				value = Integer.toString(stats.getPassed());
				appendRow(buf, passedLabel, value);

				value = Integer.toString(stats.getPassingGrade());
				appendRow(buf, passingGradeLabel, value);

				value = Integer.toString(stats.getTimedOut());
				appendRow(buf, timedOutLabel, value);

				// Average times go through Texts.formatMinutesSeconds, while the average score
				// uses numberFormat's two-decimal limit.
				value = Texts.formatMinutesSeconds(stats.getAvgTime());
				appendRow(buf, avgTimeLabel, value);

				value = numberFormat.format(stats.getAvgScore());
				appendRow(buf, avgScoreLabel, value);

				value = Texts.formatMinutesSeconds(stats.getAvgCompletionTime());
				appendRow(buf, avgCompletionTimeLabel, value);

				value = Integer.toString(stats.getLowestScore());
				appendRow(buf, lowestScoreLabel, value);

				value = Integer.toString(stats.getHighestScore());
				appendRow(buf, highestScoreLabel, value);

				date = stats.getLastViewed();
				// A null last-viewed date gives an empty value instead of an exception.
				value = date != null ? dateFormat.format(date) : "";
				if (flag) { detailsArea.setCaretPosition(0); return; }
				appendRow(buf, lastViewedLabel, value);
			}
		}

		// Closes the document opened with messageTable[3] before the pane receives it.
		buf.append(messageTable[0]);
		detailsArea.setText(buf.toString());
		// Moves the caret to the start, so the view stays at the top after the text is replaced.
		detailsArea.setCaretPosition(0);
	}

	/**
	 * Writes a section title between fragments 9 and 8.
	 */
	private void appendSection(StringBuffer buf, String title)
	{
		buf.append(messageTable[9]);
		buf.append(title);
		buf.append(messageTable[8]);
	}

	/**
	 * Writes one row as fragment 5, then the name, fragment 6, the value and fragment 7.
	 */
	private void appendRow(StringBuffer buf, String name, String value)
	{
		buf.append(messageTable[5]);
		buf.append(name);
		buf.append(messageTable[6]);
		buf.append(value);
		buf.append(messageTable[7]);
	}

	// Interface methods

	public void handleEvent(ChangeEvent2 event)
	{
		boolean flag = SelectionManager.guard != 0;
		// Type-5 events carry a LinkedList of items. Items are compared by identity with
		// currentItem, so an equal but distinct object does not trigger a refresh.
		if(event.getType() == 5)
		{
			// The cast requires the event data to be a LinkedList, or null, which is skipped.
			LinkedList items = (LinkedList) event.getData();
			if(items != null)
			{
				for(Iterator i = items.iterator(); i.hasNext();)
				{
					LibraryItem item = (LibraryItem) i.next();
					if(item == currentItem)
					{
						showDetails(item);

						if (!flag) return; 
					}
						if (flag) return; 
				}
			}
		}
	}

    /**
     * Changes only one-character strings, by XORing that character with 0x79. Other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x79;

        return chars;
    }


    /**
     * XORs the array in place with a five-value key chosen by index mod 5. For example, index 7
     * gives 7 % 5 = 2 and so XORs with 0x39.
     */
    private static String decodeChars(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; i < length; i++)
        {
            char xorvalue = 0;
            switch (i % 5)
            {
                case 0:
                    xorvalue = 0x6c;
                    break;
                case 1:
                    xorvalue = 0x0d;
                    break;
                case 2:
                    xorvalue = 0x39;
                    break;
                case 3:
                    xorvalue = 0x4c;
                    break;
                default:
                    xorvalue = 0x79;
                    break;
            }
            
            chars[i] ^= xorvalue;
        }

        // Interning makes equal results share a single String instance.
        return new String(chars).intern();
    }
}
