/*
 * Reads a table node: an integer index attribute, then child nodes that addChild sorts into a
 * Margin style, a paragraph list and a row list. When depth is 0, getRows returns a new list with
 * each row's paragraphs followed by the table's own paragraphs.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.jdom.Element;

public class Table extends ConfigNode implements Configurable {

	public static final String EMPTY = "";

	private static final String NAME;

	// the attribute name is stored masked and unmasked when the class is loaded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 66;
				break;
			case 1:
				mask = 35;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 31;
				break;
			default:
				mask = 81;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		NAME = new String(chars).intern();
	}
	
	private int index; 

	private ArrayList<Paragraph> paragraphs;
	private ArrayList<Row> rows;
	private Margin style;

	public Table() {
		paragraphs = new ArrayList<Paragraph>();
		rows = new ArrayList<Row>();
	}

	@Override
	protected void addChild(ConfigNode node) {
		// A later Margin replaces an earlier one. With depth 0, each node lands in at most one
		// slot.
		if (node instanceof Margin) {
			style = (Margin) node;
			if (0 == depth) return;
		}
		if (node instanceof Paragraph) {
			paragraphs.add((Paragraph) node);
			if (0 == depth) return;
		}
		if (node instanceof Row)
			rows.add((Row) node);		
	}

	public ArrayList getRows() { 
		ArrayList result = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			result.addAll(((Row) it.next()).getParagraphs());
			// When depth is not 0 the result is returned right after the first row, leaving out
			// later rows and the table's own paragraphs. With no rows the loop is skipped and only
			// the table's paragraphs are returned.
			if (0 != depth) return result;
		}
		result.addAll(paragraphs);
		return result;
	}

	@Override
	public String getTypeName() { return EMPTY; }

	@Override
	public void load(Element root) throws Exception {
		index = XmlUtils.getAttributeInt(root, NAME, 0);
		loadChildren(root);
	}
}
