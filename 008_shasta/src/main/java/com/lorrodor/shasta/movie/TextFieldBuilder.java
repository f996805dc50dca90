/*
 * Builds a two-frame MovieClip for a TextCell: the first frame holds script variables describing
 * the cell plus its drawn shape and edit field, and the second reuses the actions of frame 1 of
 * the context's input template. getActionScript writes a matching script object from the same
 * cell. LoggerFactory.stopFlag, read at the start of each method, changes the label, frame range,
 * variables and how many items are written. All names come from the strings table, decoded once
 * during static initialization.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.flash.TextFieldSkin;
import com.lorrodor.shasta.view.DisplayMode;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.Node;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Builds an EditField MovieSymbol.
 */

public class TextFieldBuilder	extends MovieSymbolPlacer
	{
	public TextFieldBuilder(SpriteBuilder context, Node movieInfo)
		throws Exception
		{
		super(context, movieInfo);
		}
		
	@Override
	protected void postInit()
		throws Exception
		{
		buildMovie();
		}
	
	protected void buildMovie()
		throws Exception
		{
		int keepCounting = LoggerFactory.stopFlag;
			
		TextCell textItem = (TextCell)getMovieInfo();
		
		// With stopFlag zero a read-only cell gets label strings[17] and an editable one
		// strings[7]; with a non-zero flag both end up with strings[7].
		if (textItem.isReadOnly())
			{
			getMovieBuilder().setLabel2(strings[17]);
			
			if (keepCounting != 0)
				{
				getMovieBuilder().setLabel2(strings[7]);
				}
			}
		else
			{
			getMovieBuilder().setLabel2(strings[7]);
			}
			
		/* Use the parent's space to determine frame start/end */
		frames:
			{
			// Frame start is the cell's offset plus its parent's, and with ValueOnlyAction the end
			// adds the cell's span, so offsets 3 and 10 with span 4 give frames 13 to 17. A
			// non-zero stopFlag lets this fall through to the BasicTool check as well.
			if (textItem.getBehavior() instanceof ValueOnlyAction)
				{
				setFrameStart(textItem.getStartOffset() +
								textItem.getParent().getStartOffset());
				setFrameEnd(getFrameStart() + textItem.getSpan());
			
				if (keepCounting == 0)
	            	break frames;
				}
				
			// With BasicTool the end comes from the parent: its end offset under a PageLayout2
			// when stopFlag is zero, otherwise its span. A behavior of neither type leaves the
			// frame range untouched.
			if (textItem.getBehavior() instanceof BasicTool)
				{
			    setFrameStart(textItem.getStartOffset() +
			                    textItem.getParent().getStartOffset());
			    
			    if (textItem.getParent() instanceof PageLayout2)
				    {
					setFrameEnd(textItem.getParent().getEndOffset());
					
			    	if (keepCounting != 0)
				    	setFrameEnd(textItem.getParent().getSpan());
				    }
				else
				    setFrameEnd(textItem.getParent().getSpan());
				}
			}

		// Fetched before the new clip is built and attached to its second frame at the end.
		Actions keyActions = getMovieBuilder().getContext().getInputTemplate()
											.getFrame(1).getActions();
											
		Shape textShape;
		MovieClip textMovie = new MovieClip();
		Frame currentFrame = textMovie.appendFrame();
		Actions frameActions = currentFrame.actions(8);
		
		// Records the cell's node id, read-only flag and own display mode code alongside the fixed
		// ENTER, TAB and NONE codes.
		frameActions.setActionscriptVariable(strings[8], strings[4]); 
		frameActions.setActionscriptVariable(strings[13], textItem.getNodeId());		
		frameActions.setActionscriptVariable(strings[14], textItem.isReadOnly());
		frameActions.setActionscriptVariable(strings[3], DisplayMode.ENTER.getCode());				
		frameActions.setActionscriptVariable(strings[5], DisplayMode.TAB.getCode());				
		frameActions.setActionscriptVariable(strings[12], DisplayMode.NONE.getCode());				
		frameActions.setActionscriptVariable(strings[6], textItem.getMode().getCode());				

			
		// Under a PageLayout2 parent with stopFlag zero, strings[16] gets strings[11] and
		// strings[9] true; in every other case they get strings[10] and false, while strings[2] is
		// true in all cases.
		if (textItem.getParent() instanceof PageLayout2)
		    {
		    frameActions.setActionscriptVariable(strings[16], strings[11]); 
		    frameActions.setActionscriptVariable(strings[9], true);
		    frameActions.setActionscriptVariable(strings[2], true);
		    
		    if (keepCounting != 0)
			    {
			    frameActions.setActionscriptVariable(strings[16], strings[10]); 
			    frameActions.setActionscriptVariable(strings[9], false);
			    frameActions.setActionscriptVariable(strings[2], true);
			    }			    
		    }
		else
		    {
		    frameActions.setActionscriptVariable(strings[16], strings[10]); 
		    frameActions.setActionscriptVariable(strings[9], false);
		    frameActions.setActionscriptVariable(strings[2], true);
		    }
			    		
		if (textItem.getParent() instanceof PageLayout2)
			{
		    frameActions.setActionscriptVariable(strings[16], strings[11]); 
		    if (keepCounting != 0)
			    frameActions.setActionscriptVariable(strings[16], strings[10]); 
			}
		else
		    frameActions.setActionscriptVariable(strings[16], strings[10]); 
		
		frameActions.createArray(strings[0]);
		    
		// Each item is cast to String. With stopFlag zero every item is pushed and then the
		// multiline variable is set; with a non-zero flag the loop exits after the first item
		// without setting it, though an empty list still sets it.
		Iterator i = textItem.getItems().iterator();
		
		while (true)
			{
			if (i.hasNext())
				{
				String item = (String)i.next();
				
				frameActions.pushToArray(strings[0], item);

				if (keepCounting != 0)
				    break;
				
				if (keepCounting == 0)
				    continue;
				}
				
		    frameActions.setActionscriptVariable(strings[1], textItem.isMultiline()); 
		    break;
			}
		    
		//build a text field with like parameters
		TextFieldSkin skin = new TextFieldSkin();
		// The skin yields both the background shape and the edit field for this cell; both go at
		// the origin, the field under the name strings[15].
		skin.buildTextField(getMovieBuilder().getContext(), textItem);
        textShape = skin.getShape();
		EditField textField = skin.getEditField();
		
		currentFrame.placeSymbol(textShape, 0, 0);
		
		currentFrame.placeMovieClip(textField,
									new Transform(0.0, 0.0),
									null,
									strings[15],
									null);
		    
		frameActions.end();
		frameActions.done();
		
		Frame nextFrame = textMovie.appendFrame();
		nextFrame.setActions(keyActions);
		
		setSymbol(textMovie);
	    }
		
	/** builds the script object for this text field and returns its name */
	@Override
	public String getActionScript(Actions actions)
		throws IOException
		{
		// Writes an object named strings[18] holding the item array, multiline flag, strings[4]
		// value, node id and read-only flag. With a non-zero stopFlag and at least one item, only
		// the first item is pushed and no members are set.
		int keepCounting = LoggerFactory.stopFlag;
		
		TextCell textItem = (TextCell)getMovieInfo();
		
		actions.createObject(strings[18]);

		actions.createArray(strings[0]);
		    
		Iterator i = textItem.getItems().iterator();
		
		while (true)
			{
			if (i.hasNext())
				{
				String item = (String)i.next();
				
				actions.pushToArray(strings[0], item);

				if (keepCounting != 0)
				    break;
				
				if (keepCounting == 0)
				    continue;
				}
				
	        actions.setObjectToObjectMember(strings[18],
	                                                strings[0], strings[0]);
			    
	        actions.setActionscriptVariable(strings[18],
	                                                strings[1], textItem.isMultiline());    
			    
	        actions.setActionscriptVariable(strings[18], strings[8], strings[4]); 
			
	        actions.setActionscriptVariable(strings[18], strings[13], textItem.getNodeId());    
			    
	        actions.setActionscriptVariable(strings[18], strings[14], textItem.isReadOnly());
	        break;
			}
	    
		return strings[18];
		}
		
	private static final String[] strings = new String[19];
	static
	    {
        strings[0] = dcrypt(fromStrings(""));
        strings[1] = dcrypt(fromStrings(""));
        strings[2] = dcrypt(fromStrings(""));
        strings[3] = dcrypt(fromStrings(""));
        strings[4] = dcrypt(fromStrings(""));
        strings[5] = dcrypt(fromStrings(""));
        strings[6] = dcrypt(fromStrings(""));
        strings[7] = dcrypt(fromStrings(""));
        strings[8] = dcrypt(fromStrings(""));
        strings[9] = dcrypt(fromStrings(""));
        strings[10] = dcrypt(fromStrings(""));
        strings[11] = dcrypt(fromStrings(""));
        strings[12] = dcrypt(fromStrings(""));
        strings[13] = dcrypt(fromStrings(""));
        strings[14] = dcrypt(fromStrings(""));
        strings[15] = dcrypt(fromStrings(""));
        strings[16] = dcrypt(fromStrings(""));
        strings[17] = dcrypt(fromStrings(""));
        strings[18] = dcrypt(fromStrings(""));
	    }
	
	/**
	 * The log4j logger's name is decoded the same way as the table.
	 */
	private static Logger log = LogManager.getLogger(dcrypt(fromStrings("")));
	
	/** first step of the string decoding: single characters are flipped */
	private static char[] fromStrings(String text)
		{
		char[] chars = text.toCharArray();
		
		if (chars.length == 1)
			chars[0] ^= 0x12;
			
		return chars;
		}
		
	/** second step of the string decoding: xor with a five-key cycle */
	private static String dcrypt(char[] chars)
		{
		for (int pos = 0; pos < chars.length; pos++)
			{
			int key;
			
			switch (pos % 5)
				{
				case 0:
					key = 61;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 18;
					break;
				}
				
			chars[pos] = (char)(chars[pos] ^ key);
			}
			
		return new String(chars).intern();
		}
    }
