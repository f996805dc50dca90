/*
 * Exports a content pane that holds a text or image element as a one-frame movie clip whose frame
 * actions describe the pane. setup first picks the inner shape by content type: a cached or newly
 * built shape for text, or a scaled, possibly faded and cached shape for images. export then wraps
 * that shape in a clip, writes the node id, content, page, position and layout variables, and
 * combines the frame with the root clip's frame 1. export reads getSymbol and getTransform, so the
 * placement step has to run before it. getScript emits a separate script object with a subset of
 * the same fields.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.structs.AlphaTransform;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ContentPane;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Exports a content pane that holds a single text or image element.
 */
public final class ShapeInstanceExporter extends SpritePlacer {
	private static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
	/**
	 * This instance field reads the static labels table, which is filled at class load before any
	 * constructor runs.
	 */
	protected final String shapeName = labels[11];
	
	/**
	 * Script variable names and values, each built once at class load through decodeChars and then
	 * decodeString. Entries 0 to 3 are the image class names that placeShape tests.
	 */
	private static final String[] labels = {
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars("")),
		decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars(""))
		,decodeString(decodeChars("")),decodeString(decodeChars("")),decodeString(decodeChars(""))
		,decodeString(decodeChars("")),decodeString(decodeChars(""))
		,decodeString(decodeChars("")),decodeString(decodeChars(""))};

	public ShapeInstanceExporter(ExportContext context, final Node element) throws Exception {
		super(context, element);
	}

	@Override
	protected void setup() throws Exception {
		ContentPane element = (ContentPane)getElement();
		
		Node v = element.getContent();
		
		// Content that is neither text nor image takes neither branch, so export works with
		// whatever getSymbol already returns.
		if(v instanceof TextViewlet) {
			placeSymbol((TextViewlet) v);
		}
		else if(v instanceof ImageViewlet) {
			placeShape((ImageViewlet) v);
		}
		
		export();
	}

	private void placeSymbol(TextViewlet v) {
		// Text shapes are looked up by element name, but a newly built text shape is not stored
		// back into the cache.
		Shape shape = (Shape) ExportContext.getShapeCache().get(v.getName()); 
		
		if(shape == null) {
			shape = ShapeFactory.toShape(v, ZoomLevel2.NEAR_FULL, true);
		}
		
		setSymbol(shape);
	}
	
	/**
	 * Builds the scaled transform and the cached shape for an image element.
	 */
	private void placeShape(ImageViewlet element) throws IOException {
		double destinationX = element.getPosX(); 
		double destinationY = element.getPosY();

		double sourceW = element.getWidth();
		double sourceH = element.getHeight();
		
		// The image is stretched to the element box. Scale is the element size divided by the
		// bitmap's pixel size, so a 200x100 element showing a 400x400 image gets a scale of 0.5 by
		// 0.25. The element position becomes the translation.
		double sourceW2 = element.getImage().getImage().getWidth();
		double sourceH2 = element.getImage().getImage().getHeight();
		
		/*
		 * Scaling set here
		 */
		double scaleX = sourceW / sourceW2;
		double scaleY = sourceH / sourceH2;
		
		setTransform(new Transform(scaleX, scaleY, 0.0, 0.0, destinationX, destinationY));
		
		double alpha = element.getAlpha();
		// Only partly transparent elements get an alpha transform, and its last argument is an
		// offset. For example, alpha 0.5 gives (int)127.5 - 255 = -128.
		if (alpha < 1) {
			setAlphaTransform(new AlphaTransform(0, 0, 0, (int) (alpha * 255) - 255));
		}
		// Image shapes are shared across exporters through the static cache, keyed by image id, so
		// each image is converted once.
		Shape shape = (Shape) ExportContext.getShapeCache().get(element.getImage().getId());
		
		if(shape == null) {
			String className = element.getImage().getClassName();
			
			// Class names matching one of the first four labels, ignoring case, use toShape at
			// FULL zoom and toShape2 at other zooms, both with the flag true. Every other class
			// uses toShape2 with the flag false.
			if(className.equalsIgnoreCase(labels[0]) || className.equalsIgnoreCase(labels[2])
					|| className.equalsIgnoreCase(labels[1]) || className.equalsIgnoreCase(labels[3])) {

				if(context.getProject().getZoomLevel() == ZoomLevel2.FULL)
					shape = ShapeFactory.toShape(element.getImage(), context.getProject().getZoomLevel(),true);					
				else
					shape = ShapeFactory.toShape2(element.getImage(), context.getProject().getZoomLevel(),true);					
			}
			else {
				ZoomLevel2 zoom = getContext().getProject().getZoomLevel();
				shape = ShapeFactory.toShape2(element.getImage(), zoom, false);
			}
			ExportContext.getShapeCache().put(element.getImage().getId(), shape);			
		} 
		setSymbol(shape);
	}
	
	private void export() throws IOException {
		ContentPane element = (ContentPane)getElement();
		
		MovieClip rootClip = getContext().getMovie().getRootClip();
		
		// The clip has a single frame that holds the shape at the origin together with that
		// frame's actions.
		MovieClip clip = new MovieClip();
		
		Frame frame = clip.appendFrame();
		
		Shape shape = (Shape) getSymbol();
		
		frame.placeSymbol(shape, 0, 0);
		
		Actions actions = frame.actions(8);
		
		actions.setActionscriptVariable(labels[7], labels[5]);
    	actions.setActionscriptVariable(labels[9], element.getNodeId());
		
    	Node content = element.getContent();

    	if(content instanceof TextViewlet) {
    		actions.setActionscriptVariable(labels[6], ((TextViewlet) content).getText());
    	}
    	else if(content instanceof ImageViewlet) {
    		actions.setActionscriptVariable(labels[6], ((ImageViewlet) content).getImage().getId());
    	}

    	// A pane with no page writes -1 as the page index and writes no page level at all.
    	if(element.getPage() == null) {
    		actions.setActionscriptVariable(labels[10], -1);
    	} 
    	else {
    		actions.setActionscriptVariable(labels[10], element.getPage().getPageIndex());
    		actions.setActionscriptVariable(labels[4], element.getPage().getPageLevel());
    	}
    	
    	// The int casts truncate the translation toward zero.
    	actions.setActionscriptVariable(labels[12], (int) getTransform().getTranslateX());
    	actions.setActionscriptVariable(labels[17], (int) getTransform().getTranslateY());
    	
		// A null behavior also fails the instanceof test, so only a PageLayout behavior gets the
		// second mode label and sets labels[16] to true. labels[15] is true in both branches.
		if (element.getBehavior() == null || !(element.getBehavior() instanceof PageLayout)) {
			actions.setActionscriptVariable(labels[18], labels[13]);
			actions.setActionscriptVariable(labels[16], false);
			actions.setActionscriptVariable(labels[15], true);
		} else {
			actions.setActionscriptVariable(labels[18], labels[14]);
	    	actions.setActionscriptVariable(labels[16], true);
	    	actions.setActionscriptVariable(labels[15], true);
		}		

		// The actions are ended and closed before copyActions combines this frame with the root
		// clip's frame 1.
		actions.end();
		actions.done();
    	
		ShapeFactory.copyActions(rootClip.getFrame(1), frame);

		// The wrapper clip replaces the bare shape as the symbol, so later placement uses the
		// clip.
		setSymbol(clip);
	}
	
	@Override
	public String getScript(Actions actions) throws IOException {
		// Writes the type, node id, page and content fields under the object named labels[8],
		// leaving out the position and layout flags that export adds to the frame, and returns
		// that name.
		ContentPane element = (ContentPane)getElement();
		
		actions.createObject(labels[8]);
		actions.setActionscriptVariable(labels[8], labels[7], labels[5]);
    	actions.setActionscriptVariable(labels[8], labels[9], element.getNodeId());

    	if(element.getPage() == null) {
    		actions.setActionscriptVariable(labels[8], labels[10], -1);
    	} 
    	else {
    		actions.setActionscriptVariable(labels[8], labels[10], element.getPage().getPageIndex());
    		actions.setActionscriptVariable(labels[8], labels[4], element.getPage().getPageLevel());
    	}

    	Node content = element.getContent();

    	if(content instanceof TextViewlet) {
    		actions.setActionscriptVariable(labels[8], labels[6], ((TextViewlet) content).getText());
    	}
    	else if(content instanceof ImageViewlet) {
    		actions.setActionscriptVariable(labels[8], labels[6], ((ImageViewlet) content).getImage().getId());
    	}

    	return labels[8];
	}

	
	/**
	 * A one-character input is XORed with 24 here and then again by decodeString, so it passes
	 * through two XORs. Longer inputs are returned unchanged.
	 */
	private static char[] decodeChars(final String s) {
		final char[] cc = s.toCharArray();
		if(cc.length == 1) {
			cc[0] = (char) (cc[0] ^ 24);
		}
		return cc;
	}	
	/**
	 * XORs each character with one of five keys, chosen by position modulo 5, and interns the
	 * result.
	 */
	private static String decodeString(char[] cc) {
		for (int m=0; m < cc.length; m++) {
          switch (m % 5) {
             case 0: cc[m] = (char) (cc[m] ^ 89); break;
             case 1: cc[m] = (char) (cc[m] ^ 24); break;
             case 2: cc[m] = (char) (cc[m] ^ 68); break;
             case 3: cc[m] = (char) (cc[m] ^ 47); break;
             default: cc[m] = (char) (cc[m] ^ 24); break;
          }
		}
		return new String(cc).intern();
	}
}
