/*
 * Loads a page node. It runs the parent's load, lets four rule objects read the same element, and
 * then reads a visibility flag, a title mode and horizontal and vertical alignment. loadChildren
 * then feeds each child to addChild, which keeps a ScaleElement child as the title style and
 * Header children in a list. getText walks those headers through collectAllItems and
 * collectItemsOf to gather Report objects, then joins the text of each report's notes.
 */
package com.lorrodor.shasta.config.xml;

import com.lorrodor.shasta.config.xml.model.attributes.enums.BottomAlignEnum;
import com.lorrodor.shasta.config.xml.model.attributes.enums.OtherAlignEnum;
import com.lorrodor.shasta.config.xml.model.attributes.enums.TitleModeEnum;
import com.lorrodor.shasta.config.xml.model.attributes.rules.BorderRule;
import com.lorrodor.shasta.config.xml.model.attributes.rules.HeightRule;
import com.lorrodor.shasta.config.xml.model.attributes.rules.MarginRule;
import com.lorrodor.shasta.config.xml.model.attributes.rules.WidthRule;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.LogHelper;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class PageElement extends Child{
	private static Logger LOG = LogHelper.getLogger(fromXorChars(toXorChars("")));

	public static final String name = fromXorChars(toXorChars(""));

	private WidthRule widthRule;
	private HeightRule heightRule;
	private MarginRule marginRule;
	private BorderRule borderRule;

	private boolean visible;

	private OtherAlignEnum alignment;

	private BottomAlignEnum verticalAlign;

	private TitleModeEnum titleMode;

	private ArrayList<Header> children = new ArrayList<Header>();

	private ScaleElement titleStyle;

	/**
	 * The slots are filled in order by the static block below, and load reads them by fixed index,
	 * so both must agree.
	 */
	private static final String[] attributeNames = { null, null, null, null };
	static {

		int j = 0;
		attributeNames[j] = fromXorChars(toXorChars(""));
		attributeNames[++j] = fromXorChars(toXorChars(""));
		attributeNames[++j] = fromXorChars(toXorChars(""));
		attributeNames[++j] = fromXorChars(toXorChars(""));
	}

	@Override
	public String getTypeName() {

		return name;
	}

	@Override
	public void load(Element node) throws Exception {
		super.load(node);

		// Each rule is created anew on every load, so a second load replaces the earlier rule
		// values instead of merging with them.
		widthRule = new WidthRule();
		widthRule.load(node);

		heightRule = new HeightRule();
		heightRule.load(node);

		marginRule = new MarginRule();
		marginRule.load(node);

		borderRule = new BorderRule();
		borderRule.load(node);

		visible = XmlUtils.getAttributeBoolean(node, attributeNames[2], false);

		// When other is the result, the raw attribute text is stored through setOtherValue on that
		// single enum constant, which every holder of TitleModeEnum.other shares.
		titleMode = (TitleModeEnum) ConfigNode.readEnum(node, attributeNames[3],
				TitleModeEnum.other);
		if (titleMode == TitleModeEnum.other) {
			String s = XmlUtils.getAttributeString(node, attributeNames[3], "");
			titleMode.setOtherValue(s);
		}

		alignment = (OtherAlignEnum) ConfigNode.readEnum(node, attributeNames[1],
				OtherAlignEnum.other);
		if (alignment == OtherAlignEnum.other) {
			String s = XmlUtils.getAttributeString(node, attributeNames[1], "");
			alignment.setOtherValue(s);
		}

		// The fallback here is bottom, and no raw text is kept, unlike the two attributes above.
		verticalAlign = (BottomAlignEnum) ConfigNode.readEnum(node, attributeNames[0], BottomAlignEnum.bottom);
		
		loadChildren(node);
	}

	@Override
	protected void addChild(ConfigNode node) {

		// With depth 0 a ScaleElement returns once stored. Otherwise it is also tested as a
		// Header.
		if (node instanceof ScaleElement) {
			// A later ScaleElement child replaces an earlier one.
			titleStyle = (ScaleElement) node;
			if (depth == 0) {
				return;
			}
		}
		if (node instanceof Header) {
			children.add((Header) node);

		}
	}

	/**
	 * @return true if titleMode is title or pageTitle, false otherwise.
	 */
	public boolean isTitle() {

		return titleMode == TitleModeEnum.title
				|| titleMode == TitleModeEnum.pageTitle;
	}

	/**
	 * Return the concatenated text of the paragraphs of all reports inside the page.
	 */
	public String getText() {

		// collectAllItems returns an empty list whenever depth is non-zero, so in that case both
		// loops do nothing and the text is empty.
		boolean localcount = depth != 0;
		
		ArrayList<Report> ch = collectAllItems();
		ArrayList<Paragraph> reports = new ArrayList<Paragraph>();
		for (Report feh : ch) {
			reports.addAll(feh.collectNotes());
			if (localcount) break;
		}
		// Paragraph texts are appended back to back with no separator.
		StringBuffer sb = new StringBuffer();
		for (Paragraph page : reports) {
			sb.append(page.getText());
			if (localcount) break;
		}

		return sb.toString();
	}

	private ArrayList<Report> collectAllItems() {
		
		boolean localcount = depth != 0;
		ArrayList<Report> reports = new ArrayList<Report>();
		for (Header child : children) {
			// This check runs before anything is added, so a non-zero depth always yields an empty
			// list. With depth 0 each header's reports are appended in list order.
			if (localcount) return reports;
			reports.addAll(collectItemsOf(child)); 
			if (localcount) break;
		}
		return reports;
	}

	private ArrayList<Report> collectItemsOf(Header header) {
		
		boolean localcount = depth != 0;
		
		ArrayList<Report> reports = new ArrayList<Report>();
		// Any child that is not a Report is cast to Header and searched recursively, so header
		// children must be one of these two types or the cast throws ClassCastException. Reports
		// come out depth-first in child order: children [Report A, Header H holding Report B] give
		// [A, B].
		for (Object feh : header.getChildren()) {
			if (feh instanceof Report) {
				reports.add((Report) feh);
				
				// With a non-zero depth a Report is also treated as a Header and searched, and the
				// loop then stops after this first child.
				if (localcount) {
					reports.addAll(collectItemsOf((Header) feh));
				}
			} else {
				reports.addAll(collectItemsOf((Header) feh));
			}
			if (localcount) break;

		}
		return reports;
	}	

	/**
	 * Only a one-character input is changed, by XOR with 54.
	 */
	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 54;
		}
		return cs;
	}

	/**
	 * Changes the array in place, XORing each char with 23, 45, 79, 104 or 54 according to index
	 * mod 5, and interns the result.
	 */
	private static String fromXorChars(char[] cs) {
		for (int i = 0, j = cs.length; i < j; i++) {
			int k;
			int cs_ri = i;
			char l = cs[cs_ri];
			switch (i % 5) {
			case 0:
				k = 23;
				break;
			case 1:
				k = 45;
				break;
			case 2:
				k = 79;
				break;
			case 3:
				k = 104;
				break;
			default:
				k = 54;
			}
			cs[cs_ri] = (char) (l ^ k);
		}
		return new String(cs).intern();
	}
	
}
