/*
 * Builds the symbol for an icon-and-text node as a three-frame movie clip. The first frame holds
 * ActionScript: a few variables, two arrays, a flag or a root variable chosen by the node's child,
 * three variables chosen by the parent's type, and then the node's event actions from
 * NodeActionWriter. The second frame places a button, taken from the global cache by node name or
 * built from three state shapes, and receives the actions of the exporter movie's first frame. The
 * third frame stops. This runs from the ClipElement constructor through setup, so the symbol is
 * set before construction returns.
 */
package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.actions3.NodeActionWriter;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.view.ZoomLevel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class ButtonClip extends ClipElement {
	
	private static Logger logger3;
	
	public ButtonClip(MovieSymbolClip exporter, ViewNode clipInfo)	 throws Exception {
        super(exporter, clipInfo);
    }

    @Override
    protected void setup() throws Exception {
        buildButtonClip();
    }

    protected void buildButtonClip() throws Exception {
    	int guard = ClipElement.guard;
        // This runs inside the superclass constructor, so the node passed in must be an
        // IconTextItem, or construction fails with ClassCastException.
        IconTextItem node = (IconTextItem) getClipInfo();
        MovieClip clip = new MovieClip();
        Frame frame = clip.appendFrame();
        Actions actions = frame.actions(8);
        actions.setObjectToVariable(strings3[12], strings3[8]);
        actions.setActionscriptVariable(strings3[9], strings3[7]);
        actions.createArray(strings3[0]);
        actions.createArray(strings3[11]);
        // A child that has children makes the clip write the page layout's root value through
        // setRootVariable. A missing child, or a childless one, sets the flag variable to false
        // instead.
        if (node.getChild() != null) {
            if (node.getChild().getChildren().size() > 0) {
                setRootVariable(actions);
                if(guard != 0) {
	                actions.setActionscriptVariable(strings3[10], false);
   	            }   
            } else {
                actions.setActionscriptVariable(strings3[10], false);
            }
        } else {
            actions.setActionscriptVariable(strings3[10], false);
        }
        // The first assignment of index 6 uses entry 4 for a PageLayout parent and entry 2 for any
        // other parent. The other two values are the same in both cases.
        if (node.getParent() instanceof PageLayout) {
	            actions.setActionscriptVariable(strings3[6], strings3[4]);
                actions.setActionscriptVariable(strings3[1], false);
                actions.setActionscriptVariable(strings3[5], true);
                if(guard != 0) {
	                actions.setActionscriptVariable(strings3[6], strings3[2]);
	                actions.setActionscriptVariable(strings3[1], false);
	                actions.setActionscriptVariable(strings3[5], true);
                }
        } else {
                actions.setActionscriptVariable(strings3[6], strings3[2]);
                actions.setActionscriptVariable(strings3[1], false);
                actions.setActionscriptVariable(strings3[5], true);        	
         }
        NodeActionWriter writer = new NodeActionWriter(exporter);
        // Event actions go into the same action block, so this call must come before end and done
        // close it.
        writer.writeForEvent(node, actions, 5);
        actions.end();
        actions.done();
        ZoomLevel zoom = getExporter().getSymbol().getModelAs().getPaperSize();
        // A cache hit reuses the button. On a miss, the button is built from the node's shapes for
        // states 1 to 3 at the page's paper zoom.
        Button button = (Button) MovieSymbolClip.getGlobalCache().get(node.getName6());
        if (button == null) {
            Shape up = 
            FlashImages.shapeElementShape(node, zoom, true, 1);
            Shape over = FlashImages.shapeElementShape
            (node, zoom, true, 2);
            Shape down = FlashImages.shapeElementShape
            (node, zoom, true, 3);
            // The up shape fills the first two state arguments.
            button = FlashImages.buildButton(getExporter().getContext(), up, up, over, down);
        }
        frame = clip.appendFrame();
        // The button is placed at the clip's origin under the instance name in entry 3, with no
        // alpha transform and no clip actions.
        frame.placeMovieClip(button, new Transform(0.0, 
        		0.0), null, strings3[3], null);
        FlashImages.copyActions
        (getExporter().getContext().getMovie().getFrame(1), frame);
        frame = clip.appendFrame();
        // Stopping on the last frame keeps the clip from looping back to the setup frame and
        // running its actions again.
        frame.stop();
        setSymbol(clip);
    }
    
	// STATIC CLASS INITIALIZATION ----------------------------------------------------------

	private static final String[] strings3 ;
    private static final int salt = 0xe;

	static {
        String[] strs = { "", "", "", "", 
        		"", "", "", "", "",
				"", "", "",
				"" };
		strings3 = new String[strs.length];
		// Every entry goes through the same two-step decode, and the logger name does too.
		for (int i=0; i<strs.length; i++) strings3[i] = decodeXor(toXorChars(strs[i]));
		logger3 = LogManager.getLogger(decodeXor(toXorChars("")));
    }
	
	private static char[] toXorChars(final String string) {
        final char[] source = string.toCharArray();
        // Only single-character strings get the extra salt XOR before masking.
        if (source.length == 1) source[0] ^= salt;
        return source;
    }
    
    private static String decodeXor(final char[] chars) {
        final int[] mask = new int[]{80, 86, 74, 3, 14};
        // Each character is XORed with the mask value at its index modulo five, and the result is
        // interned.
        for (int i=0, j=chars.length; i< j; i++) chars[i] ^= mask[i % mask.length];
        return new String(chars).intern();
    }	
}
