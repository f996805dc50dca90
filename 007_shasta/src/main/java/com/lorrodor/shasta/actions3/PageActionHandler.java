/*
 * Writes one branch of the clip's page view chosen by tag, then raises the shared skipFlag if
 * LoggerFactory.stopFlag is set, which makes ActionDispatcher run every matching handler instead
 * of only the first.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.PageView;

/**
 * Writes the branch of the current {@link PageView} that belongs to the given
 * event id.
 */
public final class PageActionHandler extends ActionWriter {
	
	public PageActionHandler(MovieSymbolClip c) {
		super(c);
	}
	
	private static final String[] actionNames = {
			"".intern(),
			"".intern(),
			"".intern()
	};
	
	public void applyAction(Actions a, int tag) throws Exception {
		int skip = skipFlag;
		
		String handlerSource = null;
		PageView pageClip = context.getSymbol();
		Branch code = null;
		
		if (tag == 7) {
			code = pageClip.getSecondaryChild();
			handlerSource = actionNames[0];
		} else if (tag == 9) {
			code = pageClip.getPrimaryChild();
			handlerSource = actionNames[1];
		} else if (tag == 10) {
			code = pageClip.getTertiaryChild();
			handlerSource = actionNames[2];
		}
		
		if (code != null) {
			writeNodes(code, a, handlerSource);
		}
		
		// skipFlag becomes its value at entry plus one, so a change made during writeNodes is
		// overwritten; example: entry 0 and stopFlag 2 give skipFlag 1.
		if (LoggerFactory.stopFlag != 0) {
			skip++;
			skipFlag = skip;
		}
	}
	
}
