/*
 * Base for rules that act relative to another node. It holds a direct reference plus the node id,
 * persists only the id as an XML attribute, and resolves the reference from the id through the
 * host document's items the first time a subclass asks for it after loading.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Behavior that refers to a target node. The target's id is kept so that the
 * target can be looked up again through the document after loading.
 *
 */
public abstract class TargetRule extends Behavior {
	/**
	 * target may be null while targetId is set, until resolveTarget looks it up; targetId -1 means
	 * no target.
	 */
	private Node target;
	private int targetId;
	
	public TargetRule() {
		this.targetId = -1;
	}
	
	public Node getTarget() {
		return target;
	}

	/**
	 * Stores the id as well, so t must not be null.
	 */
	public void setTarget(Node t) {
		target = t;
		targetId = target.getNodeId();
	}
	
	/**
	 * Looks up by id only when no reference is held, an id is stored and v is given; if the lookup
	 * yields null, the next call tries again.
	 */
	protected Node resolveTarget(Node v) {
		boolean single = skipRemaining;

		logger.debug(S[4] + (v == null ? S[3] : v.getNodeId()));
		logger.debug(S[1] + target);
		logger.debug(S[2] + targetId);
		
		if(target == null && targetId != -1 && v != null) {
			this.target = v.getHostPanel().getItems3().findNodeById(targetId);
		}
		
		Node result = target;
		// while the pass counter is set, each lookup flips the shared single-pass flag
		if (LoggerFactory.stopFlag != 0) {
			skipRemaining = !single;
		}
		return result;
		
	}
	
	@Override
	public void readItem(DocumentItem node, Element el) {
		// A missing attribute gives -1; a target reference already held is kept.
		this.targetId = XmlValueConverter.getAttributeInt(el, S[0], -1);
	}
	
	@Override
	public void writeItem(DocumentItem _node, Element el) {
		el.setAttribute(S[0], Integer.toString(targetId));
	}
 
	private static final String[] S;
	private static Logger logger;

	static {
		int i;
		String ts[];

		for (i = 0, ts = new String[5]; i < ts.length; i++) {
			ts[i] = transformText(transformChars(""));
		}
		S = ts;

		logger = DebugLog.getLogger(transformText(transformChars("")));
	}

	private static char[] transformChars(String s) {
		char c[];

		c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 44;
			return c;
		}
		return c;
	}

	private static String transformText(char[] c) {
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					c[i] ^= 29;
					break;
				case 1:
					c[i] ^= 34;
					break;
				case 2:
					c[i] ^= 107;
					break;
				case 3:
					c[i] ^= 45;
					break;
				default:
					c[i] ^= 44;
					break;
			}
		}

		return new String(c).intern();
	}
}
