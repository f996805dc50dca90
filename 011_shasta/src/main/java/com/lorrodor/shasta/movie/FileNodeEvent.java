/*
 * Event that hands listeners a PageDocument, a NamedItem and an integer kind code, with the source
 * object held by EventObject. All three values are set in the constructor and only read
 * afterwards. toString builds a label from a fixed prefix followed by a suffix chosen by kind.
 */
package com.lorrodor.shasta.movie;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.document2.PageDocument;

import java.util.EventObject;

public class FileNodeEvent extends EventObject {

	/**
	 * The kind codes are 0, 1, 2 and 4. The constructor accepts any int, and toString appends no
	 * suffix for a value outside these four.
	 */
	public static final int KIND_ZERO = 0;

	public static final int KIND_ONE = 1;

	public static final int KIND_TWO = 2;

	public static final int KIND_FOUR = 4;

	private PageDocument owner;

	private NamedItem node;

	private int kind;

	public FileNodeEvent(Object source, PageDocument owner, NamedItem node, int kind) {
		super(source);
		this.owner = owner;
		this.node = node;
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public PageDocument getOwner() {
		return owner;
	}

	public NamedItem getNode() {
		return node;
	}

	@Override
	public String toString() {
		int loopBreak = MovieController.loopBreak;

		StringBuffer buffer = new StringBuffer();

		// The prefix entry is appended for every kind, before any kind-specific entry.
		buffer.append(strings[3]);

		if (kind == KIND_ZERO) {
			buffer.append(strings[2]);
		
			if (loopBreak == 0) {
				return buffer.toString();
			}
		}

		if (kind == KIND_ONE) {
			buffer.append(strings[0]);
		
			if (loopBreak == 0) {
				return buffer.toString();
			}
		}

		if (kind == KIND_TWO) {
			buffer.append(strings[4]);
		
			if (loopBreak == 0) {
				return buffer.toString();
			}
		}

		if (kind == KIND_FOUR) {
			buffer.append(strings[1]);
		
		}
		return buffer.toString();
	}

	/**
	 * Table read by toString: entry 3 is the prefix, and entries 2, 0, 4 and 1 are the suffixes
	 * for kinds 0, 1, 2 and 4.
	 */
	private static String[] strings = {
			new String("".toCharArray()).intern(),
			new String("".toCharArray()).intern(),
			new String("".toCharArray()).intern(),
			new String("".toCharArray()).intern(),
			new String("".toCharArray()).intern() 
	};
}
