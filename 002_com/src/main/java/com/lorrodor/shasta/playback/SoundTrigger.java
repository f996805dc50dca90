/*
 * Base for sounds that fire once playback reaches a document offset. create inspects a view node
 * and returns a SingleClipTrigger for a visible DocumentNode with a visible parent, a
 * PagePoolTrigger for a PanelView, a ClickPoolTrigger for a selected SlideViewlet, and null in any
 * other case. It also returns null when construction throws, after logging the node's class name.
 */
package com.lorrodor.shasta.playback;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.PanelView;
import com.lorrodor.shasta.view.SlideViewlet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

abstract class SoundTrigger {
	
	private SoundTrigger() {
		super();
	}
	
	// constructor used by the trigger subclasses
	SoundTrigger(TransitionEndTask unused) {
		// Subclasses pass null; the argument is ignored and the call only reaches the private
		// constructor.
		this();
	}
	
	/**
	 * Called with the current playback position; each implementation starts its sound once, when
	 * the position reaches its offset.
	 */
	public abstract void playAt(int p);
	public abstract void stop2();
	
	public static SoundTrigger create(Node node) {
		SoundTrigger trigger = null;
		
		try {
			if(node instanceof DocumentNode) {
				Node parent = node.getParent();
				if(node.isVisible() && (parent != null) && parent.isVisible())
					trigger = new SingleClipTrigger((DocumentNode)node);
			}
			else if(node instanceof PanelView) {
				trigger = new PagePoolTrigger((PanelView)node);
			}
			else if((node instanceof SlideViewlet) && ((SlideViewlet)node).isSelected()) {
				trigger = new ClickPoolTrigger((SlideViewlet)node);
			}
		}
		catch(Exception ex) {
			logger.error(strings0 + node.getClassName());
		}
		
		return trigger;
	}
	
	private static final Logger logger;
	private static final String strings0;
	
	private static final String sdefault(String str) {
		return sunscram(sscramb(str));
	}

	private static final char[] sscramb(String str) {
		char[] buffer = str.toCharArray();
		if(buffer.length == 1)
			buffer[0] ^= 0x2f;
		return buffer;
	}

	private static final String sunscram(char[] buffer) {
		return new String(sunscrm(buffer)).intern();
	}

	private static final char[] sunscrm(char[] buffer) {
		for(int i=0, sz_0=buffer.length; i<sz_0; ++i) {
			buffer[i] = (char)(buffer[i]^( i%5 == 0 ? 35 : (i%5 == 1) ? 29 : (i%5 == 2) ? 107 : (i%5 == 3) ? 99 : 47 ));
		}
		return buffer;
	}
	static {
		strings0 = sdefault("");
		logger = LogManager.getLogger(sdefault(""));
	}
}
