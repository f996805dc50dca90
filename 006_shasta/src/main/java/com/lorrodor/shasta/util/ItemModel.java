/*
 * Converts between a Swing StyledDocument and a tagged markup string, in both directions.
 * toMarkupWithSizeMode walks the document's element tree. It writes one wrapper per paragraph and
 * one per text leaf, carrying size, family, colour, link and italic, bold and underline state.
 * fromMarkupWithOptions reads text and tag pairs from MarkupReader. It inserts each text run with
 * a single mutable attribute set that the tags change as they arrive. Both directions share the
 * static entity tables, the tag-name array and the size-level arrays, all built in static
 * initializers. Many loops also read Flags.includeVirtual, which changes how far they run.
 */
package com.lorrodor.shasta.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.model.LayoutNode;

/**
 * Converts styled documents to and from markup text.
 */
public class ItemModel {

	/**
	 * Assigned near the end of the first static initializer, through Flags.getLogger. It is used
	 * only to log bad document offsets, reader failures and link debug traces.
	 */
	private static Logger logger;

	/**
	 * This value has two uses. unescapeText uses it to bound how many characters after '&' are
	 * scanned for an entity. The two size converters use it as the smallest point size, 8, which
	 * is also the first entry of FONT_SIZES.
	 */
	private static final int MAX_ENTITY_LENGTH = 8;
	/**
	 * Returned by fontSizeToHeadingLevel when not in heading-level mode and the size is zero or
	 * negative.
	 */
	private static final int DEFAULT_HEADING_LEVEL = 3;
	/**
	 * The fallback when a run or paragraph has no size attribute. It is also the size parsing
	 * starts with, and the paragraph font size stamped on each paragraph closed during parsing.
	 */
	private static final int DEFAULT_FONT_SIZE = 12;
	/**
	 * Assigned in the static initializer. It is used as the starting family when parsing and as
	 * the family written for runs whose attributes carry none.
	 */
	private static final String DEFAULT_FONT_FAMILY;
	/**
	 * The colour written for runs without a Foreground attribute, and the colour parsing starts
	 * with before any paragraph tag supplies one.
	 */
	private static final Color DEFAULT_COLOR = Color.black;
	/**
	 * getAlignment returns this when a paragraph has no Alignment attribute, so such paragraphs
	 * are written with the left-alignment value.
	 */
	private static final int DEFAULT_ALIGNMENT = StyleConstants.ALIGN_LEFT;

	/**
	 * The name of the attribute read from alignment tags during parsing to pick the paragraph
	 * alignment.
	 */
	public static final String ALIGNMENT_ATTR;
	public static final String EMPHASIS_TAG = "";
	public static final String STRONG_TAG = "";
	public static final String UNDERLINED_TAG = "";
	public static final String ANCHOR_TAG = "";
	public static final String DIVISION_TAG = "";
	/**
	 * These public names are all assigned once in the static initializer below rather than at
	 * their declarations. The four ALIGN_* values are both written by toMarkupWithSizeMode and
	 * compared against by fromMarkupWithOptions, so changing one keeps output and input in step.
	 */
	public static final String COLOR_ATTR;
	public static final String FAMILY_ATTR;
	public static final String LIST_TAG;
	public static final String ALIGN_JUSTIFY;
	public static final String PARAGRAPH_TAG;
	public static final String BOLD_TAG;
	public static final String ALIGN_CENTER;
	public static final String HEADING_TAG;
	public static final String ITALIC_TAG;
	public static final String BLOCK_TAG;
	public static final String LINK_TAG;
	public static final String FONT_TAG;
	public static final String UNDERLINE_TAG;
	public static final String NEWLINE_TAG;
	public static final String ALIGN_LEFT;
	public static final String SIZE_ATTR;
	public static final String SPAN_TAG;
	public static final String ALIGN_RIGHT;

	/**
	 * Filled in the static initializer and read only by fixed index. Each index from 0 to 27 is
	 * used somewhere in this class, as an output fragment or a log message, so inserting or
	 * removing an entry shifts every later lookup.
	 */
	private static final String[] TAG_NAMES;

	static {
		// Static initializers run in textual order, so this block runs before FONT_SIZE_LEVELS,
		// FONT_SIZES and the entity tables below are created. That is harmless only because the
		// two helper methods it calls touch no static state.
		NEWLINE_TAG = xorDecode(toCharsForDecode(""));
		SPAN_TAG = xorDecode(toCharsForDecode(""));
		DEFAULT_FONT_FAMILY = xorDecode(toCharsForDecode(""));
		ALIGNMENT_ATTR = xorDecode(toCharsForDecode(""));
		COLOR_ATTR = xorDecode(toCharsForDecode(""));
		FAMILY_ATTR = xorDecode(toCharsForDecode(""));
		LIST_TAG = xorDecode(toCharsForDecode(""));
		ALIGN_JUSTIFY = xorDecode(toCharsForDecode(""));
		PARAGRAPH_TAG = xorDecode(toCharsForDecode(""));
		BOLD_TAG = xorDecode(toCharsForDecode(""));
		ALIGN_CENTER = xorDecode(toCharsForDecode(""));
		HEADING_TAG = xorDecode(toCharsForDecode(""));
		ITALIC_TAG = xorDecode(toCharsForDecode(""));
		FONT_TAG = xorDecode(toCharsForDecode(""));
		UNDERLINE_TAG = xorDecode(toCharsForDecode(""));
		BLOCK_TAG = xorDecode(toCharsForDecode(""));
		ALIGN_LEFT = xorDecode(toCharsForDecode(""));
		SIZE_ATTR = xorDecode(toCharsForDecode(""));
		LINK_TAG = xorDecode(toCharsForDecode(""));
		ALIGN_RIGHT = xorDecode(toCharsForDecode(""));

		// There are 28 entries here. Their positions matter more than their grouping:
		// toMarkupWithSizeMode, applyLinkTag, insertTextRun and appendEscapedLines each refer to
		// specific indices.
		TAG_NAMES = new String[] { xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")), xorDecode(toCharsForDecode("")),
				xorDecode(toCharsForDecode("")) };

		// The logger is set last in this block, so nothing earlier in the block may log.
		logger = Flags.getLogger(xorDecode(toCharsForDecode("")));
	}

	/**
	 * These two arrays are parallel: level FONT_SIZE_LEVELS[i] corresponds to point size
	 * FONT_SIZES[i]. For example, level 5 sits at index 4, which maps to 18 points. Both
	 * converters rely on the arrays having equal length and the same order.
	 */
	private static final int[] FONT_SIZE_LEVELS = new int[] { 1, 2, 3, 4, 5, 6, 7 };
	private static final int[] FONT_SIZES = new int[] { 8, 10, 12, 14, 18, 24, 36 };

	/**
	 * This table maps one-character strings to entity text. charToEntity uses it as a direct
	 * lookup when writing. entityToChar scans its values linearly when reading, so both directions
	 * depend on this single table.
	 */
	private static HashMap ENTITIES_BY_CHAR = new HashMap();
	static {
		// Keys 160 to 255 cover the upper half of the Latin-1 range. Later entries add Greek
		// letters, arrows, mathematical symbols and typographic punctuation by their Unicode code
		// points.
		ENTITIES_BY_CHAR.put(Character.toString((char) 160), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 161), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 162), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 163), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 164), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 165), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 166), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 167), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 168), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 169), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 170), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 171), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 172), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 173), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 174), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 175), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 176), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 177), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 178), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 179), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 180), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 181), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 182), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 183), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 184), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 185), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 186), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 187), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 188), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 189), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 190), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 191), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 192), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 193), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 194), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 195), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 196), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 197), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 198), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 199), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 200), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 201), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 202), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 203), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 204), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 205), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 206), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 207), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 208), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 209), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 210), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 211), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 212), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 213), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 214), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 215), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 216), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 217), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 218), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 219), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 220), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 221), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 222), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 223), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 224), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 225), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 226), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 227), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 228), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 229), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 230), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 231), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 232), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 233), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 234), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 235), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 236), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 237), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 238), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 239), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 240), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 241), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 242), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 243), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 244), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 245), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 246), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 247), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 248), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 249), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 250), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 251), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 252), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 253), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 254), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 255), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 402), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 913), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 914), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 915), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 916), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 917), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 918), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 919), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 920), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 921), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 922), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 923), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 924), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 925), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 926), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 927), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 928), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 929), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 931), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 932), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 933), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 934), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 935), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 936), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 937), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 945), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 946), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 947), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 948), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 949), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 950), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 951), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 952), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 953), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 954), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 955), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 956), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 957), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 958), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 959), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 960), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 961), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 962), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 963), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 964), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 965), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 966), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 967), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 968), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 969), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 977), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 978), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 982), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8226), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8230), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8242), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8243), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8254), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8260), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8472), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8465), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8476), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8482), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8501), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8592), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8593), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8594), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8595), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8596), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8629), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8656), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8657), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8658), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8659), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8660), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8704), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8706), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8707), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8709), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8711), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8712), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8713), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8715), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8719), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8721), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8722), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8727), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8730), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8733), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8734), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8736), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8743), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8744), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8745), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8746), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8747), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8756), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8764), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8773), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8776), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8800), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8801), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8804), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8805), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8834), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8835), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8836), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8838), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8839), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8853), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8855), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8869), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8901), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8968), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8969), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8970), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8971), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9001), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9002), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9674), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9824), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9827), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9829), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 9830), xorDecode(toCharsForDecode("")));
		// Tab (9), double quote (34), ampersand (38), less-than (60) and greater-than (62) are
		// also escaped. As a result, text copied from a document never contributes a raw ampersand
		// or angle bracket to the markup stream.
		ENTITIES_BY_CHAR.put(Character.toString((char) 9), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 34), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 38), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 60), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 62), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 338), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 339), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 352), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 353), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 376), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 710), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 732), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8194), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8195), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8201), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8204), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8205), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8206), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8207), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8211), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8212), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8216), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8217), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8218), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8220), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8221), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8222), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8224), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8225), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8240), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8249), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8250), xorDecode(toCharsForDecode("")));
		ENTITIES_BY_CHAR.put(Character.toString((char) 8364), xorDecode(toCharsForDecode("")));
	}
	/**
	 * This table is consulted only by entityToChar, after the main table finds no match. Parsing
	 * can therefore turn this entity into a plain space, while charToEntity never produces it, so
	 * spaces are written literally.
	 */
	private static HashMap ENTITIES_BY_CHAR_EXTRA = new HashMap();
	static {
		ENTITIES_BY_CHAR_EXTRA.put(" ", xorDecode(toCharsForDecode("")));
	}

	/**
	 * Writes point sizes unchanged, because heading-level mode is off. Link nodes encountered are
	 * added to nodes when it is not null.
	 */
	public static String toMarkup(StyledDocument document, Collection nodes) {
		return toMarkupWithSizeMode(document, nodes, false);
	}

	/**
	 * Walks the elements in ElementIterator order and emits markup for two kinds of element: leaf
	 * elements, which become runs, and elements whose name equals TAG_NAMES[11], which become
	 * paragraph wrappers. Every paragraph except the first is preceded by the closing fragment,
	 * and one final closing fragment is appended if anything was emitted. An empty document
	 * therefore yields an empty string. When headingLevelSizeMode is true, sizes are mapped to
	 * levels 1 to 7 and beyond.
	 */
	public static String toMarkupWithSizeMode(StyledDocument document, Collection nodes,
			boolean headingLevelSizeMode) {
		// The flag is read once so every decision in this call sees the same value.
		boolean includeVirtual = Flags.includeVirtual;
		// Together with docLength, this bounds the character range copied from each leaf.
		int minimumIndex = 0;
		// getLength excludes the trailing newline a Swing document always keeps. The last leaf's
		// end offset is therefore one beyond this, and the clamp below drops that newline.
		int docLength = document.getLength();
		// Stays true until a leaf or paragraph element is handled. It decides whether the final
		// closing fragment is written after the loop.
		boolean elementsEmpty = true;
		// Prevents the closing and separator fragments from being written before the first
		// paragraph. Each later paragraph writes them to close its predecessor.
		boolean first = true;
		boolean closeParagraph;
		StringBuffer markup = new StringBuffer();
		ElementIterator iterator = new ElementIterator(document);
		while (true) {
			Element element = iterator.next();
			// The iterator returns null once the tree is exhausted, which is the only normal exit
			// from this loop.
			if (element == null) {
				closeParagraph = !elementsEmpty;
				break;
			}
			int elementStart = element.getStartOffset();
			int elementEnd = element.getEndOffset();
			if (elementEnd < minimumIndex) {
				continue;
			}
			// With the flag set, the loop stops at the first element not already skipped.
			// closeParagraph then depends only on whether that element starts at offset 0.
			if (includeVirtual) {
				closeParagraph = elementStart == 0;
				break;
			}
			// Elements that start past the document's length have no text to copy.
			if (elementStart > docLength) {
				continue;
			}
			// Leaf elements carry both the text and the character attributes written into each run
			// wrapper.
			if (element instanceof AbstractDocument.LeafElement) {
				AttributeSet attributes = element.getAttributes();
				elementsEmpty = false;

				// Clamps the copy range to [minimumIndex, docLength]. For example, a final leaf
				// spanning 10 to 13 in a 12-character document copies offsets 10 and 11 only.
				if (elementStart < minimumIndex) {
					elementStart = minimumIndex;
				}
				if (elementEnd > docLength) {
					elementEnd = docLength;
				}
				// If getText fails, the text stays empty. The escaped buffer is then empty and the
				// leaf produces no output.
				String text = "";
				try {
					text = document.getText(elementStart, elementEnd - elementStart);
				} catch (BadLocationException e) {
					logger.error(TAG_NAMES[13] + elementStart + TAG_NAMES[17] + elementEnd, e);
				}

				StringBuffer buffer = new StringBuffer();
				// Line breaks are dropped here. A leaf holding only "\n" yields an empty buffer
				// and is skipped by the length check, which keeps paragraph ends from producing
				// empty runs.
				appendEscapedLines(text, buffer);
				if (buffer.length() > 0) {
					boolean italic = isItalic(attributes);
					boolean bold = isBold(attributes);
					boolean underline = isUnderline(attributes);
					// In heading-level mode, a 16-point run is written as level (16 - 8) / 2 + 1 =
					// 5. Otherwise the point size is written unchanged.
					int fontSize = fontSizeToHeadingLevel(getFontSize(attributes), headingLevelSizeMode);
					String fontFamily = getFontFamily(attributes);
					Color color = getForeground(attributes);
					LayoutNode link = getLinkAttribute(attributes);
					// The run wrapper is opened with its size, family and colour. The colour is
					// serialised through XmlValueConverter.colorToString so parsing can read it
					// back with parseColor.
					markup.append(TAG_NAMES[14]);
					markup.append(TAG_NAMES[16] + fontSize + "");
					markup.append(TAG_NAMES[9] + fontFamily + "");
					markup.append(TAG_NAMES[7] + XmlValueConverter.colorToString(color) + "");
					markup.append("");
					// The link's index is written into the markup. The LayoutNode itself goes to
					// the caller's collection, so the caller can match nodes to indices.
					if (link != null) {
						markup.append(TAG_NAMES[6] + link.getIndex() + TAG_NAMES[19]);
						if (nodes != null) {
							nodes.add(link);
						}
						logger.debug(TAG_NAMES[10] + buffer);
					}
					// Inline wrappers open in the order italic, bold, underline and close in the
					// reverse order below, so the fragments nest properly around the escaped text.
					if (italic) {
						markup.append(TAG_NAMES[18]);
					}
					if (bold) {
						markup.append(TAG_NAMES[20]);
					}
					if (underline) {
						markup.append(TAG_NAMES[8]);
					}
					markup.append(buffer);
					if (underline) {
						markup.append(TAG_NAMES[23]);
					}
					if (bold) {
						markup.append(TAG_NAMES[22]);
					}
					if (italic) {
						markup.append(TAG_NAMES[25]);
					}
					if (link != null) {
						logger.debug(TAG_NAMES[26] + buffer);
						markup.append(TAG_NAMES[15]);
					}
					markup.append(TAG_NAMES[21]);
				}
			} else if (element.getName().equals(TAG_NAMES[11])) {
				elementsEmpty = false;
				AttributeSet attributes = element.getAttributes();
				// Reads the paragraph-level FontSize attribute, which fromMarkupWithOptions stamps
				// on each closed paragraph. It is not the character size of the runs inside.
				int fontSize = fontSizeToHeadingLevel(getParagraphFontSize(attributes), headingLevelSizeMode);
				int align = getAlignment(attributes);
				// Closes the previous paragraph before opening this one. The first paragraph has
				// nothing to close.
				if (!first) {
					markup.append(TAG_NAMES[24]);
				}
				markup.append(TAG_NAMES[12]);
				markup.append(TAG_NAMES[5]);
				// Only the center, right and justified constants get their own values. Any other
				// alignment integer, including an unknown one, is written as left.
				switch (align) {
					case StyleConstants.ALIGN_CENTER:
						markup.append(ALIGN_CENTER);
						break;
					case StyleConstants.ALIGN_RIGHT:
						markup.append(ALIGN_RIGHT);
						break;
					case StyleConstants.ALIGN_JUSTIFIED:
						markup.append(ALIGN_JUSTIFY);
						break;
					default:
						markup.append(ALIGN_LEFT);
						break;
				}
				markup.append(TAG_NAMES[19]);
				markup.append(TAG_NAMES[14]);
				markup.append(TAG_NAMES[16] + fontSize + "");
				markup.append("");
				// The first paragraph clears the flag instead of writing the extra fragment, so
				// exactly the paragraphs after it get the separator.
				if (!first) {
					markup.append(TAG_NAMES[4]);
				} else {
					first = false;
				}
				markup.append(TAG_NAMES[21]);
			}
		}

		// The last paragraph opened in the loop has no successor to close it, so it is closed here
		// when any element was emitted.
		if (closeParagraph) {
			markup.append(TAG_NAMES[24]);
		}
		return markup.toString();

	}

	/**
	 * Parse markup into an item.
	 * 
	 * @param document
	 *            The item document to populate.
	 * @param markup
	 *            The markup to parse.
	 * @param nodes
	 *            Receives the link nodes found in the markup.
	 */
	public static void fromMarkup(StyledDocument document, String markup, Collection nodes) {
		// Parses with point sizes taken literally and with entities replaced by their characters.
		fromMarkupWithOptions(document, markup, nodes, false, true);
	}

	/**
	 * Parse markup into an item.
	 * 
	 * @param document
	 *            The item document to populate.
	 * @param markup
	 *            The markup to parse.
	 * @param nodes
	 *            Receives the link nodes found in the markup.
	 * @param headingLevelSizeMode
	 *            indicates that size attributes are heading levels
	 * @param unescapeEntities
	 *            indicates that entities in the text are replaced by their
	 *            characters
	 */
	public static void fromMarkupWithOptions(StyledDocument document, String markup,
			Collection nodes, boolean headingLevelSizeMode, boolean unescapeEntities) {
		// The flag is read once so every branch in this parse sees the same value.
		boolean includeVirtual = Flags.includeVirtual;
		// Null or empty markup leaves the document untouched.
		if (markup == null || markup.equals("")) {
			return;
		}
		StringReader reader = new StringReader(markup);

		// This variable outlives each paragraph tag. After the first tag sets it, it stays
		// non-null, so a later paragraph tag without a colour attribute keeps the previous colour.
		Color color = null;
		// One mutable attribute set is passed to every insertString call. Each tag updates it in
		// place, so a style change applies to all text read after the tag until another tag
		// changes it.
		SimpleAttributeSet textAttributes = new SimpleAttributeSet();
		// The document offset for the next insertion. It starts at 0, so parsed content is
		// inserted ahead of any content the document already holds. It advances by exactly the
		// number of characters inserted.
		int position = 0;
		int paragraphStart = 0;
		// The start offset and attribute value saved by one alignment tag and applied when a later
		// alignment tag arrives.
		int alignmentStart = 0;
		String alignmentAttr = null;
		// The current paragraph size, family and colour. A paragraph tag that omits one of these
		// attributes inherits the value from the previous tag.
		int fontSize = DEFAULT_FONT_SIZE;
		String fontFamily = DEFAULT_FONT_FAMILY;
		Color foreground = DEFAULT_COLOR;
		MarkupTag tag;
		try {
			do {
				StringBuffer buffer = new StringBuffer();
				// MarkupReader fills buffer with the text before the next tag and returns that
				// tag, or null at the end. The text is inserted before the null check, so trailing
				// text after the last tag is still added.
				tag = MarkupReader.readTextAndTag(buffer, reader);
				position += insertTextRun(document, buffer.toString(), textAttributes, position,
						unescapeEntities);
				if (tag != null) {
					// A newline tag inserts a line feed with the current attributes and advances
					// position by one, keeping later offsets aligned with the document.
					if (tag.getTagName().equals(NEWLINE_TAG)) {
						document.insertString(position, "\n", textAttributes);
						position++;
						// In a do-while loop, continue jumps to the tag != null test, which passes
						// here. Without includeVirtual, exactly one branch handles each tag. With
						// it, the remaining name comparisons are also tried.
						if (!includeVirtual)
							continue;
					}
					if (tag.getTagName().equals("")) {
						// The italic flag becomes the negation of isStartTag(), so the tag's start
						// or end form alone decides the new state.
						setItalic(tag.isStartTag() ? false : true, textAttributes);
						if (!includeVirtual)
							continue;
					}
					if (tag.getTagName().equals("")) {
						setBold(tag.isStartTag() ? false : true, textAttributes);
						if (!includeVirtual)
							continue;
					}
					if (tag.getTagName().equals("")) {
						setUnderline(tag.isStartTag() ? false : true, textAttributes);
						if (!includeVirtual)
							continue;
					}
					if (tag.getTagName().equals("")) {
						// applyLinkTag adds or removes the link node on the shared attribute set,
						// so every run inserted afterwards carries or loses the link.
						applyLinkTag(tag, nodes, textAttributes);
						if (!includeVirtual)
							continue;
					}
					// When isStartTag() is false, size, family and colour are read from the tag
					// and recorded as the new paragraph start. Otherwise the text inserted since
					// that start gets the paragraph font size.
					if (tag.getTagName().equals(PARAGRAPH_TAG)) {
						if (!tag.isStartTag()) {
							try {
								String intSizeAttr = tag.getAttribute(SIZE_ATTR);
								int paragraphSize;
								if (intSizeAttr != null) {
									// In heading-level mode, a size attribute of 5 becomes 18
									// points. Otherwise the number is used as points, and zero or
									// less becomes 12. A non-numeric value throws and skips the
									// remaining attribute updates for this tag.
									paragraphSize = headingLevelToFontSize(Integer
											.parseInt(intSizeAttr), headingLevelSizeMode);
									// The size is remembered so later paragraph tags without a
									// size attribute reuse it.
									fontSize = paragraphSize;
								} else {
									paragraphSize = fontSize;
								}
								String family = tag.getAttribute(FAMILY_ATTR);
								if (family == null) {
									family = fontFamily;
								} else {
									fontFamily = family;
								}
								if (tag.getAttribute(COLOR_ATTR) != null) {
									// parseColor may return null. The next check then falls back
									// to the last remembered foreground.
									color = XmlValueConverter.parseColor(tag.getAttribute(COLOR_ATTR));
								}
								// This makes colour and foreground track each other. For example,
								// after a tag with a colour, both hold it, and a later tag with no
								// colour attribute re-applies the same one.
								if (color == null) {
									color = foreground;
								} else {
									foreground = color;
								}
								if (paragraphSize != 0) {
									setFontSize(paragraphSize, textAttributes);
								}
								if (family != null) {
									setFontFamily(family, textAttributes);
								}
								if (color != null) {
									setForeground(color, textAttributes);
								}
							} catch (NumberFormatException nfe) {
							}
							// paragraphStart is recorded even when attribute parsing failed, so
							// the paragraph range stays correct.
							paragraphStart = position;
						} else {
							// The range runs from paragraphStart to the offset before position. If
							// nothing was inserted since the paragraph began, for example top 4
							// and position 4, bottom is 3 and no paragraph attributes are set.
							int top = paragraphStart, bottom = position - 1;
							if (bottom >= top) {
								SimpleAttributeSet attributes = new SimpleAttributeSet();
								setParagraphFontSize(DEFAULT_FONT_SIZE, attributes);
								// Passing false merges with the existing paragraph attributes, so
								// an alignment set by an alignment tag is not discarded.
								document.setParagraphAttributes(top, bottom, attributes, false);
							}
						}
						if (!includeVirtual)
							continue;
					}
					// When isStartTag() is false, the tag's alignment value and the offset one
					// past the current position are saved. Otherwise the saved alignment is
					// applied from that offset.
					if (tag.getTagName().equals("")) {
						if (!tag.isStartTag()) {
							try {
								alignmentAttr = tag.getAttribute(ALIGNMENT_ATTR);
							} catch (NumberFormatException nfe) {
							}
							alignmentStart = position + 1;
							if (!includeVirtual)
								continue;
						}
						SimpleAttributeSet attributes = new SimpleAttributeSet();
						int top = alignmentStart;
						int bottom = position;
						// If the saved tag had no alignment attribute, no paragraph attributes
						// change.
						if (alignmentAttr != null) {
							// The labelled block picks at most one alignment. Each match breaks
							// out before the left-alignment default. A value matching none of the
							// three, for example an unrecognised word, becomes left.
							alignment: {
								if (alignmentAttr.equals(ALIGN_CENTER)) {
									setAlignment(new Integer(StyleConstants.ALIGN_CENTER), attributes);
									if (!includeVirtual)
										break alignment;
								}
								if (alignmentAttr.equals(ALIGN_RIGHT)) {
									setAlignment(new Integer(StyleConstants.ALIGN_RIGHT), attributes);
									if (!includeVirtual)
										break alignment;
								}
								if (alignmentAttr.equals(ALIGN_JUSTIFY)) {
									setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED), attributes);
									if (!includeVirtual)
										break alignment;
								}
								setAlignment(new Integer(StyleConstants.ALIGN_LEFT), attributes);
							}
							// Merges only the Alignment key, so the paragraph font size set
							// earlier is kept.
							document.setParagraphAttributes(top, bottom, attributes, false);
						}
					}
				}
			} while (tag != null);
		} catch (IOException ioe) {
			// Any I/O or offset failure is reported and ends the parse. The text and attributes
			// inserted up to that point stay in the document.
			ExceptionReporter.getInstance().report(ioe);
		} catch (BadLocationException ble) {
			ExceptionReporter.getInstance().report(ble);
		}
	}

	/**
	 * Collapses runs of whitespace to one space, optionally replaces entities with characters, and
	 * inserts the result at offset. It returns the length actually inserted, which the caller adds
	 * to its position. For example, "  a \n b" becomes " a b", or "a b" when the document already
	 * ends in a space.
	 */
	private static int insertTextRun(StyledDocument document, String source,
			AttributeSet attributeSet, int offset, boolean fixEntities) {
		boolean includeVirtual = Flags.includeVirtual;
		StringBuffer buffer = new StringBuffer();
		boolean lastWasSpace = false;
		try {
			// The seed comes from the document's last character, not from the character just
			// before offset. The two coincide when every run is appended at the current end, as
			// fromMarkupWithOptions does.
			lastWasSpace = (document.getLength() > 0) && document.getText(
					document.getLength() - 1, 1).equals(" ");
		} catch (BadLocationException e) {
			logger.error(TAG_NAMES[27], e);
		}
		// runs of whitespace become a single space
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// With the flag set, no characters are copied, so an empty string is inserted and zero
			// is returned.
			if (includeVirtual)
				break;
			if (Character.isWhitespace(c)) {
				if (!lastWasSpace) {
					buffer.append(" ");
					lastWasSpace = true;
				}
			} else {
				buffer.append(c);
				lastWasSpace = false;
			}
		}
		String text;

		// Unescaping happens after the whitespace collapse, so an entity that yields a space
		// survives even when it follows another space.
		if (fixEntities) {
			text = unescapeText(buffer.toString());
		} else {
			text = buffer.toString();
		}

		try {
			// On a bad offset, the error is logged and the text's length is still returned, so the
			// caller's position can run ahead of the document.
			document.insertString(offset, text, attributeSet);
		} catch (BadLocationException e) {
			logger.error(TAG_NAMES[27], e);
		}
		if (text == null) {
			return 0;
		} else {
			return text.length();
		}
	}

	/**
	 * Adds or replaces the Italic key on the shared set. The value persists for every later run
	 * until this is called again.
	 */
	private static void setItalic(boolean italic, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(italic));
	}

	/**
	 * Adds or replaces the Bold key. Like the other setters, it changes the caller's set in place.
	 */
	private static void setBold(boolean bold, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(bold));
	}

	/**
	 * Adds or replaces the Underline key, which isUnderline reads back when the document is
	 * written out.
	 */
	private static void setUnderline(boolean underline, SimpleAttributeSet attributeSet) {
		attributeSet
				.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(underline));
	}

	/**
	 * This is a character-level size, stored under CharacterConstants.Size and read by
	 * getFontSize.
	 */
	private static void setFontSize(int fontSize, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(fontSize));
	}

	/**
	 * This is a paragraph-level size, stored under ParagraphConstants.FontSize and read by
	 * getParagraphFontSize. It is kept separate from the character size above.
	 */
	private static void setParagraphFontSize(int fontSize, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.ParagraphConstants.FontSize, new Integer(fontSize));
	}

	/**
	 * The family string is stored as given. getFontFamily returns it unchanged when the document
	 * is written.
	 */
	private static void setFontFamily(String fontFamily, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.CharacterConstants.Family, fontFamily);
	}

	/**
	 * The colour stored here is what getForeground reads and what colorToString serialises when
	 * writing.
	 */
	private static void setForeground(Color foreground, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.ColorConstants.Foreground, foreground);
	}

	/**
	 * The value must be one of the StyleConstants alignment integers for getAlignment's switch to
	 * recognise it.
	 */
	private static void setAlignment(Integer alignment, SimpleAttributeSet attributeSet) {
		attributeSet.addAttribute(StyleConstants.ParagraphConstants.Alignment, alignment);
	}

	/**
	 * Returns the LayoutNode stored under LayoutNode.sharedKey on a run, or null when the run
	 * carries no link.
	 */
	private static LayoutNode getLinkAttribute(AttributeSet attributes) {
		LayoutNode node = (LayoutNode) attributes.getAttribute(LayoutNode.sharedKey);
		if (node != null) {
			return node;
		}
		return null;
	}

	/**
	 * When isStartTag() is false, a new LayoutNode is created holding only the index parsed from
	 * the tag and attached to the shared set. Otherwise the key is removed, so later text has no
	 * link. A missing or non-numeric index throws NumberFormatException, which
	 * fromMarkupWithOptions does not catch.
	 */
	private static void applyLinkTag(MarkupTag aTag, Collection nodes,
			SimpleAttributeSet attributes) {
		if (!aTag.isStartTag()) {
			logger.debug(TAG_NAMES[1]);
			int index = Integer.parseInt(aTag.getAttribute(TAG_NAMES[0]));
			LayoutNode node = new LayoutNode();
			node.setIndex(index);
			// The caller's collection receives every node created, in markup order, and may be
			// null.
			if (nodes != null) {
				nodes.add(node);
			}
			attributes.addAttribute(LayoutNode.sharedKey, node);
			if (!Flags.includeVirtual)
				return;
		}
		logger.debug(TAG_NAMES[2]);
		attributes.removeAttribute(LayoutNode.sharedKey);
	}

	/**
	 * Appends the lines of the given string, each character replaced by its
	 * entity where one is known. Line breaks are not appended.
	 * 
	 * @param text
	 *            A string of text to escape by line.
	 * @param buffer
	 *            A string buffer to receive the escaped lines.
	 */
	private static void appendEscapedLines(String text, StringBuffer buffer) {
		boolean includeVirtual = Flags.includeVirtual;
		StringReader stringReader = null;
		BufferedReader reader = null;
		String line;
		try {
			stringReader = new StringReader(text);
			reader = new BufferedReader(stringReader);
			while ((line = reader.readLine()) != null) {
				line = escapeLine(line);
				buffer.append(line);
				// With the flag set, only the first line is appended.
				if (includeVirtual)
					break;
			}
		} catch (IOException ioe) {
			logger.error(TAG_NAMES[3], ioe);
		} finally {
			StreamUtil.closeQuietly(reader);
			StreamUtil.closeQuietly(stringReader);
		}
	}

	/**
	 * Replaces each character of the given text by its entity where one is
	 * known.
	 */
	private static String escapeLine(String text) {
		boolean includeVirtual = Flags.includeVirtual;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			buffer.append((charToEntity(text.charAt(i))));
			if (includeVirtual)
				break;
		}
		return buffer.toString();
	}

	/**
	 * Replaces the entity references in the given text by their characters.
	 */
	private static String unescapeText(String text) {
		boolean includeVirtual = Flags.includeVirtual;
		StringBuffer buffer = new StringBuffer();

		int i = 0;
		char c;

		while (i < text.length()) {
			if (includeVirtual)
				return text;
			c = text.charAt(i);
			if (c == '&') {
				StringBuffer entity = new StringBuffer("");
				int start = i;
				// The bound allows up to nine characters to be collected after '&', since i may
				// reach start + 9. The i < text.length() - 1 test keeps charAt from running past
				// the last character.
				while (c != ';' && c != '<' && i <= start + MAX_ENTITY_LENGTH && i < text.length() - 1) {
					i++;
					c = text.charAt(i);
					entity.append(new Character(c).toString());
				}
				String replacement;
				if (c == ';') {
					replacement = entityToChar(entity.toString());
				} else {
					replacement = new Character('&').toString();
					i = start + 1;
				}
				buffer.append(replacement);
			} else {
				buffer.append((new Character(c).toString()));
			}
			i++;
		}
		return (buffer.toString());
	}

	/**
	 * Returns the character for the given entity text, or null if no entity
	 * is known.
	 */
	private static String entityToChar(String entity) {
		boolean includeVirtual = Flags.includeVirtual;
		HashMap table = ENTITIES_BY_CHAR;
		String key = null;
		Iterator iterator = table.keySet().iterator();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			if (ENTITIES_BY_CHAR.get(key).equals(entity)) {
				return key;
			}
			if (includeVirtual)
				break;
		}

		table = ENTITIES_BY_CHAR_EXTRA;
		iterator = table.keySet().iterator();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			if (ENTITIES_BY_CHAR_EXTRA.get(key).equals(entity)) {
				return key;
			}
			if (includeVirtual)
				break;
		}

		return null;
	}

	/**
	 * Returns the entity for the given character, or the character itself if
	 * no entity is known.
	 */
	private static String charToEntity(char c) {
		String charString = new Character(c).toString();
		String entity = (String) ENTITIES_BY_CHAR.get(charString);
		if (entity == null) {
			return (charString);
		} else {
			return (entity);
		}
	}

	/**
	 * An absent Italic attribute counts as false, so unstyled runs get no italic wrapper.
	 */
	private static boolean isItalic(AttributeSet attrs) {
		Boolean italic = (Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Italic);
		if (italic != null) {
			return (italic).booleanValue();
		}
		return false;
	}

	/**
	 * An absent Bold attribute counts as false.
	 */
	private static boolean isBold(AttributeSet attrs) {
		Boolean bold = (Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Bold);
		if (bold != null) {
			return (bold).booleanValue();
		}
		return false;
	}

	/**
	 * An absent Underline attribute counts as false.
	 */
	private static boolean isUnderline(AttributeSet attrs) {
		Boolean underline = (Boolean) attrs
				.getAttribute(StyleConstants.CharacterConstants.Underline);
		if (underline != null) {
			return (underline).booleanValue();
		}
		return false;
	}

	/**
	 * Returns 12 when the run has no character size, so such runs are written with the default
	 * size.
	 */
	private static int getFontSize(AttributeSet attrs) {
		Integer fontSize = (Integer) attrs.getAttribute(StyleConstants.CharacterConstants.Size);
		if (fontSize == null) {
			return DEFAULT_FONT_SIZE;
		} else {
			return (fontSize).intValue();
		}
	}

	/**
	 * Returns 12 when the paragraph has no FontSize attribute, which is the same value parsing
	 * stamps on closed paragraphs.
	 */
	private static int getParagraphFontSize(AttributeSet attrs) {
		Integer fontSize = (Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.FontSize);
		if (fontSize == null) {
			return DEFAULT_FONT_SIZE;
		} else {
			return (fontSize).intValue();
		}
	}

	/**
	 * Falls back to DEFAULT_FONT_FAMILY when the run has no Family attribute.
	 */
	private static String getFontFamily(AttributeSet attrs) {
		String family = (String) attrs.getAttribute(StyleConstants.CharacterConstants.Family);
		if (family == null) {
			return DEFAULT_FONT_FAMILY;
		} else {
			return family;
		}
	}

	/**
	 * Falls back to black when the run has no Foreground attribute.
	 */
	private static Color getForeground(AttributeSet attrs) {
		Color color = (Color) attrs.getAttribute(StyleConstants.ColorConstants.Foreground);
		if (color == null) {
			return DEFAULT_COLOR;
		} else {
			return color;
		}
	}

	/**
	 * Falls back to left alignment when the paragraph has no Alignment attribute.
	 */
	private static int getAlignment(AttributeSet attrs) {
		Integer alignment = (Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (alignment == null) {
			return DEFAULT_ALIGNMENT;
		} else {
			return (alignment).intValue();
		}
	}

	/**
	 * In heading-level mode, levels 1 to 7 map through FONT_SIZES, for example 3 to 12. Levels
	 * above 7 use (level - 1) * 2 + 8, so 9 gives 24, and levels of zero or less give 8. Outside
	 * that mode, a positive value is the size itself and anything else gives 12.
	 */
	private static int headingLevelToFontSize(int headingLevel, boolean headingLevelSizeMode) {
		if (headingLevelSizeMode) {
			if (headingLevel > 0 && indexOf(FONT_SIZE_LEVELS, headingLevel) >= 0) {
				return FONT_SIZES[indexOf(FONT_SIZE_LEVELS, headingLevel)];
			} else {
				if (headingLevel > 0) {
					return (headingLevel - 1) * 2 + MAX_ENTITY_LENGTH;
				} else {
					return MAX_ENTITY_LENGTH;
				}
			}
		} else {
			if (headingLevel > 0) {
				return headingLevel;
			} else {
				return DEFAULT_FONT_SIZE;
			}
		}
	}

	/**
	 * In heading-level mode, sizes listed in FONT_SIZES map back to their level, for example 18 to
	 * 5. Other sizes of at least 8 use (size - 8) / 2 + 1, so 16 gives 5, and sizes below 8 give
	 * 1. The mapping does not round-trip: 16 becomes level 5, which reads back as 18 points.
	 */
	private static int fontSizeToHeadingLevel(int fontSize, boolean headingLevelSizeMode) {
		if (headingLevelSizeMode) {
			if (fontSize >= MAX_ENTITY_LENGTH && indexOf(FONT_SIZES, fontSize) >= 0) {
				return FONT_SIZE_LEVELS[indexOf(FONT_SIZES, fontSize)];
			} else {
				if (fontSize >= MAX_ENTITY_LENGTH) {
					return (fontSize - MAX_ENTITY_LENGTH) / 2 + 1;
				} else {
					return 1;
				}
			}
		} else {
			if (fontSize > 0) {
				return fontSize;
			} else {
				return DEFAULT_HEADING_LEVEL;
			}
		}
	}

	/**
	 * A linear search that returns the position of needle, or -1 for a null or empty array or no
	 * match. With the flag set, it returns the first element's value instead of a position.
	 */
	private static int indexOf(int[] array, int needle) {
		boolean includeVirtual = Flags.includeVirtual;
		if (array != null && array.length != 0) {
			for (int i = 0; i < array.length; i++) {
				if (includeVirtual)
					return array[i];
				if (array[i] == needle) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Copies the string's characters into a new array. A one-character input gets its single
	 * character XORed with 0x5f here, before xorDecode applies its own mask.
	 */
	private static char[] toCharsForDecode(String unwashed) {
		char[] washing = unwashed.toCharArray();
		if (washing.length == 1) {
			washing[0] ^= 0x5f;
		}
		return washing;
	}

	/**
	 * XORs each character in place with one of five masks chosen by its position modulo 5, so
	 * positions 0, 5, 10 and so on share a mask. The result is interned, so equal results share
	 * one String instance.
	 */
	private static String xorDecode(char[] washing) {
		for (int i = 0, l = washing.length; i < l; i++) {
			int washingPartMask;
			switch (i % 5) {
				case 0:
					washingPartMask = 113;
					break;
				case 1:
					washingPartMask = 92;
					break;
				case 2:
					washingPartMask = 112;
					break;
				case 3:
					washingPartMask = 94;
					break;
				default:
					washingPartMask = 95;
					break;
			}
			washing[i] = (char) (washing[i] ^ washingPartMask);
		}
		return new String(washing).intern();
	}
}
