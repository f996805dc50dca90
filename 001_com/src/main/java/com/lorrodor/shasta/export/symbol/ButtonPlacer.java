/*
 * Builds the movie clip symbol for a button node. The clip has two frames. The first frame holds
 * script variables, the button's own actions, a placed button with normal, over and down shapes,
 * and the actions copied from the root movie's first frame. The second frame only stops. The
 * superclass constructor calls setup, so the symbol already exists when construction returns, and
 * the inherited place then puts it on the timeline.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.actions4.ButtonActionWriter;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ZoomLevel2;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class ButtonPlacer extends SpritePlacer{
    
    private static Logger slog = LogManager.getLogger(decode(toChars("")));
    
    private static final String[]labels = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
				 		   decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				 		   decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
				 		   decode(toChars("")), decode(toChars("")) };
	
	public ButtonPlacer(ExportContext ctx, Node e) throws Exception {
		super(ctx, e);
		
	}
	
	
	@Override
	protected void setup() throws Exception {
		
		buildButton();
		
	}
	protected void buildButton() throws Exception {
		
		ButtonViewlet viewlet = (ButtonViewlet)getElement();
		
		MovieClip mc = new MovieClip();
		
		Frame frame = mc.appendFrame();
		
		Actions actions = frame.actions(8);
		
		actions.setObjectToVariable(labels[3], labels[1]);
		actions.setActionscriptVariable(labels[5], labels[6]);

		actions.createArray(labels[7]);
		
		actions.createArray(labels[9]);
		
		
		// A missing label, or one with no children, sets labels[4] to false. Otherwise only the
		// document variable is written here.
		if (viewlet.getLabel() == null || viewlet.getLabel().getChildren().size() == 0) {
			
			actions.setActionscriptVariable(labels[4], false);
			
		} else {
			
			writeDocumentVariable(actions);
		
			if (ButtonPlacer.flag != 0) {
				actions.setActionscriptVariable(labels[4], false);
			}
		}
		
		
		// A button directly under a PageLayout gets labels[0] for labels[11]; a nested button gets
		// labels[2]. The other two variables are set to the same values in both cases.
		if (viewlet.getParent() instanceof PageLayout) {
			
			actions.setActionscriptVariable(labels[11], labels[0]);
			actions.setActionscriptVariable(labels[10], false);
			actions.setActionscriptVariable(labels[12], true);
			
			if (ButtonPlacer.flag != 0) {
				
				actions.setActionscriptVariable(labels[11], labels[2]);
				actions.setActionscriptVariable(labels[10], false);
				actions.setActionscriptVariable(labels[12], true);
				
			}
			
		} else {
			
			actions.setActionscriptVariable(labels[11], labels[2]);
			
			actions.setActionscriptVariable(labels[10], false);
			
			actions.setActionscriptVariable(labels[12], true);
		}
		
		
		// The viewlet's own actions are written after the variables above. The end and done calls
		// then close the action block.
		ButtonActionWriter parser = new ButtonActionWriter(context);
		
		parser.writeButtonActions(viewlet, actions, 5);
	
		actions.end();
		actions.done();
			
		
		ZoomLevel2 zoom =  getContext().getRootNode().getOwner().getOrientation();
		
		Shape normal =null, over = null,down = null;
		
		// The shape cache is keyed by viewlet name, and a hit reuses that button unchanged. A miss
		// builds shapes for states 1, 2 and 3 and passes normal for both of the first two button
		// states.
		Button btn = (Button)ExportContext.getShapeCache().get(viewlet.getName());
		
		if (btn == null) {
			
			normal = ShapeFactory.toShape(viewlet, zoom, true, 1);
			
			over = ShapeFactory.toShape(viewlet, zoom, true, 2);
			
			down = ShapeFactory.toShape(viewlet, zoom, true, 3);
			
			btn = ShapeFactory.makeButton(getContext().getMovieContext(), normal, normal, over, down); 
			
		}
		
		frame.placeMovieClip(btn, new Transform(0,0), null, labels[8], null);
		
		// Actions on frame 1 of the root movie are copied into this clip's first frame.
		ShapeFactory.copyActions(getContext().getMovieContext().getMovie().getFrame(1), frame);
		
		// The second frame stops, so the clip halts there instead of looping back through the
		// first frame's actions.
		mc.appendFrame().stop();
		
		setSymbol(mc);
		
	}

	/**
	 * A one-character string has its character XORed with 16 here; decode then applies its own key
	 * to every position.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 16);
		}
		return chars;
	}

	// decodes the encoded string constants
	private static String decode(char[] chars) {
		// Each character is XORed in place with a key that repeats every five positions. The
		// result is interned, so equal constants share one String.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
