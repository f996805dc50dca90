/*
 * Builds a button symbol as a one-frame movie clip that stacks three state clips at the origin
 * under fixed instance names. The three clips come from the caption node's first, second and third
 * ShapeStyle values. A frame action block on the same clip records the caption's label, selection
 * index, selected target's text or image name, caption text and layout flags as ActionScript
 * variables. setup() drives buildButton(), which hands the finished clip to setSymbol. getScript
 * writes the same caption data as properties of a named object on caller-supplied Actions and
 * returns that object's name. Both paths branch on the shared static SpritePlacer.flag, where zero
 * makes the labeled blocks exit early and nonzero lets later assignments overwrite earlier ones.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.ShapeDrawer;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.CaptionNode;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.RectangleShape;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * ButtonSymbol is the button symbol.
 * 
 */
public final class ButtonSymbol extends SpritePlacer {
	
	/** The symbol name. */
	protected final String symbolName = variableNames[0];
	
	/** The up state symbol name. */
	private static final String upStateName = decodeString(decodeChars(""));
	
	/** The over state symbol name. */
	private static final String overStateName = decodeString(decodeChars(""));
	
	/** The down state symbol name. */
	private static final String downStateName = decodeString(decodeChars(""));
	
	/** Variable names. */
	private static final String[] variableNames = { 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")),
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")) };
	
	/** The logger. */
	private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));

	/**
	 * @see SpritePlacer#SpritePlacer(ExportContext, Node)
	 */
	public ButtonSymbol(ExportContext context, Node element)
			throws Exception {
		// The element must be a CaptionNode, since buildButton and getScript both cast
		// getElement() to that type.
		super(context, element);
	}

	/** 
	 * @see SpritePlacer#setup()
	 */
	@Override
	protected void setup() throws Exception {
		// All symbol construction happens in buildButton, whose clip becomes this placer's symbol.
		buildButton();
	}
	
	/**
	 * Create the symbol, which is a movie clip holding the up, over and down states.
	 * The symbol also sets actions on the movie clip for the button.
	 * 
	 * @throws IOException
	 */
	private void buildButton() throws IOException {			
		CaptionNode caption = (CaptionNode)getElement();
		MovieClip clip = getContext().getMovie().getRootClip();
		
		// Each state takes its styles from a different ShapeStyle but its outline from the one
		// shared model, so the three states differ only in style.
		Shape up = toShape(caption, caption.getFirst());
		Shape over = toShape(caption, caption.getSecond());
		Shape down = toShape(caption, caption.getThird());
		
		MovieClip buttonClip = new MovieClip();
		// The button clip has a single frame that holds all three state clips and the action
		// block.
		Frame frame = buttonClip.appendFrame();

		// All three states sit at the origin with no color transform and are told apart only by
		// their instance names.
		frame.placeMovieClip(ShapeDrawer.toMovieClip(up),
							 new Transform(0, 0), 
							 null, upStateName, null);
				
		frame.placeMovieClip(ShapeDrawer.toMovieClip(over),
				new Transform(0, 0), 
				null, overStateName, null);
		
		frame.placeMovieClip(ShapeDrawer.toMovieClip(down),
				new Transform(0, 0), 
				null, downStateName, null);

		Actions actions = frame.actions(8);

		actions.setActionscriptVariable(
				variableNames[4], 
				variableNames[6]);
		
		actions.setActionscriptVariable(variableNames[5], caption.getLabel());
		
		// With SpritePlacer.flag zero the labeled block exits early: a missing selection leaves
		// the index variable at -1 and skips the target lookup, and a text target skips the image
		// check.
		selection: {
			if (caption.getSelection() == null) {
				actions.setActionscriptVariable(variableNames[3], -1);
				if (SpritePlacer.flag == 0) {
					break selection;
				}
			}
			
			actions.setActionscriptVariable(variableNames[3], 
					caption.getSelection().getIndex());
		
			Node target = caption.getSelection().getTarget();
			
			if (target instanceof TextViewlet) {
				actions.setActionscriptVariable(variableNames[2], 
						((TextViewlet)target).getText());
				if (SpritePlacer.flag == 0) {
					break selection;
				}
			}
		
			// An image target writes the image's name into the same variable a text target would
			// use.
			if (target instanceof ImageViewlet) 
				actions.setActionscriptVariable(variableNames[2], 
						((ImageViewlet)target).getImage().getName());
		}
		
		actions.setActionscriptVariable(variableNames[1], caption.getCaption());

		// Under a PageLayout parent with flag zero the three layout variables get
		// variableNames[9], true and true. Every other case ends with variableNames[10], false and
		// true, including a PageLayout parent with a nonzero flag, because the inner block
		// overwrites all three.
		if (caption.getParent() != null && caption.getParent() instanceof PageLayout) {
			
			actions.setActionscriptVariable(variableNames[12], 
					variableNames[9]);
	
			actions.setActionscriptVariable(variableNames[11], true);
			
			actions.setActionscriptVariable(variableNames[8], true);
			
			if (SpritePlacer.flag != 0) {
				actions.setActionscriptVariable(variableNames[12], 
						variableNames[10]);
			
				actions.setActionscriptVariable(variableNames[11], false);
				
				actions.setActionscriptVariable(variableNames[8], true);
			}
		}	
		else {
			actions.setActionscriptVariable(variableNames[12], 
					variableNames[10]);
		
			actions.setActionscriptVariable(variableNames[11], false);
			
			actions.setActionscriptVariable(variableNames[8], true);
		}
		
		// The action block is closed with end() then done() before its frame is handed to
		// copyActions.
		actions.end();
		actions.done();
		
		// Hands ShapeFactory.copyActions the movie root clip's first frame together with the
		// button frame.
		ShapeFactory.copyActions(
				clip.getFrame(1), frame);
		
		// The finished clip, not any single state shape, becomes the symbol this placer exposes.
		setSymbol(buttonClip);
	}
	
	/**
	 * Create basic shape for a button state.
	 * 
	 * @param caption The caption button.
	 * @param state The state object.
	 * @return Returns a shape.
	 */
	private Shape toShape(CaptionNode caption, ShapeStyle state) {
		Shape shape = ShapeDrawer.createStyledShape(state);
		BaseNode model = caption.getModel();
				
		// Only a RectangleShape model gets an outline drawn from its bounds; any other model, or
		// null, yields the bare styled shape.
		if (model instanceof RectangleShape) 
			ShapeDrawer.drawBoundsOutline(shape, (RectangleShape)model);
		
		return shape;
	}

	/**
	 * @see SpritePlacer#getScript(Actions)
	 */
	@Override
	public String getScript(Actions actions) throws IOException {
		CaptionNode caption = (CaptionNode)getElement();
		// Creates a named object and writes the caption fields from buildButton onto it as
		// properties rather than plain variables, returning the name so the caller can refer to
		// the object.
		actions.createObject(variableNames[7]);
		
		actions.setActionscriptVariable(
				variableNames[7], 
				variableNames[4], 
				variableNames[6]);
		
		actions.setActionscriptVariable(
				variableNames[7], 
				variableNames[5], 
				caption.getLabel());
		
		// Same early-exit rules as in buildButton: with flag zero, a missing selection stores -1
		// and stops, and a text target stops before the image check.
		selection: {
			if (caption.getSelection() == null) {
				actions.setActionscriptVariable(
						variableNames[7], 
						variableNames[3], -1);
				if (SpritePlacer.flag == 0) {
					break selection;
				}
			}
			
			actions.setActionscriptVariable(
					variableNames[7], 
					variableNames[3], 
					caption.getSelection().getIndex());
		
			Node target = caption.getSelection().getTarget();
			
			if (target instanceof TextViewlet) {
				actions.setActionscriptVariable(
						variableNames[7], 
						variableNames[2], 
						((TextViewlet)target).getText());
				if (SpritePlacer.flag == 0) {
					break selection;
				}
			}
		
			if (target instanceof ImageViewlet) 
				actions.setActionscriptVariable(
						variableNames[7], 
						variableNames[2], 
						((ImageViewlet)target).getImage().getName());
		}
		
		actions.setActionscriptVariable(
				variableNames[7], 
				variableNames[1], 
				caption.getCaption());
		
		// The returned name is the same object name passed to createObject above.
		return variableNames[7];
	}
	
	/**
	 * Prepare a string for decoding.
	 * 
	 * @param s The encoded string.
	 * @return The characters to decode.
	 */	
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// Only one-character input gets this extra XOR before decodeString; empty or longer input
		// passes through unchanged.
		if (chars.length == 0x1) chars[0] ^= 0x48;
		return chars;
	}

	/**
	 * Decode a string. Used to get values.
	 * 
	 * @param s The characters to decode.
	 * @return The decoded string.
	 */
	private static String decodeString(char[] s) {
		// Each character is XORed in place with one of five constants picked by its index modulo
		// 5, so index 7 uses the 0x71 case; the array from decodeChars is changed, not copied.
		for (int i = 0, j = s.length; i < j; i++) {
			switch(i % 0x5) {
			case 0x0: s[i] ^= 0x1c; break;	
			case 0x1: s[i] ^= 0x7c; break;
			case 0x2: s[i] ^= 0x71; break;
			case 0x3: s[i] ^= 0x49; break;
			default: s[i] ^= 0x48;
			}
		}
		// Interning makes equal decoded names share one String instance.
		return (new String(s)).intern();
	}
 

}
