/*
 * Builds a movie-clip symbol for a LabelButton. It first sets the symbol's start and end frames
 * from the button's behavior and its parent's offsets. It then builds three frames: one that sets
 * ActionScript variables and writes the button actions, one that places the button graphic, and
 * one that stops. The button graphic is taken from ElementClip's shared cache under the button's
 * name, or built from up, over and pressed shapes rendered at a scale picked from the host panel's
 * orientation. The static initializer fills the string table once, before any instance exists, and
 * every variable name and value below comes from it.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.FlashImageUtil;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.actions4.ButtonActionWriter;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Scale;
import com.lorrodor.shasta.view.Window2;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ButtonExporter extends SymbolPlacement
{
	private static Logger logger;
	
	
	public ButtonExporter(final ElementClip builder, final Node bounds) throws Exception
	{
		super(builder, bounds);
	}
	
	@Override
	protected void onInit() throws Exception
	{
		exportButton();
	}
	
	protected void exportButton() throws Exception
	{
		// The traceEnabled flag is read once, so every branch below sees the same value; when it
		// is set, several steps run extra or different assignments.
		final boolean secondPassDone = SymbolPlacement.traceEnabled;
		
		final LabelButton i = (LabelButton) getBounds();

		boolean continueWithoutVars = false;
		
		// NoopSizeRule places the button at its own offset plus its parent's and gives it its own
		// span. For example, offsets 10 and 5 with span 20 give frames 15 to 35. With the flag
		// clear, continueWithoutVars then skips the OffsetClampTool branch.
		if (i.getBehavior() instanceof NoopSizeRule)
		{
			setStartFrame(i.getStartOffset() + i.getParent().getStartOffset());
			setEndFrame(getStartFrame() + i.getSpan());
			if (!secondPassDone) continueWithoutVars = true;
		}
		
		// OffsetClampTool starts at the same absolute offset but ends with the parent. Under a
		// Window2 parent that end is the parent's end offset, or its span when the flag is set.
		// Under any other parent it is the parent's span.
		if (!continueWithoutVars && i.getBehavior() instanceof OffsetClampTool)
		{
			setStartFrame(i.getStartOffset() + i.getParent().getStartOffset());
			
			if (i.getParent() instanceof Window2)
			{
				setEndFrame(i.getParent().getEndOffset());
				if (secondPassDone) setEndFrame(i.getParent().getSpan());
			}
			
			else
			{
				setEndFrame(i.getParent().getSpan());
			}
		}
		
		final MovieClip movie = new MovieClip();
        
        final Actions actions = movie.appendFrame().actions(8);
        
        actions.setObjectToVariable(strings[1], strings[11]);
        actions.setActionscriptVariable(strings[9], strings[10]);
        actions.createArray(strings[4]);
    	actions.createArray(strings[8]);
    	
    	// With no child, or a child that has no children, strings[2] is set false. Otherwise
    	// applyVariables writes the child's variables into the same action block first.
    	if (i.getChild() == null || i.getChild().getChildren().size() <= 0) 
        {
    		actions.setActionscriptVariable(strings[2], false);
    	}
    	    	
    	else 
    	{
    		applyVariables(actions);
    		if (secondPassDone) actions.setActionscriptVariable(strings[2], false);
    	}
        
    	// The only difference between a Window2 parent and other parents is the value given to
    	// strings[6] (strings[3] versus strings[0]). Both paths set the same two booleans.
    	if (i.getParent() instanceof Window2)
        {
            actions.setActionscriptVariable(strings[6], strings[3]);
            actions.setActionscriptVariable(strings[12], false);
            actions.setActionscriptVariable(strings[7], true);
            
        	if (secondPassDone)
        	{
	            actions.setActionscriptVariable(strings[6], strings[0]);
	            actions.setActionscriptVariable(strings[12], false);
	            actions.setActionscriptVariable(strings[7], true);
        	}
        }
        
        else
        {
            actions.setActionscriptVariable(strings[6], strings[0]);
            actions.setActionscriptVariable(strings[12], false);
            actions.setActionscriptVariable(strings[7], true);
        }
    	
        // Button actions go after all the variables in the same block, and end() then done() close
        // that block.
        new ButtonActionWriter(movieBuilder).writeButtonActions(i, actions, 5);
        
        actions.end();
        actions.done();
        
        // load button states
        
        final Scale scale = new Scale[] { Scale.LOW, Scale.MEDIUM, Scale.HIGH, Scale.FULL }[getMovieBuilder().getElement().getHostPanel().getOrientation().getIndex()];
        
    	// The scale picked above maps orientation index 0 to 3 onto LOW, MEDIUM, HIGH and FULL;
    	// any other index throws ArrayIndexOutOfBoundsException. The button is looked up by name,
    	// and on a miss it is built here.
    	Button button = (Button) ElementClip.getCache().get(i.getName());
    	if (button == null)
        {
			// Up comes from the view itself, while over and pressed come from frames 2 and 3 of
			// it. Up is passed twice, so it fills two of the button's four states.
			final Shape up = FlashImageUtil.shapeFromView(i, scale, true);
			final Shape over = FlashImageUtil.shapeFromFrame(i, scale, true, 2);
			final Shape pressed = FlashImageUtil.shapeFromFrame(i, scale, true, 3);
			
			button = FlashImageUtil.makeLayeredButton(getMovieBuilder().getContext(), up, up, over, pressed);
    	}
    	
    	final Frame frame = movie.appendFrame();
    	
    	final Transform blank = new Transform(0.0, 0.0);
		
        // The button is placed at the origin under the instance name strings[5]. The frame then
        // reuses the actions of frame 1 of the context's main movie.
        frame.placeMovieClip(button, blank, null, strings[5], null);
        
        frame.setActions(getMovieBuilder().getContext().getMovie().getFrame(1).getActions());
        
        final Frame lastFrame = movie.appendFrame();
        
        // The final frame stops the clip so it does not play on past the button frame.
        lastFrame.stop();
        
        setSymbol(movie);
	}
	
	/**
	 * Fills the 13-entry table in order. unique starts at -1, so the default branch stores entry
	 * 0, and each case stores the next entry and moves on to the next case. Case 11 stores entry
	 * 12, publishes the table as strings and creates the logger; the outer break then ends the
	 * loop.
	 */
	static
	{
		final String[] table = new String[13];
		
		int index = 0;
		String key = "";
		int unique = -1;
		
		for (;;)
		{
			final String array = decodeString(toXorChars(key));
			
			switch (unique)
			{
				default : table[index++] = array;
					key = ""; unique = 0; continue;
				
				case 0  : table[index++] = array;
					key = ""; unique = 1; continue;
				
				case 1  : table[index++] = array;
					key = ""; unique = 2; continue;
				
				case 2  : table[index++] = array;
					key = ""; unique = 3; continue;
				
				case 3  : table[index++] = array;
					key = ""; unique = 4; continue;
				
				case 4  : table[index++] = array;
					key = ""; unique = 5; continue;
				
				case 5  : table[index++] = array;
					key = ""; unique = 6; continue;
				
				case 6  : table[index++] = array;
					key = ""; unique = 7; continue;
				
				case 7  : table[index++] = array;
					key = ""; unique = 8; continue;
				
				case 8  : table[index++] = array;
					key = ""; unique = 9; continue;
				
				case 9  : table[index++] = array;
					key = ""; unique = 10; continue;
				
				case 10 : table[index++] = array;
					key = ""; unique = 11; continue;
				
				case 11 : table[index++] = array;
					strings = table;
					logger = LogManager.getLogger(decodeString(toXorChars("")));
					break;
			}
			
			break;
		}
	}
	
	private static final String[] strings;
	
	/**
	 * Copies the key into a new char array. A one-character key gets one extra XOR with the
	 * constant the decoder uses at every fifth position.
	 */
	private static char[] toXorChars(String key)
	{
		char[] chars = key.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x39;
		return chars;
	}
	
	/**
	 * XORs each char in place with one of five constants chosen by its position mod 5, so the
	 * pattern repeats every five chars. The result is interned, so equal decoded strings share one
	 * instance.
	 */
	private static String decodeString(char[] input)
	{
		char[] chars;
		int i, j;
		
		chars = input;
		
		for (i = 0, j = chars.length; i < j; ++i)
		{
			switch (i % 5)
			{
				case 0:
					chars[i] ^= 0x51;
					break;
				case 1:
					chars[i] ^= 0x6c;
					break;
				case 2:
					chars[i] ^= 0x34;
					break;
				case 3:
					chars[i] ^= 0x47;
					break;
				default:
					chars[i] ^= 0x39;
					break;
			}
		}
		
		return (new String(chars)).intern();
	}
}
