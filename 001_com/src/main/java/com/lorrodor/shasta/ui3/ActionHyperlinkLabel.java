/*
 * A hyperlink label bound to a BaseAction: the action is wrapped in a HyperlinkHandler that
 * receives the link events, and it is also kept for getAction.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action.BaseAction;

public class ActionHyperlinkLabel extends HyperlinkLabel {

	private BaseAction action;
	
	
	public ActionHyperlinkLabel( BaseAction action , String normalText , String hoverText ) {
		super( new HyperlinkHandler( action ), normalText , hoverText );
		this.action = action;
	}

	
	public BaseAction getAction() {
		return action;
	}
	
	
}
