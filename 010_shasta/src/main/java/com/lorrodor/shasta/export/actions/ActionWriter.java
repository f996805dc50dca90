package com.lorrodor.shasta.export.actions;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.diagram.ElementNode;
import com.lorrodor.shasta.display.flash.MovieElement;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.settings.Property;

import java.util.Iterator;

/**
 * Base of the writers that turn one action list of an exported element into
 * movie actions: each action of the list goes through an
 * {@link ActionTranslator} of the movie element being built.
 */
public class ActionWriter implements Tuning, ActionVisitor {

	protected MovieElement context;

	protected ActionWriter(MovieElement context) {
		this.context = context;
	}

	protected void writeNode(ElementNode actionNodes, Actions actions,
			String nameRoot) throws Exception {
		Iterator it = actionNodes.getChildren().iterator();
		while (it.hasNext()) {
			new ActionTranslator(context).translate((Property) it.next(),
					actions, nameRoot, null);
		}
	}
}
