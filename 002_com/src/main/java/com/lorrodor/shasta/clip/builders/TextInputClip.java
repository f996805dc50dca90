/*
 * Exports a text list widget as a two-frame movie clip. The first frame sets ActionScript
 * variables that describe the widget, fills an item array and places the mask shape and edit field
 * built by TextFieldSkin. The second frame reuses the actions taken from frame 1 of the context
 * movie. The clip's frame range comes from the widget's size behavior and its parent's offsets.
 * getActionScript writes a matching object into actions that the caller supplies.
 */
package com.lorrodor.shasta.clip.builders;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.flashskin.TextFieldSkin;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Window2;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TextInputClip extends SymbolPlacement {

	/**
	 * The clip itself is built in onInit below, not here.
	 */
	public TextInputClip(ElementClip elementClip, Node item) throws Exception {
		super(elementClip, item);
	}

	@Override
	protected void onInit() throws Exception {
		buildClip();
	}

	/**
	 * Builds the clip for a text list widget: a first frame holding the widget's
	 * variables, mask shape and edit field, then a frame carrying the movie's
	 * original first-frame actions.
	 */
	protected void buildClip() throws Exception {
		// traceEnabled is inherited; when it is set, the name becomes strings12[14], the frame
		// range changes and Window2 parents get the non-window variable values.
		boolean loose = traceEnabled;
		
		TextListWidget widget = (TextListWidget) getBounds();
		// Auto-scroll widgets are named strings12[12] and all others strings12[14]; with tracing
		// on, the second setName overrides, so every widget ends up as strings12[14].
		boolean loading = widget.isAutoScroll();
		if (loading) {
			getMovieBuilder().setName( strings12[12] );
			if (loose) {
				getMovieBuilder().setName( strings12[14] );
			}
		}
		else {
			getMovieBuilder().setName( strings12[14] );
		}
		// position the clip according to the widget's layout
		layout: {
			if (widget.getBehavior() instanceof NoopSizeRule) {
				// Start is the widget's offset plus its parent's: a widget at 5 in a parent at 10
				// starts at 15, and a span of 20 then ends it at 35.
				setStartFrame( widget.getStartOffset() + widget.getParent().getStartOffset() );
				setEndFrame( getStartFrame() + widget.getSpan() );
				if (!loose) {
					break layout;
				}
			}
			if (widget.getBehavior() instanceof OffsetClampTool) {
				setStartFrame( widget.getStartOffset() + widget.getParent().getStartOffset() );
				// Inside a Window2 the end is the parent's end offset, or its span when tracing;
				// under any other parent it is the parent's span value.
				if (widget.getParent() instanceof Window2) {
					setEndFrame( widget.getParent().getEndOffset() );
					if (loose) {
						setEndFrame( widget.getParent().getSpan() );
					}
				}
				else {
					setEndFrame( widget.getParent().getSpan() );
				}
			}
		}
		/**
		 * keep the original first-frame actions of the movie,
		 * they are appended as the clip's second frame
		 */
		Actions menuActions = getMovieBuilder().getContext().getMovie().getFrame(1).getActions();
		// create new timeline for the widget
		MovieClip scriptTrace = new MovieClip();
		Frame instanceFrame = scriptTrace.appendFrame();
		// This actions block stays open while the variables are written and the mask and edit
		// field are placed; end and done close it further down.
		Actions objectActions = instanceFrame.actions( 8 );
		objectActions.setActionscriptVariable(strings12[6], strings12[2]);
		objectActions.setActionscriptVariable(strings12[1], widget.getNodeId());
		objectActions.setActionscriptVariable(strings12[4], widget.isAutoScroll());
		// The three HighlightMode codes are written as separate variables next to the widget's own
		// mode code in strings12[10].
		objectActions.setActionscriptVariable(strings12[8], HighlightMode.ENTER.getCode() );
		objectActions.setActionscriptVariable(strings12[15], HighlightMode.TAB.getCode() );
		objectActions.setActionscriptVariable(strings12[18], HighlightMode.NONE.getCode() );
		objectActions.setActionscriptVariable(strings12[10], widget.getHighlight().getCode());
		
		// A Window2 parent gets strings12[11] and true for strings12[9]; other parents, and
		// Window2 with tracing on, get strings12[16] and false. strings12[17] is true in each
		// case.
		if (widget.getParent() instanceof Window2) {
			objectActions.setActionscriptVariable(strings12[7], strings12[11]);
			objectActions.setActionscriptVariable(strings12[9], true);
			objectActions.setActionscriptVariable(strings12[17], true);
			if (loose) {
				objectActions.setActionscriptVariable(strings12[7], strings12[16]);
				objectActions.setActionscriptVariable(strings12[9], false);
				objectActions.setActionscriptVariable(strings12[17], true);
			}
		}
		else {
			objectActions.setActionscriptVariable(strings12[7], strings12[16]);
			objectActions.setActionscriptVariable(strings12[9], false);
			objectActions.setActionscriptVariable(strings12[17], true);
		}
		
		// Writes strings12[7] again with the same choice as above, so its final value matches the
		// earlier write.
		if (widget.getParent() instanceof Window2) {
			objectActions.setActionscriptVariable(strings12[7], strings12[11]);
			if (loose) {
				objectActions.setActionscriptVariable(strings12[7], strings12[16]);
			}
		}
		else {
			objectActions.setActionscriptVariable(strings12[7], strings12[16]);
		}
		// Each item is cast to String, so a non-String item throws ClassCastException here.
		objectActions.createArray(strings12[3]);
		Iterator ii = widget.getItems().iterator();
		while (true) {
			if (ii.hasNext()) {
				String itemValue = (String) ii.next();
				objectActions.pushToArray(strings12[3], itemValue);
				if (loose) {
					break;
				}
				continue;
			}
			// Reached once the iterator runs out, so an empty item list still creates the array
			// and sets the multi-line flag.
			objectActions.setActionscriptVariable(strings12[5], widget.isMultiLine());
			break;
		}

		// insert flash placement
		final TextFieldSkin skin = new TextFieldSkin();
		// The skin builds both symbols from the movie context and the widget; the getters below
		// read them back, so this call must come first.
		skin.buildTextField(getMovieBuilder().getContext(), widget);
		
		Shape maskShape = skin.getMaskShape();
		EditField editField = skin.getEditField();
		// The mask shape goes first at 0,0, then the edit field is placed as a clip named
		// strings12[13] with a Transform built from 0.0 and 0.0.
		instanceFrame.placeSymbol(maskShape, 0, 0);
		instanceFrame.placeMovieClip( editField, new Transform(0.0, 0.0),
				null, strings12[13], null);

		objectActions.end();
		objectActions.done();
		
		// append the original first-frame actions as the second frame
		Frame last = scriptTrace.appendFrame();
		last.setActions(menuActions);
		// Hands the finished two-frame clip to SymbolPlacement as this placement's symbol.
		setSymbol(scriptTrace);
	}

	/**
	 * Writes the widget's initialisation object into the given actions.
	 * @param mfc - the action builder to write to
	 * @return the name of the created object
	 * @throws IOException
	 */
	@Override
	public String getActionScript(Actions mfc) throws IOException {
		// Unlike buildClip, this writes members into an object named strings12[0]. The item array
		// is built under strings12[3] and then stored on the object under the same name.
		boolean strict = traceEnabled;
		
		TextListWidget widget = (TextListWidget) getBounds();
		mfc.createObject(strings12[0]);
		mfc.createArray(strings12[3]);
		Iterator it = widget.getItems().iterator();
		while (true) {
			if (it.hasNext()) {
				String skinValue = (String) it.next();
				mfc.pushToArray(strings12[3], skinValue);
				if (strict) {
					break;
				}
				continue;
			}
			// Runs after the iterator is exhausted, so the array is filled before it is attached
			// to the object.
			mfc.setObjectToObjectMember(strings12[0], strings12[3], strings12[3]);
			mfc.setActionscriptVariable(strings12[0], strings12[5], widget.isMultiLine());
			mfc.setActionscriptVariable(strings12[0], strings12[6], strings12[2]);
			mfc.setActionscriptVariable(strings12[0], strings12[1], widget.getNodeId());
			mfc.setActionscriptVariable(strings12[0], strings12[4], widget.isAutoScroll());
			break;
		}
		// The object's name is returned so callers can refer to it in their own actions.
		return strings12[0];
	}

	/**
	 * Holds nineteen names, filled once when the class loads; every index from 0 to 18 is read
	 * somewhere in this class.
	 */
	private static final String[] strings12;
	static {
		// state starts at -1, so the first pass goes to the default case and stores index 0; each
		// later pass stores the next index and advances state by one.
		String[] s12 = new String[19]; int state = -1;
		char[] temp = "".toCharArray();
		while (true) {
			// decode the pending string in place
			if (temp.length == 1) temp[0] ^= 118;
			 char c; int jj = temp.length;
			for (int ii = 0; jj > ii; ii++) {
				switch (ii % 5) {
					case 0: c = (char) 86; break;
					case 1: c = (char) 64; break;
					case 2: c = (char) 9; break;
					case 3: c = (char) 51; break;
					default: c = (char) 118;
				}
			temp[ii] ^= c;
			}
			// Interned so that equal names share one String instance.
			String tempStr = new String(temp).intern();
			switch (state) {
				default:
				s12[0] = tempStr;
				temp = "".toCharArray();
				state = 0; continue;
				case 0:
				s12[1] = tempStr;
				temp = "".toCharArray();
				state = 1; continue;
				case 1:
				s12[2] = tempStr;
				temp = "".toCharArray();
				state = 2; continue;
				case 2:
				s12[3] = tempStr;
				temp = "".toCharArray();
				state = 3; continue;
				case 3:
				s12[4] = tempStr;
				temp = "".toCharArray();
				state = 4; continue;
				case 4:
				s12[5] = tempStr;
				temp = "".toCharArray();
				state = 5; continue;
				case 5:
				s12[6] = tempStr;
				temp = "".toCharArray();
				state = 6; continue;
				case 6:
				s12[7] = tempStr;
				temp = "".toCharArray();
				state = 7; continue;
				case 7:
				s12[8] = tempStr;
				temp = "".toCharArray();
				state = 8; continue;
				case 8:
				s12[9] = tempStr;
				temp = "".toCharArray();
				state = 9; continue;
				case 9:
				s12[10] = tempStr;
				temp = "".toCharArray();
				state = 10; continue;
				case 10:
				s12[11] = tempStr;
				temp = "".toCharArray();
				state = 11; continue;
				case 11:
				s12[12] = tempStr;
				temp = "".toCharArray();
				state = 12; continue;
				case 12:
				s12[13] = tempStr;
				temp = "".toCharArray();
				state = 13; continue;
				case 13:
				s12[14] = tempStr;
				temp = "".toCharArray();
				state = 14; continue;
				case 14:
				s12[15] = tempStr;
				temp = "".toCharArray();
				state = 15; continue;
				case 15:
				s12[16] = tempStr;
				temp = "".toCharArray();
				state = 16; continue;
				case 16:
				s12[17] = tempStr;
				temp = "".toCharArray();
				state = 17; continue;
				case 17:
				s12[18] = tempStr;
				// the last pending string is the logger name
				temp = "".toCharArray();
				state = 18; continue;
				// On the twentieth pass the table is published and the string just produced names
				// the logger. This break leaves the switch, and the break after it leaves the
				// loop.
				case 18:
				strings12 = s12;
				log = LogManager.getLogger(tempStr);
				break;
			}
			break;
		}
	}

	/**
	 * Declared after the static block but assigned inside it, which Java allows for a plain
	 * assignment by simple name; with no initializer of its own, the field keeps that value.
	 */
	private static Logger log;
}
