/*
 * Builds a report configuration node from one JDOM element. load reads scalar attributes, then has
 * each style object read its own attributes from that same element, then calls the inherited
 * loadChildren. For every child element that ConfigNode can map to a class, loadChildren creates a
 * node and passes it to addChild, which files Legend, Banner, Table and Paragraph nodes.
 * collectNotes later merges the paragraphs gathered this way. The static depth from ConfigNode is
 * shared by these methods and changes how far their loops run.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.config.xml.model.Configurable;
import com.lorrodor.shasta.config.xml.model.attribute.style.Border2;
import com.lorrodor.shasta.config.xml.model.attribute.style.Dimension2;
import com.lorrodor.shasta.config.xml.model.attribute.style.Font2;
import com.lorrodor.shasta.config.xml.model.attribute.style.HeightRule;
import com.lorrodor.shasta.config.xml.model.attribute.style.Margin;
import com.lorrodor.shasta.config.xml.model.attribute.style.Padding;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class Report extends ConfigNode implements Configurable {

	private static Logger logger = LogHelper.getLogger(fromXorChars(toXorChars("")));
	public static final String NAME = "";
	private boolean enabled;
	private String title;
	private Dimension2 dimension;
	private Border2 border;
	private Margin margin;
	private Padding padding;
	private HeightRule shadow;
	private Font2 font;
	private double scale;
	private int width;
	private String label;
	private boolean visible;
	private Legend legend;
	private ArrayList<Table> sections = new ArrayList<Table>();
	private ArrayList<Paragraph> notes = new ArrayList<Paragraph>();
	private Banner banner;
	/**
	 * load reads these keys by index (0 width, 1 title, 2 visible, 3 enabled, 4 label, 5 scale),
	 * so reordering the array changes which attribute fills which field.
	 */
	private static final String[] names = new String[] { fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	@Override
	public String getTypeName() {
		return NAME;
	}

	/**
	 * Loads this element from the specified JDOM element.
	 * 
	 * @param element
	 *            the JDOM element to load
	 * @throws Exception
	 */
	@Override
	public void load(Element element) throws Exception {
		// Keeps depth as it was on entry, so a later change comes out as exactly one above that
		// value.
		int flag = depth;
		enabled = XmlUtils.getAttributeBoolean(element, names[3], false);
		title = XmlUtils.getAttributeString(element, names[1], "");
		// Each style object gets the whole element and picks out its own attributes.
		dimension = new Dimension2();
		dimension.load(element);
		border = new Border2();
		border.load(element);
		margin = new Margin();
		margin.load(element);
		padding = new Padding();
		padding.load(element);

		shadow = new HeightRule();
		shadow.load(element);

		font = new Font2();
		font.load(element);

		// Attributes that are missing fall back to 0.0, 0, "" and false.
		scale = XmlUtils.getAttributeDouble(element, names[5], 0.0);
		width = XmlUtils.getAttributeInt(element, names[0], 0);
		label = XmlUtils.getAttributeString(element, names[4], "");
		visible = XmlUtils.getAttributeBoolean(element, names[2], false);

		// Load children elements
		loadChildren(element);
		// When LoggerFactory.stopFlag is nonzero, the shared static depth becomes the entry value
		// plus one, which also affects later loadChildren, addChild and collectNotes calls on any
		// node.
		if (LoggerFactory.stopFlag != 0) {
			flag++;
			depth = flag;
		}
	}

	/**
	 * Provides a means for adding child elements.
	 * 
	 * @param child
	 *            the child configuration element
	 */
	@Override
	protected void addChild(ConfigNode child) {
		int flag = depth;
		// A later Legend or Banner replaces the earlier one, but Tables and Paragraphs are
		// appended in document order.
		if (child instanceof Legend) {
			legend = (Legend) child;
			if (flag == 0)
				return;
		}
		if (child instanceof Banner) {
			banner = (Banner) child;
			if (flag == 0)
				return;
		}
		if (child instanceof Table) {
			sections.add((Table) child);
			if (flag == 0)
				return;
		}
		if (child instanceof Paragraph) {
			notes.add((Paragraph) child);
		}
	}

	/**
	 * Collect all paragraphs from all sections of this report
	 * 
	 * @return the collected paragraphs
	 */
	public ArrayList<Paragraph> collectNotes() {
		int flag = depth;
		// A new list is built on each call, so callers can change it without touching this
		// report's lists.
		ArrayList<Paragraph> list = new ArrayList<Paragraph>();
		// Rows from each section come first, in section order, and the report's own notes follow.
		// With no sections, only the notes are returned.
		for (Table section : sections) {
			list.addAll((section.getRows()));
			if (flag != 0)
				return list;
		}
		list.addAll(notes);
		return list;
	}

	/**
	 * These two helpers build the static string constants above, which are computed once when the
	 * class loads.
	 */
	private static char[] toXorChars(String input) {
		char[] xorChars = input.toCharArray();
		if (xorChars.length == 1)
			xorChars[0] ^= '\'';
		return xorChars;
	}

	private static String fromXorChars(char[] xorChars) {
		for (int i = 0, n = xorChars.length; n > i; ++i)
			xorChars[i] = (char) (xorChars[i]
					^ (1 == i % 5 ? 38 : 2 == i % 5
							? 78 : 3 == i % 5 ? 120 : 4 == i % 5 ? 39
									: 86));
		return new String(xorChars).intern();
	}
}
