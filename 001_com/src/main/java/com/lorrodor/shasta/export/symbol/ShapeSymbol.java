/*
 * Turns an image viewlet into a placeable sprite in two ordered steps run by setup(). buildShape
 * computes a scale-and-translate transform and an optional alpha transform, then fetches or builds
 * the image shape through ExportContext's static shape cache. buildClip reads that shape back via
 * getSymbol and wraps it in a multi-frame movie clip whose first frame carries ActionScript state
 * and handler scripts, and that clip replaces the shape as the symbol. place() puts the clip on
 * the export context's frames: on frame 2 for active sprites, or from a start frame to a padded
 * end frame. The static SpritePlacer.flag changes which branches run, and buildClip increments it
 * when BaseAction.toggled is set.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.actions4.SpriteActionWriter;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.flash.ReferenceChecker;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.ZoomLevel2;

import org.apache.log4j.Logger;

/**
 * ShapeSymbol is the viewlet symbol.
 * 
 */
public final class ShapeSymbol extends SpritePlacer {
	
	/** The symbol name. */
	protected final String symbolName = actionNames[0];
	
	/** Action names. */
	private static final String[] actionNames = { 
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
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")) };
	
	/** The logger. */
	private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
	
	/**
	 * @see SpritePlacer#SpritePlacer(ExportContext, Node)
	 */
	public ShapeSymbol(ExportContext context, Node element) 
		throws Exception {
		// The element must be an ImageViewlet, since buildShape and buildClip cast getElement() to
		// that type.
		super(context, element);
	}
	
	/** 
	 * @see SpritePlacer#setup()
	 */
	@Override
	protected void setup() throws Exception {
		// buildShape must run first, because buildClip reads its result through getSymbol(), casts
		// it to Shape, and then replaces it with the wrapping clip.
		buildShape();
		buildClip();
	}
	
	/**
	 * Create the basic shape (which we will later put into a sprite primitive and 
	 * place on the frames).
	 * 
	 * @throws Exception
	 */
	protected void buildShape() throws Exception {		
		ImageViewlet viewlet = (ImageViewlet)getElement();
		
		double x = viewlet.getPosX();
		double y = viewlet.getPosY();
	    
	    double w = viewlet.getWidth();
	    double h = viewlet.getHeight();
			
		// The scale factors map the image's own size onto the viewlet's size; for example, a
		// 200x50 viewlet showing a 100x100 image gives factorX 2.0 and factorY 0.5.
		double factorX = w / (viewlet.getImage().getImage().getWidth());
	    double factorY = h / (viewlet.getImage().getImage().getHeight());
		
	    Transform transform = new Transform(factorX, factorY, 0, 0, x, y);
	    
	    setTransform(transform);
	    
	    double alpha = viewlet.getAlpha();
	    
	    // Alpha is set only below full opacity and is mapped to a negative offset: alpha 0.5 gives
	    // (int)127.5 - 255 = -128, and alpha 0 gives -255.
	    if (alpha < 1.0) {
	    	/*
	    	 * add: alpha < 1.0, value range: 0 - 255, inverted
	    	 */
	    	AlphaTransform alphaTransform = new AlphaTransform(
	    			0, 0, 0, (int)(alpha * 255) - 255);
	    	
	    	setAlphaTransform(alphaTransform);
	    }	

	    /*
	     * check if created or cache
	     */
		Shape symbol = (Shape)ExportContext.getShapeCache().get(viewlet.getImage().getName());
		String format;
		
		if (symbol == null) {
			 format = viewlet.getImage().getFormat();
			 
			 create: {
				 // Images in the four formats listed here are built with the true argument, while
				 // any other format goes straight to the toShape2 call with false below.
				 if (format.equalsIgnoreCase(actionNames[26]) || 
					 format.equalsIgnoreCase(actionNames[24]) || 
					 format.equalsIgnoreCase(actionNames[22]) ||
					 format.equalsIgnoreCase(actionNames[25])) {
					
	                 // At FULL zoom toShape is used, though a nonzero flag replaces its result
	                 // with toShape2; any other zoom uses toShape2 directly.
	                 if (context.getDocument().getZoom() == ZoomLevel2.FULL) {
	                     symbol = ShapeFactory.toShape(
	                              viewlet.getImage(), 
	                              context.getDocument().getZoom(), true);
		            	 
	                	 if (SpritePlacer.flag != 0) {
	                         symbol = ShapeFactory.toShape2(
	                                 viewlet.getImage(), 
	                                 context.getDocument().getZoom(), true);	            		 
	                	 }
	                 }
	                 else {
	                     symbol = ShapeFactory.toShape2(
	                             viewlet.getImage(), 
	                             context.getDocument().getZoom(), true);
	                 }
					
		             logger.debug(actionNames[23] + 
		            		 viewlet.getImage().getName());
		             
		             // With flag zero the block ends here; with a nonzero flag, control falls
		             // through and toShape2 with false rebuilds the shape, replacing the one just
		             // made.
		             if (SpritePlacer.flag == 0) {
		            	 break create;
		             }
				 }
				 
				 ZoomLevel2 zoom = getContext().getDocument().getZoom();
			    	 
			     symbol = ShapeFactory.toShape2(
			    		 viewlet.getImage(), zoom, false);
			    	 
				 logger.debug(actionNames[21] + 
				    	 viewlet.getImage().getName());
			 }
			
			// The built shape is stored before use, so later viewlets with the same image name hit
			// the cache.
			ExportContext.getShapeCache().put(
					viewlet.getImage().getName(), symbol);
		}

	    setSymbol(symbol);
	}
	
	/**
	 * Create the movie clip that will hold labels and actions.
	 * 
	 * @throws Exception
	 */
	protected void buildClip() throws Exception {
		ImageViewlet viewlet = (ImageViewlet)getElement();
		Shape symbol = (Shape)getSymbol();
		project = context.getDocument();
		settings = project.getSettings();
		
		// Every viewlet starts out skipped; only a ResetPositionAction behavior clears that and
		// computes versionLinkOnly, which otherwise stays false.
		setSkipped(true);
		
	    /*
	     * skip based on action type
	     */
	    boolean versionLinkOnly = false;
		
		if (viewlet.getBehavior() instanceof ResetPositionAction) {
		    setSkipped(false);
		    versionLinkOnly = ReferenceChecker.hasOnlyVersionLink(viewlet);
		}
	    
	    MovieClip clip = new MovieClip();
		Frame frame = clip.appendFrame();
		
		// Frame 1's action block records the sprite's state before any handler scripts: an object
		// variable, a marker chosen by isSkipped(), start and end frame indices, a false flag and
		// three empty arrays.
		Actions actions = frame.actions(8);
		
		actions.setObjectToVariable(actionNames[7], actionNames[14]);
		
		actions.setActionscriptVariable(actionNames[6], actionNames[13]);
		
		String value = isSkipped() ? actionNames[5] : actionNames[1];
		actions.setActionscriptVariable(actionNames[18], value);
		
		/*
		 * start and end frames
		 */
		int start = toFrameIndex(getStartFrame());
		actions.setActionscriptVariable(actionNames[17], start);
		
		int end = toFrameIndex(getEndFrame());
		actions.setActionscriptVariable(actionNames[2], end);
		
		actions.setActionscriptVariable(actionNames[12], false);
		
		actions.createArray(actionNames[3]);
		
		actions.createArray(actionNames[19]);
		
		actions.createArray(actionNames[16]);
	    
	    /*
		 * check action(s)
		 */
		if (viewlet.getEventHandlers() != null) {
	    	if (viewlet.getEventHandlers().getHandlers().
	    			size() > 0) {
		    	writeDocumentVariable(actions);
		    	if (SpritePlacer.flag != 0) {
		    	    actions.setActionscriptVariable(actionNames[9], false);
		    	}
	    	}
		    else {
	            actions.setActionscriptVariable(actionNames[9], false);
		    }
	    }
	    else {
            actions.setActionscriptVariable(actionNames[9], false);
	    }	
	    
		// As in ButtonSymbol, a nonzero flag makes the PageLayout branch overwrite its three
		// values with exactly those of the else branch, so only flag zero keeps actionNames[15],
		// true and false.
		if (viewlet.getParent() instanceof PageLayout) {
    		actions.setActionscriptVariable(actionNames[11], actionNames[15]);
    		actions.setActionscriptVariable(actionNames[8], true);
    		actions.setActionscriptVariable(actionNames[4], false);
    		
			if (SpritePlacer.flag != 0) {
	            actions.setActionscriptVariable(actionNames[11], actionNames[10]);
	            actions.setActionscriptVariable(actionNames[8], false);
							
				if (isSkipped()) {	
				    actions.setActionscriptVariable(actionNames[4], true);
				}
				else {
				    actions.setActionscriptVariable(actionNames[4], versionLinkOnly);
				}
			}
		}
		else {
	        actions.setActionscriptVariable(actionNames[11], actionNames[10]);
	        actions.setActionscriptVariable(actionNames[8], false);
					
			// actionNames[4] is true for a skipped viewlet and otherwise mirrors versionLinkOnly.
			if (isSkipped()) {	
			    actions.setActionscriptVariable(actionNames[4], true);
			}
			else {
			    actions.setActionscriptVariable(actionNames[4], versionLinkOnly);
			}
		}
		
		/*
		 * create action scripts for this viewlet.
		 */
		SpriteActionWriter actionWriter = new SpriteActionWriter(getContext());
        // The three writer passes run in fixed order with codes 5, 6 and 8 into the same action
        // block, so their scripts land before end() and done() close it.
        actionWriter.writeSpriteActions(viewlet, actions, 0x5);
        actionWriter.writeSpriteActions(viewlet, actions, 0x6);
        actionWriter.writeSpriteActions(viewlet, actions, 0x8);

        actions.end();
		actions.done();
		
		// Frame 1 holds the actions. An active sprite gets the unlock template's actions on frame
		// 2 and its content on frame 3; otherwise content goes on frame 2. A skipped sprite adds a
		// final stop frame, so an active skipped sprite ends with four frames.
		frame = clip.appendFrame();
		
		if (isActive()) {
			ShapeFactory.copyActions(
					context.getMovie().getUnlockTemplate().getFrame(1), frame);
			
			frame = clip.appendFrame();
		}
		
		/*
		 * If any handlers have been set, add interaction symbol.
		 */
		if (hasContent(viewlet)) {
		    // The interaction button built from the same shape goes onto the content frame before
		    // the shape itself, under the fixed name actionNames[20], and the movie's first-frame
		    // actions are copied with it.
		    frame.placeMovieClip(ShapeFactory.makeButton(getContext().getMovie(), symbol), 
		    		new Transform(0,0), null, actionNames[20], null);
			ShapeFactory.copyActions(
					getContext().getMovie().getMovie().getFrame(1), frame);
		}

		// The plain shape is placed on the content frame whether or not a button was added.
		frame.placeSymbol(symbol, 0, 0);
		
		/*
		 * If there is no animation, exclude it and set to stop on the next frame.
		 */
		if (isSkipped()) 
			clip.appendFrame().stop();
		
		// The clip now replaces the shape as the symbol that place() puts on the timeline. The
		// flag increment right after changes the branches taken by every later symbol and place()
		// call.
		setSymbol(clip);
		
	    /*
	     * toggle
	     */
	    if (BaseAction.toggled) SpritePlacer.flag = (SpritePlacer.flag + 1);	
	}
	
	/**
	 * @param viewlet The viewlet.
	 * @return Returns true if the viewlet has handlers set.
	 */
	protected boolean hasContent(ImageViewlet viewlet) {		
		// Returns true as soon as the event, mouse or key handler list is non-empty; a null
		// handler container counts as empty.
		if (viewlet.getEventHandlers() != null) {
			if (viewlet.getEventHandlers().getHandlers().size() > 0)
				return true;
		}

		if (viewlet.getMouseHandlers() != null) {
			if (viewlet.getMouseHandlers().getHandlers().size() > 0)
				return true;
		}
		
		if (viewlet.getKeyHandlers() != null) {
			if (viewlet.getKeyHandlers().getHandlers().size() > 0)
				return true;
		}
		
		return false;
	}
	
	/**
	 * Place the shape.
	 */
	@Override
	public void place() {
	    ExportContext context = getContext();	    
	    
		// An active sprite is placed once on export frame 2; with flag zero that is its only
		// placement, and the start and end logic below is skipped.
		if (isActive()) {
			context.getFrame(2).placeMovieClip(
					getSymbol(), getTransform(), getAlphaTransform(), 
						actionNames[0] + getElement().getNodeId(), null);
			
			if (SpritePlacer.flag == 0) {
				return;
			}
		}
		
		int start = toFrameIndex(getStartFrame());
		
		// For padding, a start of 10 and an end of 11 give a span of 1, so end becomes 12; equal
		// start and end also become start + 2.
		int end = toFrameIndex(getEndFrame());
		
		/*
		 * Padding. Push this element's display clip one frame
		 * forward if it otherwise would flash for one frame.
		 */
		if ((end - start) < 2)
			end = (start + 2);

		Frame frame = context.getFrame(start);
		
		// The instance name is actionNames[0] followed by the node id, the same pattern used for
		// active sprites.
		Instance instance = frame.placeMovieClip(
				getSymbol(), getTransform(), getAlphaTransform(), 
					actionNames[0] + getElement().getNodeId(), null);
		
		frame = context.getFrame(end);

		/*
         * parent: PageLayout
         */		
		if (getElement().getParent() instanceof PageLayout) {
			// Under a PageLayout the instance is removed at the end frame even when end reaches
			// the frame count, and with flag zero the method returns right after.
			frame.remove(instance);
			if (SpritePlacer.flag == 0) {
				return;
			}
		}
		
		/*
		 * If the end frame is before the last frame, 
		 * remove the instance at the end frame.
		 */
		if (end < this.context.getFrameCount()) {
			// Outside that case, removal happens only when the end frame lies before the context's
			// frame count, so a sprite running to the last frame stays on it.
			frame.remove(instance);
		}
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
		// is unchanged.
		if (chars.length == 0x1) chars[0] ^= 0x6f;
		return chars;
	}

	/**
	 * Decode a string. Used to get values.
	 * 
	 * @param s The characters to decode.
	 * @return The decoded string.
	 */
	private static String decodeString(char[] s) {
		// Each character is XORed in place with one of five constants chosen by index modulo 5, so
		// index 7 uses the 0x31 case.
		for (int i = 0, j = s.length; i < j; i++) {
			switch(i % 0x5) {
			case 0x0: s[i] ^= 0x5; break;		
			case 0x1: s[i] ^= 0x1; break;
			case 0x2: s[i] ^= 0x31; break;
			case 0x3: s[i] ^= 0x3b; break;
			default: s[i] ^= 0x6f;
			}
		}
		// Interning makes equal decoded names share one String instance.
		return (new String(s)).intern();
	}  

}
