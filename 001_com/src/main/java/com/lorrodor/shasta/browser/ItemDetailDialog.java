/*
 * Shows a resizable dialog that renders the details of one tree node as HTML in an HtmlPane, with
 * the node's icon above it. showItem builds the markup in a StringBuffer through appendSection and
 * appendRow. It adds rows according to which interfaces the node implements: file-backed, sized,
 * viewlet info, database quiz node or stats item. The dialog registers with the Navigator
 * singleton in init and unregisters in dispose. onEvent re-renders only when an event's list holds
 * the very node last shown.
 */
package com.lorrodor.shasta.browser;



import com.lorrodor.shasta.ui.ItemEventListener;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.DbNode;
import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.ui2.HtmlPane;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.resource.QResourceManager;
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
 * ItemDetailDialog
 */
public final class ItemDetailDialog extends TwoButtonDialog2 implements ItemEventListener
{

	/**
	 * Label strings are fetched once from the QResourceManager singleton when the class loads and
	 * are shared by every dialog.
	 */
	private static final String dialogTitle;
	private static final String headerLabel;
	private static final String pathLabel;
	private static final String descriptionLabel;
	private static final String filePathLabel;
	private static final String modifiedLabel;
	private static final String sizeLabel;
	/**
	 * Template filled with one argument, the byte count already grouped by numberFormat.
	 */
	private static final String sizeFormat;
	private static final String sectionLabel;
	private static final String urlLabel;
	private static final String dateLabel;
	private static final String authorLabel;
	private static final String dimensionsLabel;
	private static final String gradeLabel;
	private static final String quizSectionLabel;
	private static final String attemptsLabel;
	private static final String resultLabel;
	/**
	 * Template filled with two arguments, the submitter name and the formatted submission date;
	 * each is an empty string when absent.
	 */
	private static final String submittedFormat;
	/**
	 * Shown in the result row when the quiz node is not submitted.
	 */
	private static final String noResultText;

	private static final String statsSectionLabel;
	private static final String lowestLabel;
	/**
	 * Template filled with the stats id and the date formatted by statsDateFormat; the result
	 * becomes a section heading.
	 */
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
	 * Preferred size of the scroll pane for every instance, 340 by 350 pixels.
	 */
	private static Dimension preferredSize;
	/**
	 * Short date plus short time in the default locale, used for every date row except the stats
	 * headings.
	 */
	private static final DateFormat dateFormat;
	/**
	 * Pattern comes from fragments[13], so it must be built after the fragments array.
	 */
	private static final SimpleDateFormat statsDateFormat;
	private static NumberFormat numberFormat;
	/**
	 * Last node passed to showItem; onEvent compares against it by reference.
	 */
	private TreeNode currentItem;
	private JLabel iconLabel;
	private HtmlPane detailArea;

	/**
	 * Markup pieces indexed by role: 0 to 2 wrap a row, 3 and 4 a section, 5 to 7 a link, 8 and 9
	 * open and close the document, 10 and 11 wrap the submitted result, 12 is a UIManager font key
	 * and 13 a date pattern.
	 */
	private static final String fragments[];

	// initialize static fields
    static
    {
	//
	// Format templates
	//
    submittedFormat = xorDecode( toXorChars( "" ) );
    sizeFormat = xorDecode( toXorChars( "" ) );
    statsFormat = xorDecode( toXorChars( "" ) );

	// Entries are decoded in order, so position n here is what fragments[n] means below; inserting
	// an entry shifts every later index.
	fragments = new String[]
		{
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) ),
			xorDecode( toXorChars( "" ) )
		};

    // Every lookup runs during class initialization, so an exception from the resource manager
    // here leaves the class unusable.
    dialogTitle = QResourceManager.getInstance().getString("");
    headerLabel = QResourceManager.getInstance().getString("");
    pathLabel = QResourceManager.getInstance().getString("");
    descriptionLabel = QResourceManager.getInstance().getString("");
    filePathLabel = QResourceManager.getInstance().getString("");
    modifiedLabel = QResourceManager.getInstance().getString("");
    sizeLabel = QResourceManager.getInstance().getString("");
    sectionLabel = QResourceManager.getInstance().getString("");
    urlLabel = QResourceManager.getInstance().getString("");
    dateLabel = QResourceManager.getInstance().getString("");
    authorLabel = QResourceManager.getInstance().getString("");
    dimensionsLabel = QResourceManager.getInstance().getString("");
    gradeLabel = QResourceManager.getInstance().getString("");
    quizSectionLabel = QResourceManager.getInstance().getString("");
    attemptsLabel = QResourceManager.getInstance().getString("");
    resultLabel = QResourceManager.getInstance().getString("");
    noResultText = QResourceManager.getInstance().getString("");

    statsSectionLabel = QResourceManager.getInstance().getString("");
    lowestLabel = QResourceManager.getInstance().getString("");
    viewsLabel = QResourceManager.getInstance().getString("");
    completionsLabel = QResourceManager.getInstance().getString("");
    passedLabel = QResourceManager.getInstance().getString("");
    passingGradeLabel = QResourceManager.getInstance().getString("");
    timedOutLabel = QResourceManager.getInstance().getString("");
    avgTimeLabel = QResourceManager.getInstance().getString("");
    avgScoreLabel = QResourceManager.getInstance().getString("");
    avgCompletionTimeLabel = QResourceManager.getInstance().getString("");
    lowestScoreLabel = QResourceManager.getInstance().getString("");
    highestScoreLabel = QResourceManager.getInstance().getString("");
    lastViewedLabel = QResourceManager.getInstance().getString("");

		preferredSize = new Dimension(340,350);
		dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
		statsDateFormat = new SimpleDateFormat( fragments[13] );
		numberFormat = null;

		// With grouping on and at most two fraction digits, 1234567 formats as 1,234,567 and 80.0
		// as 80 in a locale with comma grouping.
		numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed( true );
		numberFormat.setMaximumFractionDigits( 2 );
    }

    /** Creates a new instance of ItemDetailDialog */
    public ItemDetailDialog( Dialog parentDialog, boolean isModal )
    {
        // The title is already resolved by the static initializer; init runs after the base class
        // is built so the listener is registered on a complete dialog.
        super( parentDialog, dialogTitle, isModal );
        init();
    }

    public ItemDetailDialog( Frame owner, boolean isModal )
    {
        super( owner, dialogTitle, isModal );
        init();
    }

	// Embeds the url twice in the surrounding markup
	private static String formatUrl( String text )
	{
		// For text "u" this yields fragments[6] + "u" + fragments[5] + "u" + fragments[7].
		return fragments[6] + text + fragments[5] + text + fragments[7];
	}

	protected void init()
	{
		setResizable( true );

		// Removal happens only in dispose, so a dialog that is never disposed stays registered
		// with the Navigator.
		Navigator.getInstance().addListener( this );
	}

    public void dispose()
    {
        // Unregistering before the base dispose stops further events from reaching components that
        // are being torn down.
        Navigator.getInstance().removeListener( this );
		super.dispose();
    }

    protected JComponent createMainComponent()
    {
        // Two rows in column 0: the icon at the top, then the HTML pane filling the rest.
        JPanel contentPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		JScrollPane scrollPane;

        contentPanel.setBackground( SystemColor.window );

		// icon
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// Insets are kept on the reused constraints object, so the icon gets 5-pixel top, left and
		// right gaps; the bottom inset set below applies only to the pane.
		gbc.insets.top = 5;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		iconLabel = new JLabel();
		contentPanel.add( iconLabel,gbc );

		// contents
		gbc.gridy++;
		// Only the pane gets weight, so extra space goes to it while the icon stays pinned at the
		// top left.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets.bottom = 5;
		gbc.fill = GridBagConstraints.BOTH;
		detailArea = new HtmlPane();
		detailArea.setFont( UIManager.getFont( fragments[12] ) );
		// Transparent, so the window background set on the panel shows through.
		detailArea.setOpaque( false );
		detailArea.setEditable(false);
		detailArea.setBorder( new EmptyBorder(0,0,0,0) );
		contentPanel.add( detailArea,gbc );

		// The whole panel, icon included, scrolls as one unit.
		scrollPane = new JScrollPane( contentPanel );
		scrollPane.setPreferredSize( preferredSize );

		return scrollPane;
    }

	/**
	 * Shows the details of the given item.
	 */
	public void showItem( TreeNode item )
	{
		int v = Navigator.suppressFlag;StringBuffer buffer;
		// Stored before rendering so a later refresh event can find this node.
		currentItem = item;

		//
		// make header
		//
		Icon icon = item.getIcon();

		// Falls back to the large icon; if both are null, setIcon clears the label.
		if (icon == null)
		{
			icon = item.getLargeIcon();
		}

		iconLabel.setIcon( icon );
		// Markup starts with fragments[8]; fragments[9] is appended just before the text is set.
		buffer = new StringBuffer();
		buffer.append( fragments[8] );
		appendSection( buffer,headerLabel );
		appendRow( buffer,pathLabel,item.getTitle() );
		appendRow( buffer,descriptionLabel,item.getDescription() );

		//
		// append info for files and/or documents
		//
	if (item.isViewable())
	{
		// File rows are added only for nodes that are viewable as well as file-backed; a null file
		// or date just skips its row.
		if (item instanceof FileBacked)
		{
			FileBacked fitem = (FileBacked) item;
			File file = fitem.getFile();

			if (file != null)
			{
				appendRow( buffer,filePathLabel,file.getAbsolutePath() );
			}

			Date modified = fitem.getDate();

			if (modified != null)
			{
				appendRow( buffer,modifiedLabel,dateFormat.format( modified ) );
			}

			long size = fitem.getSize();

		// -1 means the size is unknown and the row is dropped; a size of 0 is still shown.
		if (size != -1)
		{
			appendRow( buffer,sizeLabel,QResourceManager.getInstance().getFormattedString( sizeFormat,numberFormat.format( size ) ) );
		}
		}
    }

	// The empty branch keeps stats items out of the Sized branch; their dimensions are added in
	// the stats block instead.
	if (item instanceof StatsViewletItem)
	{
	}
	else if (item instanceof Sized)
	{
		Sized ditem = (Sized) item;
		int width = ditem.getWidth();
		int height = ditem.getHeight();
		SizeValue sizeValue = new SizeValue( width,height );

		appendRow( buffer,dimensionsLabel,sizeValue.toString() );
	}

		// Links
	if (item.isViewable() && (item instanceof ViewletInfo))
	{
		// The section heading is added even when every optional row below turns out to be absent.
		appendSection( buffer,sectionLabel );

		ViewletInfo litem = (ViewletInfo) item;
		String url = litem.getTitle3();

		if (url != null)
		{
			appendRow( buffer,urlLabel,url );
		}

		Date date = litem.getDate2();

	if (date != null)
	{
		appendRow( buffer,dateLabel,dateFormat.format( date ) );
	}

		String author = litem.getAuthor();

	if (author != null)
	{
		appendRow( buffer,authorLabel,author );
	}

		int grade = litem.getRating();

	// A rating of -1 means none and omits the row.
	if (grade != -1)
	{
		appendRow( buffer,gradeLabel,Integer.toString( grade ) );
	}
	}

		// Quiz info
		if (item.isViewable() && (item instanceof DbNode))
		{
			appendSection( buffer,quizSectionLabel );

			DbNode fitem = (DbNode) item;

			// The attempts row is always present for a viewable database node, even when the count
			// is 0.
			appendRow( buffer,attemptsLabel,Integer.toString( fitem.getAttempts() ) );

			String resultText;
			if (fitem.isSubmitted())
			{
				String submittedBy = fitem.getSubmittedBy();

			// A null submitter becomes an empty string so the template gets a blank argument.
			if (submittedBy == null)
			{
				submittedBy = "";
			}

				Date submittedDate = fitem.getSubmittedDate();
				String dateString = "";
			if (submittedDate != null)
			{
				dateString = dateFormat.format( submittedDate );
			}

				Object[] data = new Object[] { submittedBy, dateString };
				// The formatted text is wrapped in fragments[10] and fragments[11] before going
				// into the result row.
				resultText = fragments[10] + QResourceManager.getInstance().getFormattedString( submittedFormat,data) + fragments[11];
			if (v != 0)
			{
				resultText = noResultText;
			}
      }
			else
			{
				resultText = noResultText;
			}

			appendRow( buffer,resultLabel,resultText );
    }

    // Stats rows are appended unconditionally, with no -1 or empty checks like those above.
    if (item instanceof StatsViewletItem)
	{
		//
		// Viewlet Info
		//
		StatsViewletItem vitem = (StatsViewletItem) item;

		appendRow( buffer,authorLabel,vitem.getAuthor() );
		appendRow( buffer,modifiedLabel,dateFormat.format( vitem.getLastModified() ) );
		// The slide count is shown under the same label used for the rating.
		appendRow( buffer,gradeLabel,Integer.toString( vitem.getSlideCount() ) );

		SizeValue sizeValue = new SizeValue( vitem.getWidth(),vitem.getHeight() );
		appendRow( buffer,dimensionsLabel,sizeValue.toString() );

		// Both URLs go through formatUrl, so each appears twice in the markup.
		appendRow( buffer,statsSectionLabel, formatUrl( vitem.getViewletUrl() ) );
		appendRow( buffer,lowestLabel, formatUrl( vitem.getStatsUrl() ) );

		Vector stats = vitem.getStats();

	// Walks the vector from last to first, so with three entries the sections appear as 2, 1, 0;
	// an empty vector adds nothing.
	for (int i = stats.size() - 1; i >= 0; i -= 1)
	{
	  QViewletStats qStats = (QViewletStats) stats.get( i );
	  Date date = qStats.getDate();
	  // Each stats entry gets its own heading built from its id and its date.
	  String value = QResourceManager.getInstance().getFormattedString( statsFormat, new Object[] { Integer.toString( qStats.getStatsId() ), statsDateFormat.format( date ) } );

	  appendSection( buffer,value );
	  appendRow( buffer,viewsLabel,Integer.toString( qStats.getViews() ) );
	  appendRow( buffer,completionsLabel,Integer.toString( qStats.getCompletions() ) );
	  appendRow( buffer,passedLabel,Integer.toString( qStats.getPassed() ) );
	  appendRow( buffer,passingGradeLabel,Integer.toString( qStats.getPassingGrade() ) );
	  appendRow( buffer,timedOutLabel,Integer.toString( qStats.getTimedOut() ) );
	  appendRow( buffer,avgTimeLabel,TextFormat.formatMinutesSeconds( qStats.getAvgTime() ) );

	  double avgScore = qStats.getAvgScore();
	  // Uses the shared number format, so an average of 80.0 shows as 80 and 72.5 as 72.5.
	  value = numberFormat.format( avgScore );

	  appendRow( buffer,avgScoreLabel,value );
	  appendRow( buffer,avgCompletionTimeLabel,TextFormat.formatMinutesSeconds( qStats.getAvgCompletionTime() ) );
	  appendRow( buffer,lowestScoreLabel,Integer.toString( qStats.getLowestScore() ) );
	  appendRow( buffer,highestScoreLabel,Integer.toString( qStats.getHighestScore() ) );

		Date lastViewed = qStats.getLastViewed();
		if (v != 0)
		{
			detailArea.setCaretPosition( 0 );
			return;
		}

		// A missing last-viewed date leaves the value cell empty instead of skipping the row.
		appendRow( buffer,lastViewedLabel,(lastViewed != null) ? dateFormat.format( lastViewed ) : "" );
	}
	}

		// finish it up
		buffer.append( fragments[9] );
		detailArea.setText( buffer.toString() );
		// Moves the caret to the start so the view scrolls back to the top after new text is set.
		detailArea.setCaretPosition( 0 );
	}

	/**
	 * Section markup is fragments[3], then the heading, then fragments[4].
	 */
	private void appendSection( StringBuffer buffer,String section )
	{
		buffer.append( fragments[3] );
		buffer.append( section );
		buffer.append( fragments[4] );
	}

	/**
	 * Row markup is fragments[2], label, fragments[0], value, fragments[1], in that fixed order.
	 */
	private void appendRow( StringBuffer buffer,String label,String value )
	{
		buffer.append( fragments[2] );
		buffer.append( label );
		buffer.append( fragments[0] );
		buffer.append( value );
		buffer.append( fragments[1] );
	}

	/**
	 * Just refreshes the details for the item
	 */
	public void onEvent( ChangeEvent2 event )
	{
	  // Only type-5 events are handled; their data is cast to LinkedList, so any other non-null
	  // type throws ClassCastException.
	  int v = Navigator.suppressFlag;if (event.getType() == 5)
		{
			LinkedList list;Iterator itr;list = (LinkedList) event.getData();

			if (list != null)
			{
			for (itr = list.iterator(); itr.hasNext();)
			{
					TreeNode item = (TreeNode) itr.next();

				  // Matches by reference, not equals, and stops at the first match, so a node
				  // listed twice is rendered once.
				  if (item == currentItem)
					{   showItem( item );break;
					}
				  if (v != 0)
					{
						break;
					}
  }
			}
		}
	}

	// Flips the first character of strings shorter than two characters
	private static char[] toXorChars( String value )
	{
		// Only a one-character value is changed, by flipping bit 0x40 of its character; empty and
		// longer values pass through unchanged.
		char chars[] = value.toCharArray();

		if (chars.length == 1)
			{  chars[0] ^= 0x40;
			}

		return chars;
	}

	// Decodes the characters with a rotating five-value XOR key
	private static String xorDecode( char[] chars )
	{
		int offsets[] =  new int[] {16,'n',52,21,64};

		for (int i = 0, o; i < chars.length; i += 1)
		{
			// Position i uses offsets[i % 5], so index 7 uses offsets[2].
			o = offsets[ i % 5 ];
			chars[i] ^= o;
		}

		String value = new String( chars );

		// Interning returns the canonical instance, so equal decoded strings share one object.
		return value.intern();
	}

}
