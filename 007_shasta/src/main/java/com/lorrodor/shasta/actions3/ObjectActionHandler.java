/*
 * Picks one branch of the clip's page layout by event id and writes it, then advances the shared
 * LoggerFactory.stopFlag when skipFlag was nonzero, a counter that PageActionHandler reads to
 * raise skipFlag.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.PageLayout;

/**
 * Writes the branch of the current {@link PageLayout} that belongs to the
 * given event id.
 */
public final class ObjectActionHandler extends ActionWriter {
	
	public ObjectActionHandler(MovieSymbolClip c) {
		super(c);
	}
	
	/**
	 * Indexed by slot, not by event id: ids 1, 2, 4 and 11 use slots 0, 2, 3 and 1.
	 */
	private static final String[] objectActionNames = {
			"".intern(),
			"".intern(),
			"".intern(),
			"".intern()
	};
	
	public void applyAction(Actions a, int actionType) throws Exception {
		int skip = skipFlag;
		
		PageLayout pageLayout = (PageLayout) context.getSymbol().findChild(PageLayout.class);
		
		String handlerSource = null;
		Branch code = null;
		
		if (actionType == 1) {
			handlerSource = objectActionNames[0];
			code = pageLayout.getHeader();
		}
		else
			if (actionType == 2) {
				handlerSource = objectActionNames[2];
				code = pageLayout.getSide();
			}
			else
				if (actionType == 4) {
					handlerSource = objectActionNames[3];
					code = pageLayout.getFooter();
				}
				else
					if (actionType == 11) {
						handlerSource = objectActionNames[1];
						code = pageLayout.getSummary();
					}
		
		if (code != null) {
			writeNodes(code, a, handlerSource);
		}
		
		// The counter rises whenever skipFlag was nonzero at entry, even when the id matched no
		// branch and nothing was written.
		if (skip != 0) {
			LoggerFactory.stopFlag++;
		}
	}
	
}
