/*
 * Builds a one-frame movie clip for a ListNode. It registers the node and writes frame actions
 * carrying the node's id, hidden state, four highlight-mode codes, state code, layout-dependent
 * values, item array and collapsed state. It then places a highlight shape and an edit field from
 * TextFieldBuilder, copies the actions into frame 1 of the library movie and adds the clip.
 * getScript instead writes the item array and several of the same values as members of one script
 * object. In both paths the static SpritePlacer.flag chooses branches and can cut the item loop
 * short.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.ShapeFactory;
import com.lorrodor.shasta.flashbuttons.TextFieldBuilder;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.PageLayout;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class EditTextWriter extends SpritePlacer {

	/**
	 * The logger and every entry of names are built once at class load by passing a string through
	 * decodeChars and then decodeString.
	 */
	private static Logger log6 = LogManager.getLogger(EditTextWriter.decodeString(EditTextWriter.decodeChars("")));
	private static final String[] names = {EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars("")), EditTextWriter.decodeString(EditTextWriter.decodeChars(""))};

	public EditTextWriter(ExportContext context, Node node) throws Exception {
        super(context,node);
    }

	@Override
    protected void setup() throws Exception {
        this.buildClip();
    }

    /**
     * Expects getElement to return a ListNode; otherwise the cast throws ClassCastException. The
     * node is registered with the context before anything is written, and frame 1 of the library
     * movie receives a copy of these actions at the end.
     */
    protected void buildClip() throws Exception {
        ListNode element = (ListNode) this.getElement();
        this.getContext().registerNode(element);
        Frame frame = this.getContext().initLibrary().getMovie().getFrame(1);
        MovieClip movieBuilder = new MovieClip();
        Frame frameBuilder = movieBuilder.appendFrame();
        Actions actionWriter = frameBuilder.actions(8);
        actionWriter.setActionscriptVariable(EditTextWriter.names[7], EditTextWriter.names[14]);
        actionWriter.setActionscriptVariable(EditTextWriter.names[13], element.getNodeId());
        actionWriter.setActionscriptVariable(EditTextWriter.names[16], element.isHidden());
        actionWriter.setActionscriptVariable(EditTextWriter.names[1], HighlightMode.ENTER.getCode());
        actionWriter.setActionscriptVariable(EditTextWriter.names[0], HighlightMode.TAB.getCode());
        actionWriter.setActionscriptVariable(EditTextWriter.names[15], HighlightMode.NONE.getCode());
        actionWriter.setActionscriptVariable(EditTextWriter.names[12], HighlightMode.AUTO.getCode());
        actionWriter.setActionscriptVariable(EditTextWriter.names[4], element.getState().getCode());
        // names[2] is set true in every branch. names[3] and names[5] get names[9] and true only
        // when the parent is a PageLayout and the flag is zero; otherwise they get names[6] and
        // false.
        if (element.getParent() instanceof PageLayout) {
            actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[9]);
            actionWriter.setActionscriptVariable(EditTextWriter.names[5], true);
            actionWriter.setActionscriptVariable(EditTextWriter.names[2], true);
            if (SpritePlacer.flag != 0) {
                actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[6]);
                actionWriter.setActionscriptVariable(EditTextWriter.names[5], false);
                actionWriter.setActionscriptVariable(EditTextWriter.names[2], true);
            }
        } else {
            actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[6]);
            actionWriter.setActionscriptVariable(EditTextWriter.names[5], false);
            actionWriter.setActionscriptVariable(EditTextWriter.names[2], true);
        }
        // Writes names[3] a second time by the same choice, so its final value matches the block
        // above.
        if (element.getParent() instanceof PageLayout) {
            actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[9]);
            if (SpritePlacer.flag != 0) {
                actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[6]);
            }
        } else {
            actionWriter.setActionscriptVariable(EditTextWriter.names[3], EditTextWriter.names[6]);
        }
        // Example with items "a", "b" and flag zero: both are pushed, hasNext turns false,
        // names[10] gets isCollapsed and the loop breaks. A nonzero flag after any push breaks at
        // once, so later items and names[10] are not written.
        actionWriter.createArray(EditTextWriter.names[8]);
        Iterator iterator = element.getItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                // Each item is cast to String, so an item of another type throws
                // ClassCastException.
                String next = (String) iterator.next();
                actionWriter.pushToArray(EditTextWriter.names[8], next);
                if (SpritePlacer.flag != 0) {
                    break;
                }
                if (SpritePlacer.flag == 0) {
                    continue;
                }

            }
            actionWriter.setActionscriptVariable(EditTextWriter.names[10], element.isCollapsed());
            break;

        }
        TextFieldBuilder textWriter = new TextFieldBuilder();
        textWriter.buildField(this.getContext().initLibrary(), element);
        Shape rollOverHilight = textWriter.getShape();
        EditField textField = textWriter.getEditField();
        // The highlight shape is placed first at 0,0, then the edit field at a zero transform
        // under the name names[11].
        frameBuilder.placeSymbol(rollOverHilight, 0, 0);
        frameBuilder.placeMovieClip(textField, new Transform(0.0D, 0.0D), null, EditTextWriter.names[11], null);
        // The actions are ended and finished before they are copied into frame 1 and the clip is
        // handed to addClip.
        actionWriter.end();
        actionWriter.done();
        ShapeFactory.copyActions(frame, frameBuilder);
        this.addClip(movieBuilder);
    }

	/**
	 * Writes the list's data into a script object named names[17] through the given Actions and
	 * returns that name.
	 */
	@Override
	public String getScript(Actions actionWriter) throws IOException {
        ListNode element = (ListNode) this.getElement();
        actionWriter.createObject(EditTextWriter.names[17]);
        actionWriter.createArray(EditTextWriter.names[8]);
        // This is the same loop as in buildClip. With a nonzero flag after a push it breaks before
        // any member below is set, yet names[17] is still returned.
        Iterator iterator = element.getItems().iterator();
        while (true) {
            if (iterator.hasNext()) {
                String next = (String) iterator.next();
                actionWriter.pushToArray(EditTextWriter.names[8], next);
                if (SpritePlacer.flag != 0) {
                    break;
                }
                if (SpritePlacer.flag == 0) {
                    continue;
                }

            }
            // The array names[8] is attached as member names[8] of the object. Collapsed,
            // names[14] under names[7], node id and hidden follow.
            actionWriter.setObjectToObjectMember(EditTextWriter.names[17], EditTextWriter.names[8], EditTextWriter.names[8]);
            actionWriter.setActionscriptVariable(EditTextWriter.names[17], EditTextWriter.names[10], element.isCollapsed());
            actionWriter.setActionscriptVariable(EditTextWriter.names[17], EditTextWriter.names[7], EditTextWriter.names[14]);
            actionWriter.setActionscriptVariable(EditTextWriter.names[17], EditTextWriter.names[13], element.getNodeId());
            actionWriter.setActionscriptVariable(EditTextWriter.names[17], EditTextWriter.names[16], element.isHidden());
            break;

        }
        return EditTextWriter.names[17];
    }

/**
 * Only a one-char string is changed, its char XORed with 0x2f; a string of any other length comes
 * back as its plain char array.
 */
static private char[] decodeChars(String name) {
	char ret[]=name.toCharArray();
	if(ret.length== 1){
			ret[0]^=0x002f;
	}
	return ret;
} 

/**
 * XORs each char in place with one of five keys chosen by index mod 5 and returns the interned
 * string.
 */
static private String decodeString(char ret[]) {
	for (int i=0,j=ret.length;i<j;i++){
		int key;
		switch (i % 5) {
		case 0:
			key = 17;
			break;
		case 1:
			key = 87;
			break;
		case 2:
			key = 9;
			break;
		case 3:
			key = 49;
			break;
		default:
			key = 47;
			break;
		}
		ret[i]^=(char)key;
	}
	return new String(ret).intern();
}
}
