/*
 * Exports a text strip widget as a skinned movie symbol and, when scripted, builds a script object
 * that holds its value and three arrays filled from its items. setup runs export, which prepares
 * the widget in the shared context, builds a skin from the context's movie and keeps it as the
 * symbol. getScript reads the same widget again to fill the object.
 */
package com.lorrodor.shasta.export.symbol;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flashbuttons.MovieSkinBuilder;
import com.lorrodor.shasta.movie.build.ExportContext;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.ToggleState;

import java.io.IOException;
import java.util.LinkedList;

/**
 * Exports a text strip widget and describes its items and flagged items as script arrays.
 */
public final class ObjectArrayExporter extends SpritePlacer {
    /**
     * Names for the script object and its members, each produced once at class load by decode.
     * Index 1 names the object, indices 3, 2 and 0 name its arrays, and indices 4 to 6 are used
     * for its other fields.
     */
    private static final String[] actionNames = {decode(""),decode(""),decode(""),
    	decode(""),decode(""),decode(""),decode("")};

	public ObjectArrayExporter(final ExportContext context, final Node object) throws Exception {
		super(context, object);
	}
	
	@Override
	protected void setup() throws Exception {
		export();
	}
	protected void export() throws Exception {
		TextStripWidget multi = (TextStripWidget) getElement();
		
		// The widget is prepared in the context before the skin builder reads it.
		context.prepare(multi);
		
		MovieSkinBuilder builder = new MovieSkinBuilder();
		
		builder.build(getContext().getMovie(), multi);
		
		setSymbol(builder.getMovie());
	}
	@Override
	public String getScript(final Actions actions) throws IOException {
		TextStripWidget multi = (TextStripWidget) getElement();
		
		actions.createObject(actionNames[1]);
		actions.setActionscriptVariable(actionNames[1], actionNames[4], actionNames[5]);
		   
		actions.setActionscriptVariable(actionNames[1], actionNames[6], multi.getValue());
		
		actions.createArray(actionNames[3]);
		actions.createArray(actionNames[2]);
		actions.createArray(actionNames[0]);
		
		// Every item's text goes into the array at index 3. Flagged items also add their position
		// to the array at index 2 and their text to the array at index 0. For items A, B (flagged)
		// and C, the arrays hold [A, B, C], [1] and [B].
		int i=0;
		LinkedList items = multi.getItems();
		
		for(; i < items.size(); i++) {
			ToggleState state = (ToggleState) items.get(i);  
			actions.pushToArray(actionNames[3], state.getText());

			if(state.isFlag()) {
				actions.pushToArray(actionNames[2], i);
				actions.pushToArray(actionNames[0], state.getText());
			}
		}
		// The arrays are attached as members of the object only after the loop has filled them.
		// The object's name is returned as the script handle.
		actions.setObjectToObjectMember(actionNames[1], actionNames[2], actionNames[2]);
		actions.setObjectToObjectMember(actionNames[1], actionNames[0], actionNames[0]);
		actions.setObjectToObjectMember(actionNames[1], actionNames[3], actionNames[3]);
		
		return actionNames[1];
	}

	/**
	 * XORs each character with one of five keys, chosen by its position modulo 5, and interns the
	 * result so equal names share one instance.
	 */
	private static String decode(final String s) {
		char[] cc = s.toCharArray();
		for (int m=0; m < cc.length; m++) {
          switch (m % 5) {
             case 0: cc[m] = (char) (cc[m] ^ 58); break;
             case 1: cc[m] = (char) (cc[m] ^ 109); break;
             case 2: cc[m] = (char) (cc[m] ^ 61); break;
             case 3: cc[m] = (char) (cc[m] ^ 115); break;
             default: cc[m] = (char) (cc[m] ^ 98); break;
          }
		}
		return new String(cc).intern();
	}
}
