/*
 * Turns an image viewlet node into a Flash movie element with a per-instance controller clip. init
 * first builds the image Shape, or reuses one from SceneClip's static cache, and sets the
 * position, scale and opacity transforms. It then wraps that Shape in a controller MovieClip whose
 * first frame sets ActionScript variables and event handlers. placeFrames later places the
 * controller on the scene between a start frame and an end frame and removes it at the end.
 * prepareShape must run before buildMovieClip, which reads the symbol as a Shape and replaces it
 * with the controller.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.diagram.ImageViewlet;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.swfactions.ActionWriter;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;
import com.lorrodor.shasta.layout.ResetOriginBehavior;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

public class AnimatedShapeClip extends MovieElement
{
    /**
     * Assigned at the end of the static block, after the string table is published.
     */
    private static Logger log;
    /**
     * Runs per instance, after the static block has filled the table, and prefixes the spec id to
     * name the instance placed on the scene.
     */
    protected final String instanceNamePrefix = stringTable[24];
    /**
     * Holds 25 decoded entries that the rest of the class uses by index as variable names, values
     * and image extensions.
     */
    private static final String[] stringTable;
    
    // decodes the string table one entry per step
    static {
    	
        // Works as a small state machine: counter starts at -1, so the default case fills slot 0
        // first, and each case k then fills slot k+1, so slots 0 to 24 are filled in order.
        String[] tempTable = new String[25];
        int slot = 0;
        String xordString = "";
        int counter = -1;
        
        // The only way out is case 23, whose switch break falls through to the loop break below;
        // every other case continues.
        while (true) {
        	String decoded = xorDecode(toXorChars(xordString));
        	switch(counter) {
    			case 0: {
    	        	tempTable[slot] = decoded;
    	        	slot = 2;
    	        	xordString = "";
    	        	counter = 1;
    	        	continue;
    			}
    			case 1: {
    	        	tempTable[slot] = decoded;
    	        	slot = 3;
    	        	xordString = "";
    	        	counter = 2;
    	        	continue;
    			}
    			case 2: {
    	        	tempTable[slot] = decoded;
    	        	slot = 4;
    	        	xordString = "";
    	        	counter = 3;
    	        	continue;
    			}
    			case 3: {
    	        	tempTable[slot] = decoded;
    	        	slot = 5;
    	        	xordString = "";
    	        	counter = 4;
    	        	continue;
    			}
    			case 4: {
    	        	tempTable[slot] = decoded;
    	        	slot = 6;
    	        	xordString = "";
    	        	counter = 5;
    	        	continue;
    			}
    			case 5: {
    	        	tempTable[slot] = decoded;
    	        	slot = 7;
    	        	xordString = "";
    	        	counter = 6;
    	        	continue;
    			}
    			case 6: {
    	        	tempTable[slot] = decoded;
    	        	slot = 8;
    	        	xordString = "";
    	        	counter = 7;
    	        	continue;
    			}
    			case 7: {
    	        	tempTable[slot] = decoded;
    	        	slot = 9;
    	        	xordString = "";
    	        	counter = 8;
    	        	continue;
    			}
    			case 8: {
    	        	tempTable[slot] = decoded;
    	        	slot = 10;
    	        	xordString = "";
    	        	counter = 9;
    	        	continue;
    			}
    			case 9: {
    	        	tempTable[slot] = decoded;
    	        	slot = 11;
    	        	xordString = "";
    	        	counter = 10;
    	        	continue;
    			}
    			case 10: {
    	        	tempTable[slot] = decoded;
    	        	slot = 12;
    	        	xordString = "";
    	        	counter = 11;
    	        	continue;
    			}
    			case 11: {
    	        	tempTable[slot] = decoded;
    	        	slot = 13;
    	        	xordString = "";
    	        	counter = 12;
    	        	continue;
    			}
    			case 12: {
    	        	tempTable[slot] = decoded;
    	        	slot = 14;
    	        	xordString = "";
    	        	counter = 13;
    	        	continue;
    			}
    			case 13: {
    	        	tempTable[slot] = decoded;
    	        	slot = 15;
    	        	xordString = "";
    	        	counter = 14;
    	        	continue;
    			}
    			case 14: {
    	        	tempTable[slot] = decoded;
    	        	slot = 16;
    	        	xordString = "";
    	        	counter = 15;
    	        	continue;
    			}
    			case 15: {
    	        	tempTable[slot] = decoded;
    	        	slot = 17;
    	        	xordString = "";
    	        	counter = 16;
    	        	continue;
    			}
    			case 16: {
    	        	tempTable[slot] = decoded;
    	        	slot = 18;
    	        	xordString = "";
    	        	counter = 17;
    	        	continue;
    			}
    			case 17: {
    	        	tempTable[slot] = decoded;
    	        	slot = 19;
    	        	xordString = "";
    	        	counter = 18;
    	        	continue;
    			}
    			case 18: {
    	        	tempTable[slot] = decoded;
    	        	slot = 20;
    	        	xordString = "";
    	        	counter = 19;
    	        	continue;
    			}
    			case 19: {
    	        	tempTable[slot] = decoded;
    	        	slot = 21;
    	        	xordString = "";
    	        	counter = 20;
    	        	continue;
    			}
    			case 20: {
    	        	tempTable[slot] = decoded;
    	        	slot = 22;
    	        	xordString = "";
    	        	counter = 21;
    	        	continue;
    			}
    			case 21: {
    	        	tempTable[slot] = decoded;
    	        	slot = 23;
    	        	xordString = "";
    	        	counter = 22;
    	        	continue;
    			}
    			case 22: {
    	        	tempTable[slot] = decoded;
    	        	slot = 24;
    	        	xordString = "";
    	        	counter = 23;
    	        	continue;
    			}
    			case 23: {
    	        	tempTable[slot] = decoded;
    	        	// The table is published only once all 25 slots are set, so no reader can see
    	        	// a partly filled array.
    	        	stringTable = tempTable;    
    	        	log = DebugLog.getLogger(xorDecode(toXorChars("")));
    				break;
    	        }
    			default: {
    	        	tempTable[slot] = decoded;
    	        	slot = 1;
    	        	xordString = "";
    	        	counter = 0;
    	        	continue;
    	        }
        	}
        	// Reached only from case 23, because every other case continues the loop.
        	break;
        }
    }

    public AnimatedShapeClip(final SceneClip scene, final Node spec) throws Exception {
		super(scene, spec);
	}

    @Override
    protected void init() throws Exception {
        // The order matters: prepareShape sets the symbol to the image Shape, and buildMovieClip
        // casts that symbol to Shape before swapping in the controller.
        prepareShape();
    	buildMovieClip();
    }
    
    /**
     * Set the Shape that will be used for this specification.  This method also checks the SceneClip's ShapeCache for
     * previously created Shapes and reuses them whenever possible.
     * 
     * @throws Exception
     */
    protected void prepareShape() throws Exception {
   		final ImageViewlet viewlet = (ImageViewlet) getSpec();
   		final double x = viewlet.getX();
   		final double y = viewlet.getY();
   		final double width = viewlet.getWidth();
   		final double height = viewlet.getHeight();
   		// The scale maps the image's natural size onto the viewlet box; for example, a 200-wide
   		// viewlet showing a 100-wide image gives xScale 2.0.
   		final double xScale = width / viewlet.getImageRef().getSize().getWidth();
   		final double yScale = height / viewlet.getImageRef().getSize().getHeight();
   		
		// Combines both scale factors with the viewlet's x and y position into the element's
		// placement transform.
		final Transform trans = new Transform(xScale, yScale, 0.0, 0.0, x, y);
    	setTransform(trans);
    	
    	final double alpha = viewlet.getOpacity();
    	// Only partial opacity gets an alpha transform, and an opacity of 1 or more leaves none;
    	// opacity 0.5 gives (int)127.5 = 127, so the alpha offset is 127 - 255 = -128.
    	if(alpha < 1.0d) {
    		final AlphaTransform alphaTr = new AlphaTransform(0, 0, 0, (int) (alpha * 255.0d) - 255);
    		this.setAlphaTransform(alphaTr);
    	}
    	
		// The cache is keyed by the image reference key, so viewlets that show the same image
		// share one Shape and skip the conversion.
		Shape s = (Shape) SceneClip.getCache().get(viewlet.getImageRef().getKey());
		if(s == null) {
			final BufferedImage image = viewlet.getImageRef().getImage();
			final String extension = viewlet.getImageRef().getExtension();
			// Extensions are compared case-insensitively with entries 20 to 23. A match is
			// converted at the default zoom, and any other extension is JPEG-encoded at the
			// configured quality. With a nonzero debugLevel, a matching image is re-encoded as
			// JPEG and replaces the first Shape.
			if(extension.equalsIgnoreCase(stringTable[21]) || extension.equalsIgnoreCase(stringTable[22])
					|| extension.equalsIgnoreCase(stringTable[23]) || extension.equalsIgnoreCase(stringTable[20])) {
				s = FlashHelper.shapeFromImage(image, ZoomLevel2.DEFAULT, true);
				if(debugLevel != 0) {
					s = FlashHelper.shapeFromJpeg(image, getMovie().getContext().getSettings().getImageQuality(), true);
				}
			} else {
				s = FlashHelper.shapeFromJpeg(image, getMovie().getContext().getSettings().getImageQuality(), true);
			}
			
			// The cache entry lets later viewlets reuse this Shape, and the shared list is checked
			// first so one Shape is never added twice.
			SceneClip.getCache().put(viewlet.getImageRef().getKey(), s);
			// if the Shape is not in the shared list, add it
			if(!SceneClip.getSharedList().contains(s))
				SceneClip.getSharedList().add(s);
		}
		
		// set the Shape
		setSymbol(s);
	}
    
    /**
     * Builds a custom MovieClip for this specific instance.  The MovieClip will be placed on Scene frames as necessary.
     * 
     * @throws Exception
     */
    protected void buildMovieClip() throws Exception {
    	// A local copy of the static level, read by every branch below.
    	final int debugLevel = MovieElement.debugLevel;
    	final ImageViewlet viewlet = (ImageViewlet) getSpec();
    	final Shape shape = (Shape) getSymbol();
		
    	library = project.getLibrary();
    	soundSettings = library.getSizing();
    	
    	// the behavior decides readiness and the frame range of the animation
    	behavior: {
	    	// With debugLevel 0, the first matching constraint type decides and the labeled block
	    	// exits. ResetOriginBehavior marks the clip not ready and leaves the frames unset.
	    	if(viewlet.getConstraint() instanceof ResetOriginBehavior) {
	    		setReady(false);
	    		if(debugLevel == 0) {
	    			break behavior;
	    		}
	    	}
	    	// The start is the viewlet start plus the parent start, and the end adds the viewlet
	    	// length: starts 10 and 20 with length 15 give frames 30 and 45.
	    	if(viewlet.getConstraint() instanceof NoOpBehavior) {
	    		setReady(true);
	    		setLastFrame(viewlet.getStart() + viewlet.getParent().getStart());
	    		setTargetFrame(getLastFrame() + viewlet.getLength());
	    		if(debugLevel == 0) {
	    			break behavior;
	    		}
	    	}
	    	// Inside a ContainerShape the clip lives until the parent's end frame. Otherwise the
	    	// target is the parent's length rather than an absolute end frame.
	    	if(viewlet.getConstraint() instanceof DurationRule) {
	    		setReady(true);
	    		setLastFrame(viewlet.getStart() + viewlet.getParent().getStart());
	    		if(viewlet.getParent() instanceof ContainerShape) {
	    			setTargetFrame(viewlet.getParent().getEnd());
	    			if(debugLevel != 0) {
	    				setTargetFrame(viewlet.getParent().getLength());
	    			}
	    		} else {
	    			setTargetFrame(viewlet.getParent().getLength());
	    		}
	    	}
    	}
    	
		/*
		 * This builds the "controller" MovieClip for this specific instance.
		 */
		final MovieClip control = new MovieClip();
		// The controller's first frame holds the setup actions that run before the shape frame.
		final Frame conFrame = control.appendFrame();
		final Actions actions = conFrame.actions(8);
		actions.setObjectToVariable(stringTable[14], stringTable[5]);
		actions.setActionscriptVariable(stringTable[12], stringTable[18]);
		// The ready flag chooses entry 7 or entry 6 as the value written.
		actions.setActionscriptVariable(stringTable[4], isReady() ? stringTable[7] : stringTable[6]);
		// Frames go through toFrame, the same conversion placeFrames uses, so the script and the
		// placement agree.
		actions.setActionscriptVariable(stringTable[10], toFrame(getLastFrame()));
		actions.setActionscriptVariable(stringTable[1], toFrame(getTargetFrame()));
		actions.setActionscriptVariable(stringTable[16], false);
		// The three arrays start empty.
		actions.createArray(stringTable[13]);
		actions.createArray(stringTable[11]);
		actions.createArray(stringTable[8]);
		
    	// Variables are written only when a non-empty variable set exists; otherwise entry 0 is
    	// set to false.
    	if(viewlet.getVariableSet() != null && viewlet.getVariableSet().getItems().size() > 0) {
    		addVariables(actions);
    		if(debugLevel != 0) {
    			actions.setActionscriptVariable(stringTable[0], false);
    		}
    	} else {
    		actions.setActionscriptVariable(stringTable[0], false);
    	}
    	// A ContainerShape parent gets one set of values for these three variables and any other
    	// parent gets the opposite set. A nonzero debugLevel overwrites them with the
    	// non-container values.
    	if(viewlet.getParent() instanceof ContainerShape) {
    		actions.setActionscriptVariable(stringTable[3], stringTable[17]);
    		actions.setActionscriptVariable(stringTable[15], true);
    		actions.setActionscriptVariable(stringTable[2], false);
    		if(debugLevel != 0) {
				actions.setActionscriptVariable(stringTable[3], stringTable[9]);
				actions.setActionscriptVariable(stringTable[15], false);
				actions.setActionscriptVariable(stringTable[2], true);
    		}
    	} else {
			actions.setActionscriptVariable(stringTable[3], stringTable[9]);
			actions.setActionscriptVariable(stringTable[15], false);
			actions.setActionscriptVariable(stringTable[2], true);
    	}
		
		// Handlers for the three event codes are written into the same action block, so they must
		// come before end().
		final ActionWriter writer = new ActionWriter(getMovie());
		writer.writeEvent(viewlet, actions, 5);
		writer.writeEvent(viewlet, actions, 6);
		writer.writeEvent(viewlet, actions, 8);
		
		// Closes the action block; nothing may be added to it after this point.
		actions.end();
		actions.done();
		
		// In a pending clip, the template's pending actions take this second frame, and the shape
		// moves to a third frame.
		Frame nextFrame = control.appendFrame();
		// a pending clip gets the pending actions on its own frame first
		if(isPending()) {
			nextFrame.setActions(project.getTemplate().getPendingClip().getFrame(1).getActions());
			nextFrame = control.appendFrame();
		}
		
		// The shape is drawn at the origin, and a button clip built from the same shape is placed
		// over it under the name in entry 19.
		nextFrame.placeSymbol(shape, 0, 0);
		nextFrame.placeMovieClip(FlashHelper.buildButton(getMovie().getOptions(), shape), new Transform(0,0), null, stringTable[19], null);
		
		// reuse the actions of the default button MovieClip
		nextFrame.setActions(getMovie().getOptions().getMovie().getFrame(1).getActions());
		
    	// A ready clip gets a final stop frame, so playback halts after the shape frame; a clip
    	// that is not ready has no stop frame.
    	if(isReady()) {
    		control.appendFrame().stop();
    	}

		// The controller replaces the Shape as the symbol, and placeFrames places this controller.
		setSymbol(control);
    }

	/**
	 * Place the Symbol (a MovieClip) on the Scene.
	 * @see com.lorrodor.shasta.display.shape.MovieElement#placeFrames()
	 */
	@Override
	public void placeFrames() {
    	final int debugLevel = MovieElement.debugLevel;
		SceneClip scene = getMovie();
    	// A pending element goes on scene frame 2 after the scene is grown to at least two frames,
    	// and with debugLevel 0 it stops there.
    	if(isPending()) {
    		while(scene.getFrameCount() < 2) {
    			scene.appendFrame();
    			if(debugLevel != 0) {
    				return;
    			}
    		}
    		// Appends a frame if frame 2 is still missing.
    		Frame frame = scene.getFrame(2);
    		if(frame == null) {
    			frame = scene.appendFrame();
    		}
			frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getSpec().getId(), null);
			if(debugLevel == 0) {
				return;
			}
    	}
    	// Here tic is the start frame and toc the removal frame. Equal values push toc forward by
    	// one, so frames 12 and 12 place the clip at 12 and remove it at 13.
    	int tic = toFrame(getLastFrame());
    	int toc = toFrame(getTargetFrame());
		if(tic == toc) { toc += 1; } // safety guard
		
		// Grows the scene until toc exists, so the lookups of toc below can find it.
		while(scene.getFrameCount() < toc) {
			scene.appendFrame();
			if(debugLevel != 0) {
				return;
			}
		}
		// Names the instance with the prefix plus the spec id, the same scheme the pending branch
		// uses.
		final Instance instance = scene.getFrame(tic).placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), instanceNamePrefix + getSpec().getId(), null);
		// A clip inside a ContainerShape is always removed at toc.
		if(getSpec().getParent() instanceof ContainerShape) {
			// remove at the particular death point
			scene.getFrame(toc).remove(instance);
			if(debugLevel == 0) {
				return;
			}
		}
		// Other clips are removed only before the project's last frame; toc 100 with 100 total
		// frames leaves the instance on screen.
		if(toc < project.getTotalFrames()) {
			final Frame stop = scene.getFrame(toc);
			if(stop != null) {
				stop.remove(instance);
			}
		}
	}
    
    /**
     * A one-character input gets an extra XOR with 0x6d before the position cycle; longer inputs
     * pass through unchanged.
     */
    private static char[] toXorChars(final String orig) {
		final char[] chars = orig.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x6d;
		return chars;
	}
    
    /**
     * XORs each char in place with a five-key cycle chosen by position; index 7 gives 7 % 5 = 2
     * and uses 0x6a. The result is interned so equal entries share one String.
     */
    private static String xorDecode(final char[] chars) {
		int count = chars.length;
		for(int i = 0; count > i; i++) {
			switch(i % 5) {
				case 0:	chars[i] ^= 0x21; break;
				case 1:	chars[i] ^= 0x32; break;
				case 2:	chars[i] ^= 0x6a; break;
				case 3:	chars[i] ^= 0x66; break;
				default: chars[i] ^= 0x6d;
			}
		}
		return (new String(chars)).intern();
	}
}
