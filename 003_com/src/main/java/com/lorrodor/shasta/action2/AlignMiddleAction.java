/*
 * Singleton alignment action that moves diagram nodes up or down so their vertical centers share
 * one y value while each x stays the same. A first pass builds the target y from the nodes' center
 * y values, and a second pass moves every node onto it.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.diagram.Node;

public class AlignMiddleAction extends AlignAction {
	public static final AlignMiddleAction
			instance;

	private static final String[] strings;

	// Decodes the resource strings with a rotating five-value XOR key.
	static {
		String[] decoded = new String[3];
		for (int n = 0; n < decoded.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 37;
						break;
					case 1:
						key = 7;
						break;
					case 2:
						key = 22;
						break;
					case 3:
						key = 70;
						break;
					default:
						key = 31;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
		// Created only after strings is assigned, because the private constructor reads strings
		// and would see null otherwise.
		instance = new AlignMiddleAction();
	}

	private AlignMiddleAction() {
		super(strings[2], strings[1], strings[0]);
	}

	@Override
	protected void align(LinkedList linked) {
		boolean flag = LoggerFactory.stopFlag != 0;
		double avg = 0;
		Iterator linkedListIterator = linked.iterator();
		while (linkedListIterator.hasNext()) {
			Node value = (Node) linkedListIterator.next();

			// avg starts at 0, and each center is added and then halved, so later nodes weigh
			// more: centers 100 and then 200 give 50, then 125.
			avg += value.getBounds().getCenterY();
			avg /= 2;
			if (flag) break;
		}
		if (!flag) {
			linkedListIterator = linked.iterator();
		}
		while (linkedListIterator.hasNext()) {
			Node item = (Node) linkedListIterator.next();

			Point point = item.getLocation();
			Point moved = new Point(
					point.x,
					(int) avg - item.getHeight() / 2
			);
			item.setLocation(moved);

			if (flag) break;
		}
	}
}
