/*
 * Find-and-replace dialog over the rich text elements of a paged document, with a find tab and a
 * replace tab. Before each search operation the panel saves its settings into one shared
 * SearchOptions. findNextPane and findInPane then walk the shape tree outward from the shape
 * ChangeNotifier reports first, forward or backward, and select the next match in a text pane's
 * editor. replaceWithWrap moves to the next match and offers to restart at the first or last page
 * when none is left. replaceSelection replaces a selection only if it equals the search text, and
 * replaceAll replaces each remaining match and reports the count.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.bb.dialog.BaseDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.Shape2;
import com.lorrodor.shasta.events.TextEditTool;
import com.lorrodor.shasta.events.TextSelectTool;
import com.lorrodor.shasta.events.ToolManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.LogConfig;

public class FindReplaceDialog extends BaseDialog
{
	private JTabbedPane tabbedPane;
	private ConfigPanel findPanel;
	private InputPanel replacePanel;
	/**
	 * Every operation saves the panel settings here first, and findInPane, findNextPane and the
	 * replace methods read scope, page range, direction, case sensitivity and both texts from it.
	 */
	private SearchOptions searchOptions;
	
	private static final String spareText = unscrambleString( scrambleChars( "" ) );
	private static final String spareKey = unscrambleString( scrambleChars( "" ) );
	private static final String replaceTabKey = unscrambleString( scrambleChars( "" ) );

	/**
	 * Entry 2 is logged when the selected text cannot be read, entry 0 when a replace fails, and
	 * entry 1 is formatted with the count shown after replaceAll.
	 */
	private static String[] messages = new String[] 
	{ 
		unscrambleString( scrambleChars( "" ) ), 
		unscrambleString( scrambleChars( "" ) ),
		unscrambleString( scrambleChars( "" ) )
	};
	
	private static final String title = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String findTabTitle = ResourceManager.getInstance()
		  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String replaceTabTitle = ResourceManager.getInstance()
			.getString( replaceTabKey );

	private static final String findButtonText = ResourceManager.getInstance()
			.getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String replaceButtonText = ResourceManager.getInstance()
			.getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String searchingText = ResourceManager.getInstance()
			.getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String replacingText = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String notFoundText = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String wrapPrompt = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String replaceAllPrompt = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String doneTitle = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String cancelText = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String caseText = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String wholeWordText = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String wrapMessage = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String replaceAllMessage = ResourceManager.getInstance()
	  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final String dialogTitle = ResourceManager.getInstance()
			  .getString( unscrambleString( scrambleChars( "" ) ) );
	
	private static final Logger log = LogConfig.getLogger( 
			unscrambleString( scrambleChars( "" ) ) );

	public FindReplaceDialog( Frame owner )
	{
		// searchOptions is assigned only after super, pack() and positionDialog() return, so it is
		// still null in anything those calls run; setVisible(true) relies on it and on findPanel
		// being set.
		super( owner, title, true );
		pack();
		positionDialog();
		searchOptions = new SearchOptions( null );		
	}
	
	@Override
	protected Insets getContentInsets()
	{
		return metrics.getTitleInsets();
	}
	
	protected int getGap()
	{
		return metrics.getTextGap();
	}

	/**
	 * Stores both panels in fields because setVisible and the static accessors reach them after
	 * construction; both tabs share one empty border built from the toolbar insets.
	 */
	@Override
	protected JComponent createContentComponent()
	{
		findPanel = new ConfigPanel( this );
		replacePanel = new InputPanel( this );
		EmptyBorder border = new EmptyBorder( metrics.getToolbarInsets() );
		
		findPanel.setBorder( border );
		replacePanel.setBorder( border );

		tabbedPane = new JTabbedPane();
		
		tabbedPane.add( findTabTitle, findPanel );
		tabbedPane.add( replaceTabTitle, replacePanel );
		tabbedPane.addChangeListener( new TabChangeListener( this ) );
		
		return tabbedPane;
	}
	
	@Override
	public void setVisible( boolean visible )
	{
		if ( visible )
		{			
			// Assumes ChangeNotifier's first value is a shape inside a page; that page's index in
			// its parent sheet and the sheet's child count seed the options below.
			PageNode page = (PageNode)( ( Shape2 )ChangeNotifier.getInstance().getValues()
					.getFirst() ).findAncestor( PageNode.class );
			ItemList sheet = page.getParentSheet();
			int pageCount = sheet.getChildCount();
			int currentIndex = sheet.indexOf( page );
	
			// set default search options
			searchOptions.setSearchScope( 0 );
			searchOptions.setRangeMode( 2 );
			searchOptions.setCurrentIndex( currentIndex );
			searchOptions.setPageCount( pageCount );
			searchOptions.setDirection( 1 );
			// Example: with five pages and the selection on the third, currentIndex is 2 and
			// pageCount and rangeStart are both 5; scope 0 then limits findInPane to the page at
			// index 2, and direction 1 searches backward.
			searchOptions.setRangeStart( pageCount );

			// Loaded before super.setVisible so the find panel opens with defaults for the page
			// selected at this moment.
			findPanel.load( searchOptions );
		}
		else
		{
			// On hide the text selection tool is reset only if it is the current tool; any other
			// tool is left in place.
			ToolManager toolManager = ToolManager.getInstance();
			TextSelectTool textSelectTool = toolManager.getTextTool();
			
			if ( toolManager.getCurrentTool() == textSelectTool )
			{
				toolManager.resetTool();
			}
		}
		
		super.setVisible( visible );
	}
	
	/**
	 * Moves to the next match without replacing, starting from the shape ChangeNotifier reports
	 * first. When nothing is found it asks whether to wrap, makes the first page (direction 0) or
	 * otherwise the last page the anchor, and calls itself again; each yes starts another full
	 * pass, so it ends only on a match or a no.
	 */
	protected void replaceWithWrap( ConfigPanel configPanel )
	{
		configPanel.save( searchOptions );
		Shape2 anchor = (Shape2)ChangeNotifier.getInstance().getValues().getFirst();
		RichTextElement nextPane = findNextPane( anchor );
		
		if ( nextPane != null )
		{
			JTextPane editorPane = nextPane.getEditorPane();
			// findInPane has already selected the match; its bounds are read before resetTool and
			// applied again afterwards, so the match stays selected whatever the reset does to the
			// editor.
			int selectionStart = editorPane.getSelectionStart();
			int selectionEnd = editorPane.getSelectionEnd();
			
			// clear selection in current pane
			ToolManager toolManager = ToolManager.getInstance();
			TextSelectTool textSelectTool = toolManager.getTextTool();
			TextEditTool textEditTool = toolManager.getZoomTool();
			
			// The reset happens only if the current tool is the text select tool or the one from
			// getZoomTool.
			if ( toolManager.getCurrentTool() == textSelectTool ||
				 toolManager.getCurrentTool() == textEditTool )
			{
				toolManager.resetTool();
			}
			
			// set selection in new pane
			editorPane.select( selectionStart, selectionEnd );
			
			// set pane as view _and_ selected shape
			ChangeNotifier.getInstance().setValue( this, nextPane );
			// The found pane is stored through ChangeNotifier, where replaceSelection reads its
			// target, and becomes the text tool's view before that tool is made current.
			textSelectTool.setView( nextPane );
			toolManager.setTool( textSelectTool );
		}
		else if ( searchOptions.getDirection() == 0 )
		{
			// prompt wrap; if OK, wrap and call again recursively
			int i = JOptionPane.showConfirmDialog( this, wrapMessage, dialogTitle, 
					JOptionPane.YES_NO_OPTION );
			
			if ( i == JOptionPane.YES_OPTION )
			{
				// wrap to start of document using list index
				PageNode firstPage = (PageNode)( (PageDocument)FileManager.getInstance().getDocument() )
					.getPages().getElementAt( 0 );
				
				// set anchor shape to the first page and search again from there
				ChangeNotifier.getInstance().setValue( this, firstPage );
				// The recursive call reads its anchor back from ChangeNotifier, so the search
				// restarts at the first page and proceeds forward from there.
				replaceWithWrap( configPanel );
			}
		}
		else
		{
			// prompt wrap to end; if OK, repeat call
			int i = JOptionPane.showConfirmDialog( this, replaceAllMessage, dialogTitle,
					JOptionPane.YES_NO_OPTION );
			
			if ( i == JOptionPane.YES_OPTION )
			{
				// wrap to the last page
				ItemList pages = ( (PageDocument)FileManager.getInstance()
						.getDocument() ).getPages();
				
				// The last page sits at child count minus one; with 5 pages that is index 4.
				PageNode lastPage = (PageNode)pages.getElementAt( pages.getChildCount() - 1 );
				
				// set anchor shape to the last page and search again from there
				ChangeNotifier.getInstance().setValue( this, lastPage );
				replaceWithWrap( configPanel );				
			}
		}
	}
	
	/**
	 * Looks first inside the anchor itself, then in its later (direction 0) or earlier (direction
	 * 1) siblings, then in the siblings of each ancestor in turn. Returns the pane holding the
	 * now-selected match, or null once the climb passes the root.
	 */
	protected RichTextElement findNextPane( Shape2 anchor )
	{
		// find next search container
		RichTextElement nextPane = findInPane( anchor );
	
		// if at the edge of the pane, recursively find the next pane
		if ( nextPane != null )
		{
			// found
			return nextPane;
		}
		else
		{
			Shape2 parent = anchor.getParent();
			
			while ( parent != null )
			{
				// Example: an anchor at index 2 of a parent with 5 children checks indexes 3 and 4
				// going forward, or 1 and 0 going backward, before moving up a level.
				int index = parent.indexOf( anchor );
				
				if ( searchOptions.getDirection() == 0 )
				{
					// go forward, starting at next item
					index++;
					
					for ( ; index < parent.getChildCount(); index++ )
					{
						nextPane = findInPane( parent.getChild( index ) );
						
						if ( nextPane != null )
						{
							return nextPane;
						}
					}
				}
				
				// A separate if rather than else: a direction other than 0 or 1 scans no siblings
				// and only climbs.
				if ( searchOptions.getDirection() == 1 )					
				{
					// go backward, starting at previous item
					index--;
					
					for ( ; index >= 0; index-- )
					{
						nextPane = findInPane( parent.getChild( index ) );
						
						if ( nextPane != null )
						{
							return nextPane;
						}
					}
				}
				
				// when reached the end of the top-level list, 
				// traverse up to its parent and check its siblings
				anchor = anchor.getParent();
				// The former parent becomes the anchor so the next level scans beside it; the loop
				// stops when that anchor has no parent.
				parent = anchor.getParent();
			}
			
			// not found in any subsequent panes
			return null;
		}
	}
	
	/*
	 * Depending on the settings of the search dialog's options, determines
	 * if and how the passed shape will be searched for a match to the current
	 * search settings.
	 */
	private RichTextElement findInPane( Shape2 anchor )
	{
		// A rich text element is searched only if the scope admits its page; any other shape has
		// its children searched recursively in direction order. A match is selected in the pane's
		// editor and the pane returned; null means no match in this subtree.
		if ( anchor instanceof RichTextElement )
		{
			// determine whether to include this pane in search
			RichTextElement pane = (RichTextElement)anchor;
			boolean shouldSearchThisContainer = false;
			
			// Scope 2 searches every pane, scope 1 only pages within the inclusive range, scope 0
			// only the page at currentIndex; any other scope value skips all panes.
			if ( searchOptions.getSearchScope() == 2 )
			{
				shouldSearchThisContainer = true;
			}
			else if ( searchOptions.getSearchScope() == 1 )
			{
				// determine page index within sheet
				PageNode page = (PageNode)pane.findAncestor( PageNode.class );
				// One-based for comparison with the range bounds: the third page gives 3 and is
				// searched when rangeStart <= 3 <= rangeEnd.
				int pageIndex = page.getParent().indexOf( page ) + 1;

				shouldSearchThisContainer = ( pageIndex >= 
						searchOptions.getRangeStart() &&
						pageIndex <= searchOptions.getRangeEnd() );
			}
			else if ( searchOptions.getSearchScope() == 0 )
			{
				// check parent of pane
				PageNode page = (PageNode)pane.findAncestor( PageNode.class );
				// Zero-based, matching the currentIndex setVisible takes from indexOf: the third
				// page gives 2.
				int pageIndex = page.getParent().indexOf( page );

				shouldSearchThisContainer = ( pageIndex ==
						searchOptions.getCurrentIndex() );
			}
			
			if ( shouldSearchThisContainer )
			{
				// grab text from pane and get caret offsets
				JTextPane paneComponent = pane.getEditorPane();
				String searchSubject = null;
				String query = null;
				DefaultStyledDocument document = (DefaultStyledDocument)paneComponent
				  .getDocument();

				try
				{
					// The whole document text is searched, and offsets found in it are used
					// directly as editor selection offsets.
					searchSubject = document.getText( 0, document.getLength() );
				}
				catch ( BadLocationException		e2 )
				{
					ExceptionHandler.getInstance().reportException( e2 );
				}
				
				query = searchOptions.getSearchText();
				
				// Both subject and query are folded to lower case for a case-insensitive search;
				// match offsets are then taken from the folded subject.
				if ( ! searchOptions.isCaseSensitive() )
				{
					// search will be case insensitive, so convert subject and query
					// to lower case
					searchSubject = searchSubject.toLowerCase();
					query = query.toLowerCase();
				}
				
				// The current selection is the search position: forward searches start at its end
				// and backward searches stop at its start, so the match already selected is not
				// found again.
				int cursorOffset = paneComponent.getSelectionStart();
				int matchEnd = paneComponent.getSelectionEnd();

				// search forward from the end of the current selection
				if ( searchOptions.getDirection() == 0 )
				{
					if ( matchEnd > 0 )
					{
						searchSubject = searchSubject.substring( matchEnd );
					}

					int relativeOffset = searchSubject.indexOf( query );

					if ( relativeOffset != -1 )
					{
						// The offset in the cut text is shifted back by the cut length: in
						// "abcabc" with 0..3 selected, the rest "abc" matches at 0, so 3..6 is
						// selected.
						int matchOffset = matchEnd + relativeOffset;
						paneComponent.select( matchOffset, 
						  matchOffset + query.length() );
						
						// found
						return pane;
					}
				}
				
				// search backward from the start of the current selection
				if ( searchOptions.getDirection() == 1 )
				{
					// truncate subject at the selection start
					if ( cursorOffset != 0 || matchEnd != 0 )
					{
						// Text from the selection start on is dropped: in "abcabc" with 3..6
						// selected, "abc" remains and 0..3 is selected. With an empty selection at
						// offset 0 the whole text is kept, so the last match is found.
						searchSubject = searchSubject.substring( 0, cursorOffset );
					}
					
					int relativeOffset = searchSubject.lastIndexOf( query );
					
					if ( relativeOffset != -1 )
					{
						int matchOffset = relativeOffset;
						paneComponent.select( matchOffset, 
						  matchOffset + query.length() );
						
						// found
						return pane;
					}
				}				
			}
			
			// not found
			return null;
		}
		else
		{
			// not a text element; recursively descend into its children
			if ( searchOptions.getDirection() == 0 )
			{
				// Children are visited first to last going forward; the backward branch below
				// visits them last to first, so the first hit in the chosen direction wins.
				for ( int i = 0; i < anchor.getChildCount(); i++ )
				{
					RichTextElement nextPane = findInPane( anchor.getChild( i ) );
					
					if ( nextPane != null )
					{
						return nextPane;
					}
				}
			}			
			
			if ( searchOptions.getDirection() == 1 )
			{
				for ( int i = ( anchor.getChildCount() - 1 ); i >= 0; i-- )
				{
					RichTextElement nextPane = findInPane( anchor.getChild( i ) );
					
					if ( nextPane != null )
					{
						return nextPane;
					}
				}
			}			
			
			// not found
			return null;
		}
	}
	
	/*
	 * Replaces the selected text, and selects the inserted text.
	 */
	protected void replaceSelection( ConfigPanel configPanel )
	{
		// Acts only when ChangeNotifier's value is a rich text element whose selected text equals
		// the search text, compared in lower case unless case-sensitive; otherwise it returns with
		// nothing changed.
		configPanel.save( searchOptions );
		
		// check for current selection
		Object o = ChangeNotifier.getInstance().getValue();
		
		if ( ! ( o instanceof RichTextElement ) )
		{
			return;
		}
		
		RichTextElement pane = (RichTextElement)o;
		JTextPane editorPane = pane.getEditorPane();
		int selectionStart = editorPane.getSelectionStart();
		int selectionEnd = editorPane.getSelectionEnd();
		String query = searchOptions.getReplaceText();
		String match = searchOptions.getSearchText();
		
		if ( ! searchOptions.isCaseSensitive() )
		{
			match = match.toLowerCase();
		}
		
		// check for match; quit if selection isn't query
		DefaultStyledDocument document = (DefaultStyledDocument)editorPane.getDocument();
		// Attributes are read from the first selected character before the replace, so the
		// inserted text takes that character's style.
		AttributeSet attributeSet =
				document.getCharacterElement( selectionStart ).getAttributes();
	
		try
		{
			String selectedString = document.getText( selectionStart, 
			  selectionEnd - selectionStart );
			
			if ( ! searchOptions.isCaseSensitive() )
			{
				selectedString = selectedString.toLowerCase();
			}
			
			if ( ! selectedString.equals( match ) )
			{
				return;
			}
		}
		catch ( BadLocationException e )
		{
			log.info( messages[ 2 ], e );
		}

		// replace text; inherit attributes from first character
		try
		{
		  document.replace( selectionStart, selectionEnd - selectionStart,
				query, attributeSet );
		}
		catch ( BadLocationException e2 )
		{
			log.info( messages[ 0 ], e2 );
		}

		FileManager.getInstance().requestClose( pane );
		
		ToolManager toolManager = ToolManager.getInstance();
		// The text selection tool is reset only if current, then set again below with this pane as
		// its view.
		TextSelectTool textSelectTool = toolManager.getTextTool();

		// clear selection in current pane
		if ( toolManager.getCurrentTool() == textSelectTool )
		{
			toolManager.resetTool();
		}

		// select inserted text
		editorPane.select( selectionStart, 
				selectionStart + query.length() );
		
		// The selection now spans the inserted text: replacing 10..13 with "hello" selects 10..15,
		// so a forward search continues after the new text.
		pane.refreshView();

		// set pane as view _and_ selected shape
		ChangeNotifier.getInstance().setValue( this, pane );
		textSelectTool.setView( pane );
		toolManager.setTool( textSelectTool );		
	}
	
	/**
	 * Replaces each match from the anchor onward in the chosen direction without wrapping, then
	 * restores ChangeNotifier's value to the anchor and shows the count. Because the inserted text
	 * stays selected, the next search starts past it and never matches text just inserted.
	 * Example: forward from an empty selection at 0, replacing "a" with "aa" turns "aXa" into
	 * "aaXaa" with two replacements.
	 */
	protected void replaceAll( ConfigPanel configPanel )
	{
		configPanel.save( searchOptions );
		Shape2 anchor = (Shape2)ChangeNotifier.getInstance().getValues().getFirst();
		RichTextElement nextPane = findNextPane( anchor );

		String query = searchOptions.getReplaceText();
		int replaceCount = 0;

		// replace each match in turn
		while ( nextPane != null )
		{
			JTextPane editorPane = nextPane.getEditorPane();
			int selectionStart = editorPane.getSelectionStart();
			int selectionEnd = editorPane.getSelectionEnd();

			// replace text; inherit attributes from first character
			DefaultStyledDocument document = (DefaultStyledDocument)editorPane.getDocument();
			AttributeSet attributeSet =
					document.getCharacterElement( selectionStart ).getAttributes();
		
			try
			{
			  document.replace( selectionStart, selectionEnd - selectionStart,
					query, attributeSet );
			  
			  // Incremented only after replace returns, so a failed replace is logged but not
			  // counted.
			  replaceCount++;
			}
			catch ( BadLocationException e )
			{
				log.info( messages[ 0 ], e );
			}

			FileManager.getInstance().requestClose( nextPane );

			// select inserted text
			editorPane.select( selectionStart, 
					selectionStart + query.length() );
			
			nextPane.refreshView();

			// set pane as view _and_ selected shape
			ChangeNotifier.getInstance().setValue( this, nextPane );
			
			// find next search container
			RichTextElement oldPane = nextPane;
			// The search resumes from the pane just edited, so findInPane first looks for more
			// matches beyond the inserted text in that same pane.
			nextPane = findNextPane( nextPane );
			
			if ( nextPane != oldPane )
			{
				// When the next match lies in another pane, the finished pane's selection is
				// collapsed to offset 0.
				editorPane.select( 0, 0 );
			}
		}
		
		// reset selection
		ChangeNotifier.getInstance().setValue( this, anchor );				

		// display totals
		JOptionPane.showMessageDialog( this, 
		  ResourceManager.getInstance().formatString( messages[ 1 ],
				  new Integer( replaceCount ) ) );
	}
	
	// static accessor methods	
	static JTabbedPane getTabbedPane( FindReplaceDialog x0 )
	{
		// Package-level static accessors hand the private panels, options and resource strings to
		// other classes in this package.
		return x0.tabbedPane;
	}
	static SearchOptions getSearchOptions( FindReplaceDialog x0 )
	{
		return x0.searchOptions;
	}
	static ConfigPanel getFindPanel( FindReplaceDialog x0 )
	{
		return x0.findPanel;
	}
	static InputPanel getReplacePanel( FindReplaceDialog x0 )
	{
		return x0.replacePanel;
	}
	static String getSearchingText()
	{
		return searchingText;
	}
	static String getCaseText()
	{
		return caseText;
	}
	static String getWholeWordText()
	{
		return wholeWordText;
	}
	static String getWrapMessage()
	{
		return wrapPrompt;
	}
	static String getReplaceAllPrompt()
	{
		return replaceAllPrompt;
	}
	static String getFindButtonText()
	{
		return findButtonText;
	}
	static String getReplaceButtonText()
	{
		return replaceButtonText;
	}
	static String getDoneTitle()
	{
		return doneTitle;
	}
	static String getNotFoundText()
	{
		return replacingText;
	}
	static String getWrapPrompt()
	{
		return notFoundText;
	}
	static String getCancelText()
	{
		return cancelText;
	}

	/**
   *  Static accessors to the shared dialog metrics.
   */
  
  static DialogMetrics getMetrics()
  {
    // metrics is not declared in this class and is read from static methods, so it is an inherited
    // static field and each of these accessors returns the same object.
    return metrics;
  }

  static DialogMetrics getDialogMetrics()
  {
    return metrics;
  }

  static DialogMetrics getLayoutMetrics()
  {
    return metrics;
  }

  static DialogMetrics getThemeMetrics()
  {
    return metrics;
  }

  static DialogMetrics getPanelMetrics()
  {
    return metrics;
  }

  static DialogMetrics getSpacingMetrics()
  {
    return metrics;
  }

  static DialogMetrics getBorderMetrics()
  {
    return metrics;
  }

  static DialogMetrics getSharedMetrics()
  {
    return metrics;
  }
  
  /**
   * Returns the characters of s, XORing the only character with 'b' when s has exactly one
   * character and leaving empty or longer input unchanged.
   */
  private static char[] scrambleChars( String s )
	{
	  char[] chars = s.toCharArray();
	  
	  if ( chars.length == 1 )
	  {
	  	chars[ 0 ] ^= 'b';
	  }

	  return chars;
	}
  
  /**
   * XORs each character in place with the mask chosen by its index modulo 5, so masks repeat every
   * five characters (index 7 uses the mask for 2), then interns the result so equal strings share
   * one instance.
   */
  private static String unscrambleString( char[] chars )
	{
	  for ( int i = 0, n = chars.length; i < n; i++ )
	  {
	  	chars[ i ] ^= getMask( i % 5 );
	  }
	  
	  return new String( chars ).intern();
	}
  
  /**
   * Cases 0 to 3 each have their own mask; 4, and any other value, takes the default.
   */
  private static char getMask( int mod )
	{
	  char mask = 0;
	  
	  switch ( mod )
	  {
	    case 0:
	      mask = 2;
	      
	      break; 
	    case 1:
	      mask = 'a';
	    	break;
	    case 2:
	    	mask = 21;
	    	break;
	    case 3:
	    	mask = 'i';
	    	break;
	    default:
	    	mask = 'b';
	  }
	  
	  return mask;
	}
}
