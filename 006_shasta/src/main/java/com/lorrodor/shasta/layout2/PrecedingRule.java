/*
 * Aligns a node so it starts where its target starts. The target comes from
 * TargetRule.resolveTarget, which may look it up by stored id, and the move is logged at debug
 * level before the start offset is changed.
 */
package com.lorrodor.shasta.layout2;

import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

/**
 * Moves a node's start to the start of its target.
 *
 */
public class PrecedingRule extends TargetRule {
	public static final String name, description;
	/**
	 * Two message fragments placed before the node id and before the target id in the debug line.
	 */
	private static final String[] S;
	private static Logger logger4;

	static {
		int i;
		String ts[];

		name = transformText(transformChars(""));
		for (i = 0, ts = new String[2]; i < ts.length; i++) {
			ts[i] = transformText(transformChars(""));
		}
		S = ts;
		description = QResourceManager.getInstance().getString(transformText(transformChars("")));
		logger4 = DebugLog.getLogger(transformText(transformChars("")));
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLabel() {
		return description;
	}
	
	/**
	 * Does nothing when no target resolves; only the start offset is set, so a target starting at
	 * 1500 moves the node's start to 1500.
	 */
	@Override
	public void apply(Node v) {
		Node t = resolveTarget(v);
		if (t != null && v != null) {
			logger4.debug(S[0] + v.getNodeId() + S[1] + t.getNodeId());
			v.setStartOffset(t.getStartOffset());
		}
	}

	private static char[] transformChars(String s) {
		char c[];

		c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 81;
			return c;
		}
		return c;
	}

	private static String transformText(char[] c) {
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					c[i] ^= 59;
					break;
				case 1:
					c[i] ^= 53;
					break;
				case 2:
					c[i] ^= 37;
					break;
				case 3:
					c[i] ^= 12;
					break;
				default:
					c[i] ^= 81;
					break;
			}
		}

		return new String(c).intern();
	}
}
