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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.diagram.DualPortItem;
import com.lorrodor.shasta.exception.ExceptionHandler;

/**
 * Converts between styled documents and their markup string form.
 */
public class RichTextConverter {
	/**
	 * Created through the same pair of char helpers as the other names; used for debug tracing
	 * when anchors are written or read and for error logging when a document read or insert fails.
	 */
	private static Logger LOG = LogManager.getLogger(
			charsToString(stringToChars("")));

	/**
	 * Lowest point size in legacy conversion: toPointSize returns it for levels of zero or less
	 * and counts up from it for levels beyond the table, and toHtmlLevel maps any size below it to
	 * level 1.
	 */
	private static final int HTML_MIN_SIZE = 8;
	/**
	 * Result of non-legacy toHtmlLevel when the point size is zero or negative.
	 */
	private static final int DEFAULT_LEVEL = 3;
	/**
	 * Point size used when a run has no Size or a paragraph has no FontSize attribute, the
	 * starting span size in fromMarkup, the paragraph FontSize applied when a span closes, and the
	 * non-legacy toPointSize result for levels of zero or less.
	 */
	private static final int DEFAULT_SIZE = 12;

	/**
	 * Tag and attribute names shared by both directions: TAG_BREAK and TAG_SPAN are compared with
	 * tag text in fromMarkup, ATTR_SIZE, ATTR_FAMILY, ATTR_COLOR and ATTR_ALIGN are looked up as
	 * tag attributes, and the ALIGN_ values are both written by toMarkup's alignment switch and
	 * matched in fromMarkup, so changing one of these changes reading and writing together.
	 */
	public static final String 

	ATTR_ALIGN = charsToString(stringToChars("")),
	EMPTY_A = "",
	EMPTY_B = "",
	TAG_BREAK = charsToString(stringToChars("")),
	ALIGN_CENTER = charsToString(stringToChars("")),
	TAG_BOLD = charsToString(stringToChars("")),
	TAG_UNDERLINE = charsToString(stringToChars("")),
	TAG_PARAGRAPH = charsToString(stringToChars("")),
	ATTR_COLOR = charsToString(stringToChars("")),
	ATTR_FAMILY = charsToString(stringToChars("")),
	TAG_FONT = charsToString(stringToChars("")),
	TAG_SPAN = charsToString(stringToChars("")),
	TAG_LIST = charsToString(stringToChars("")),
	TAG_EM = "",
	ALIGN_JUSTIFIED = charsToString(stringToChars("")),
	ALIGN_LEFT = charsToString(stringToChars("")),
	TAG_ITALIC = charsToString(stringToChars("")),
	TAG_HEADER = "",
	EMPTY_D = charsToString(stringToChars("")),
	ALIGN_RIGHT = charsToString(stringToChars("")),
	TAG_LINK = charsToString(stringToChars("")),
	ATTR_SIZE = charsToString(stringToChars("")),
	TAG_EM2 = "",
	EMPTY_E = charsToString(stringToChars(""));

	/**
	 * Family returned by getFamily when a run carries no Family attribute, and the family
	 * fromMarkup starts with before any span sets one.
	 */
	private static final String DEFAULT_FAMILY = charsToString(stringToChars(""));

	/**
	 * Foreground returned by getForeground when a run has none, and the colour fromMarkup falls
	 * back to before any span gives a parsable colour.
	 */
	private static final Color DEFAULT_COLOR = Color.black; 
	
	/**
	 * Alignment assumed by getAlignment when a paragraph carries none; toMarkup's switch sends it
	 * to the ALIGN_LEFT branch.
	 */
	private static final int DEFAULT_ALIGN = StyleConstants.ALIGN_LEFT;

	/**
	 * Keyed by a one-character string, valued by the replacement text written in its place;
	 * escapeChar reads it forward, findEntityName scans its values backward. It is filled only in
	 * the static block below, which runs before any static method can be called from outside the
	 * class.
	 */
	private static HashMap ENTITY_TO_CHAR;
	/**
	 * Holds a single entry keyed by a plain space. Only findEntityName consults it, after the main
	 * map, so a space is left as-is by escapeChar while its entry is still recognised when markup
	 * is read.
	 */
	private static HashMap SPACE_ENTITY;
	/**
	 * Parallel tables: HTML_SIZES[i] pairs with POINT_SIZES[i], so index 2 pairs level 3 with 12
	 * pt. Both conversions find the index with indexOfValue and read the other table, so the two
	 * must keep the same length and order.
	 */
	private static final int[] HTML_SIZES = {1, 2, 3, 4, 5, 6, 7};
	private static final int[] POINT_SIZES = {8, 10, 12, 14, 18, 24, 36};
	/**
	 * Table of 28 entries referred to by position in toMarkup, applyTag and the log calls; the
	 * positions run from 0 to 27, so inserting or removing an entry shifts every later use.
	 */
	private static String[] TAG_STRINGS;

	static { 
		// Built as a local array and then assigned, so the order of these lines fixes the index of
		// each entry.
		String[] tmp = {
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars("")),
			charsToString(stringToChars(""))
		};
		TAG_STRINGS = tmp;
		// character to entity name map
		ENTITY_TO_CHAR = new HashMap();
		// Each key is made with Character.toString so that escapeChar, which builds its lookup key
		// the same way, matches by string equality. Keys cover the Latin-1 range from U+00A0,
		// Greek letters, arrows, mathematical and typographic symbols; a later put with the same
		// key would replace the earlier value.
		ENTITY_TO_CHAR.put(Character.toString('\u00A0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00A9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00AF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00B9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00BF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00C9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00CF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00D9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00DF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00E9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00EA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00EB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00EC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00ED'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00EE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00EF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00F9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u00FF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0192'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0391'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0392'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0393'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0394'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0395'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0396'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0397'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0398'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0399'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039B'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039C'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039D'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039E'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u039F'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03A9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03B9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BB'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BD'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BE'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03BF'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C7'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C8'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03C9'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03D1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03D2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u03D6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2022'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2026'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2032'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2033'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u203E'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2044'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2118'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2111'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u211C'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2122'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2135'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2190'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2191'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2192'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2193'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2194'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21B5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21D0'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21D1'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21D2'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21D3'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u21D4'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2200'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2202'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2203'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2205'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2207'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2208'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2209'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u220B'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u220F'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2211'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2212'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2217'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u221A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u221D'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u221E'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2220'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2227'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2228'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2229'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u222A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u222B'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2234'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u223C'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2245'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2248'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2260'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2261'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2264'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2265'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2282'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2283'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2284'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2286'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2287'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2295'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2297'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u22A5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u22C5'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2308'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2309'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u230A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u230B'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2329'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u232A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u25CA'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2660'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2663'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2665'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2666'), charsToString(stringToChars("")));
		// Tab, double quote, ampersand and the angle brackets are also keyed, so escapeText
		// replaces these ASCII characters in run text as well as the non-ASCII ones above.
		ENTITY_TO_CHAR.put(Character.toString('\t'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\"'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('&'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('<'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('>'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0152'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0153'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0160'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0161'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u0178'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u02C6'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u02DC'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2002'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2003'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2009'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u200C'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u200D'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u200E'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u200F'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2013'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2014'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2018'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2019'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u201A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u201C'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u201D'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u201E'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2020'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2021'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2030'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u2039'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u203A'), charsToString(stringToChars("")));
		ENTITY_TO_CHAR.put(Character.toString('\u20AC'), charsToString(stringToChars("")));
		// Filled separately from the main map so that escaping output ignores spaces while
		// unescaping input still resolves the space entry.
		SPACE_ENTITY = new HashMap();
		SPACE_ENTITY.put(" ", charsToString(stringToChars("")));	
	} // end of static initializer

	/**
	 * Converts a styled document to its markup form.
	 * 
	 * @param styledoc A styled document
	 * @param referenceRefs Collection that receives the anchors found, may be null.
	 * @return The markup.
	 */
	public static String toMarkup(
		StyledDocument styledoc,
		Collection referenceRefs) {
		// Uses non-legacy sizes, so point sizes are written as they stand.
		return toMarkup(styledoc, referenceRefs, false);
	}

	/**
	 * Converts a styled document to its markup form.
	 * 
	 * @param styledoc A styled document
	 * @param referenceRefs Collection that receives the anchors found, may be null.
	 * @param legacy True to map point sizes to html size levels.
	 * @return The markup.
	 */
	public static String toMarkup(
		StyledDocument styledoc,
		Collection referenceRefs,
		boolean legacy) {
		// The range covers the whole document; the clamping below keeps each run inside it.
		int start = 0;
		int end = styledoc.getLength();		
		ElementIterator iter = null;
		Element elem; // current document element (leaf or paragraph)
		// Starts true and turns false as soon as any leaf or matching paragraph element is
		// visited; it only decides whether the closing entry is appended after the loop.
		boolean lastParagraph = true;
		// True until the first matching paragraph has been written, so the separator entries are
		// left out before it.
		boolean firstParagraph = true;
		StringBuffer marked = new StringBuffer();

		// ElementIterator walks the element tree depth first, so a paragraph element is visited
		// before the leaves it contains and its output precedes theirs.
		iter = new ElementIterator(styledoc);
		while ((elem = iter.next()) != null) {
			// Skips elements lying wholly before start or after end; with the range set to the
			// whole document, elements reaching past its length are still kept and clamped below.
			if ((elem.getEndOffset() < start)
				|| (elem.getStartOffset() > end)) {
				continue;
			}
			
			// Text runs are leaf elements; branch elements are handled only when their name equals
			// table entry 9, and any other element adds nothing.
			if (elem instanceof AbstractDocument.LeafElement) {
				AttributeSet attrs = elem.getAttributes();
				// Cleared before the empty-text check, so even a leaf that is skipped below still
				// causes the closing entry at the end.
				lastParagraph = false;
				int attrStart = elem.getStartOffset();
				int attrEnd = elem.getEndOffset();
				if (attrStart < start)
					attrStart = start;
				// Swing's last leaf ends one past getLength because of the implicit trailing
				// newline; clamping keeps getText inside the content, where a longer read would
				// throw BadLocationException.
				if (attrEnd > end)
					attrEnd = end;

				String text = getLeafText(styledoc, attrStart, attrEnd);				
				StringBuffer lines = new StringBuffer();
				// readLine strips line terminators and the lines are joined with nothing between,
				// so newlines vanish from the output: "ab\ncd" becomes the escaped form of "abcd".
				appendEscapedLines(text, lines);
				// A leaf holding only a line break, such as the trailing "\n" of a paragraph,
				// yields no lines and writes nothing.
				if (lines.length() == 0) {
					continue;
				}

				boolean italic = isItalic(attrs);
				boolean bold = isBold(attrs);
				boolean underline = isUnderline(attrs);
				// Run size comes from the character Size attribute, default 12; with legacy set 14
				// pt becomes level 4, otherwise 14 is written as 14.
				int fontLevel = toHtmlLevel(getSize(attrs), legacy);
				String fontFamily = getFamily(attrs);
				Color fontColor = getForeground(attrs);
				DualPortItem vref = getAnchor(attrs);

				// Opening entry for the run followed by its size level, family and foreground
				// colour, the colour turned into hex text by XmlUtils.colorToHex.
				marked.append(TAG_STRINGS[8]);
				marked.append(TAG_STRINGS[27] + fontLevel + "");
				marked.append(TAG_STRINGS[22] + fontFamily + "");
				marked.append(TAG_STRINGS[10] + XmlUtils.colorToHex(fontColor) + "");
				marked.append("");

				// The anchor's index is written so that fromMarkup can rebuild an item with the
				// same index; the item itself is handed to the caller's collection when one is
				// given.
				if (vref != null) {
					marked.append(TAG_STRINGS[24] + vref.getIndex() + TAG_STRINGS[21]);
					if (referenceRefs != null) {
						referenceRefs.add(vref);
					}
					LOG.debug(TAG_STRINGS[5] + lines);
				}
				// Style entries are opened in the order italic, bold, underline, each only when
				// its flag is set.
				if (italic) {
					marked.append(TAG_STRINGS[14]);
				}
				if (bold) {
					marked.append(TAG_STRINGS[12]);
				}
				if (underline) {
					marked.append(TAG_STRINGS[7]);
				}
				marked.append(lines);
				// Closed in the reverse order underline, bold, italic, so the style entries nest
				// around the run text.
				if (underline) {
					marked.append(TAG_STRINGS[25]);
				}
				if (bold) {
					marked.append(TAG_STRINGS[17]);
				}
				if (italic) {
					marked.append(TAG_STRINGS[11]);
				}
				// Anchor entry is closed last, after all style entries, so it encloses them.
				if (vref != null) {
					LOG.debug(TAG_STRINGS[13] + lines);
					marked.append(TAG_STRINGS[20]);
				}
				// Closing entry for the run, matching the opening one appended above.
				marked.append(TAG_STRINGS[16]);
			} else if (elem.getName().equals(TAG_STRINGS[9])) {
				// Branch element named like table entry 9; treated as a paragraph and written as a
				// header carrying alignment and size level.
				lastParagraph = false;
				AttributeSet attrs = elem.getAttributes();
				// Paragraph size is read from the paragraph FontSize attribute, not the character
				// Size used for runs; with no attribute the default 12 gives 12, or 3 in legacy
				// mode.
				int level = toHtmlLevel(getFontSize(attrs), legacy);
				int alignment = getAlignment(attrs);

				// Entry 15 is appended before every paragraph but the first and once more after
				// the loop, so three paragraphs produce it three times: before the second, before
				// the third and at the end.
				if (!firstParagraph) {
					marked.append(TAG_STRINGS[15]);
				}
				marked.append(TAG_STRINGS[26]);
				marked.append(TAG_STRINGS[23]);

				// CENTER, RIGHT and JUSTIFIED get their own names; ALIGN_LEFT and any other value
				// fall to the default branch.
				switch (alignment) {
					case StyleConstants.ALIGN_CENTER :
						marked.append(ALIGN_CENTER);
						break;
					case StyleConstants.ALIGN_RIGHT :
						marked.append(ALIGN_RIGHT);
						break;
					case StyleConstants.ALIGN_JUSTIFIED :
						marked.append(ALIGN_JUSTIFIED);
						break;
					default :
						marked.append(ALIGN_LEFT);
						break;
				} // end of case alignment

				marked.append(TAG_STRINGS[21]);
				marked.append(TAG_STRINGS[8]);
				marked.append(TAG_STRINGS[27] + level + "");
				marked.append("");

				// Entry 6 goes only into headers after the first; the first header instead clears
				// firstParagraph here, after its own output is complete.
				if (!firstParagraph) {
					marked.append(TAG_STRINGS[6]);
				} else {
					firstParagraph = false;
				}
				marked.append(TAG_STRINGS[16]);
			} // end of branch based on true leaf
		} // end of loop over elements to end of area of interest

		// Appended when at least one leaf or matching paragraph was visited, even if every leaf
		// held no text.
		if (!lastParagraph) {
			marked.append(TAG_STRINGS[15]);
		}
		return marked.toString();
	}

	/**
	 * Converts markup into a styled document.
	 * 
	 * @param styledoc A styled document to add the markup to.
	 * @param markup The markup to parse.
	 * @param referenceRefs Collection that receives the anchors found, may be null.
	 */
	public static void fromMarkup(
		StyledDocument styledoc,
		String markup,
		Collection referenceRefs) {
		// Reads sizes as point values and turns entities in the text back into characters.
		fromMarkup(styledoc, markup, referenceRefs, false, true);
	}

	/**
	 * Converts markup into a styled document.
	 * 
	 * @param styledoc A styled document to add the markup to.
	 * @param markup The markup to parse.
	 * @param referenceRefs Collection that receives the anchors found, may be null.
	 * @param legacy True to map html size levels to point sizes.
	 * @param unescape True to replace entities in the text by their characters.
	 */
	public static void fromMarkup(
		StyledDocument styledoc,
		String markup,
		Collection referenceRefs,
		boolean legacy,
		boolean unescape) {
		// Null or empty markup returns at once: the document is untouched and nothing is added to
		// referenceRefs.
		if (markup == null || markup.equals(""))
			return;

		StringReader stream = new StringReader(markup);
		Color color = null;
		// Offset where the next piece goes; it starts at 0 whatever the document already holds, so
		// parsed content is inserted from the start of the document.
		int current = 0;
		int paragraphStart = 0; // saves start of span while spans are parsed.
		int alignStart = 0; // saves start of paragraph for its alignment

		// Span state lives outside the loop, so size, family and foreground carry over from one
		// span to the next until a later span sets them again.
		int size = DEFAULT_SIZE;
		int attributeEnd = 3;
		String attribute = null;
		String family = DEFAULT_FAMILY;
		Color foreground = DEFAULT_COLOR;
		// One mutable set serves the whole parse: each tag changes it and every later insertText
		// uses it, so a style stays on until an end tag or a new span changes it.
		SimpleAttributeSet attrs = new SimpleAttributeSet();

		XmlTagParser tag = null;
		try {
			// Each pass reads the text up to the next tag, inserts it, then handles the tag. A
			// continue in a do-while jumps to the while test, so a null tag ends the loop after
			// its trailing text has been inserted.
			do {
				StringBuffer text = new StringBuffer();
				tag = MarkupParser.readTextInto(text, stream);
				// insertText returns the number of characters it inserted, which moves the offset
				// on for the next piece.
				current += insertText(styledoc, text.toString(), attrs, current, unescape);

				if (tag == null) {
					continue;
				}

				// A break inserts a literal newline with the current attributes and moves the
				// offset by one.
				if (tag.getText().equals(TAG_BREAK)) {
					styledoc.insertString(current, "\n", attrs);
					current++;
					continue;
				} else if (tag.getText().equals("")) {
					// A start tag turns the flag on and its end tag turns it off, since the flag
					// is set to the negation of isEndTag.
					setItalic(!tag.isEndTag(), attrs);
					continue;
				} else if (tag.getText().equals("")) {
					setBold(!tag.isEndTag(), attrs);
					continue;
				} else if (tag.getText().equals("")) {
					setUnderline(!tag.isEndTag(), attrs);
					continue;
				} else if (tag.getText().equals("")) {
					// applyTag sets or removes the anchor attribute and records new anchors in
					// referenceRefs.
					applyTag(tag, referenceRefs, attrs);
					continue;
				} else if (tag.getText().equals(TAG_SPAN)) {
					// An opening span updates the running attributes; a closing span sets
					// paragraph attributes over the text it enclosed.
					if (!tag.isEndTag()) {
						try {
							// A size that is not a number makes parseInt throw, which skips the
							// family and colour handling below in the same try; paragraphStart is
							// still recorded after the catch.
							String sizeText = tag.getAttribute(ATTR_SIZE);
							if (sizeText != null) {
								// With legacy set a size of "5" becomes 18 pt through the tables;
								// without it "5" stays 5 pt.
								size = toPointSize(Integer.parseInt(sizeText), legacy);
							}
							String fontFamily = tag.getAttribute(ATTR_FAMILY);
							if (fontFamily != null) {
								family = fontFamily;
							}
							if (tag.getAttribute(ATTR_COLOR) != null) {
								// color is declared outside the loop, so a span without a colour
								// attribute keeps the value from an earlier span.
								color = XmlUtils.parseColor(tag.getAttribute(ATTR_COLOR));
							}
							// an unset or unparsable color keeps the previous one
							if (color == null) {
								color = foreground;
							} else {
								foreground = color;
							}
							// The resolved size, family and colour are written into the shared
							// set, so they apply to all text inserted until the next span changes
							// them.
							if (size != 0) {
								setSize(size, attrs);
							}
							if (family != null) {
								setFamily(family, attrs);
							}
							if (color != null) {
								setForeground(color, attrs);
							}
						} catch (NumberFormatException e) {
						}
						// Start of the span's text, read back when the span closes.
						paragraphStart = current;
					} else { // closing tag in region
						// A span opened at offset 5 and closed at 9 gives 8, which is not below 5,
						// so paragraph attributes are set; one opened and closed at 5 gives 4 and
						// is skipped, so the span must have held at least one character.
						attributeEnd = current - 1;
						if (attributeEnd >= paragraphStart) {
							SimpleAttributeSet paragraph = new SimpleAttributeSet();
							// The paragraph FontSize is reset to the default whatever size the
							// span set; passing false merges it into the existing paragraph
							// attributes rather than replacing them.
							setFontSize(DEFAULT_SIZE, paragraph);
							styledoc.setParagraphAttributes(
								paragraphStart,
								attributeEnd,
								paragraph,
								false);
						} // end of nonzero length of paragraph
					} // end of cases of opening vs. closing span
					continue;
				} else if (tag.getText().equals("")) {
					// The alignment attribute is kept until the paragraph closes and applied only
					// then.
					if (!tag.isEndTag()) {
						try {
							attribute = tag.getAttribute(ATTR_ALIGN);
						} catch (NumberFormatException e) {
						}
						// A paragraph opened at offset 10 records 11, one past the position
						// reached when the tag was read.
						alignStart = current + 1;
					} else { // closing tag in region
						// At the close the alignment name is mapped to a StyleConstants value, any
						// unrecognised name giving ALIGN_LEFT; with no attribute at all nothing is
						// applied.
						attributeEnd = current;

						SimpleAttributeSet paragraph = new SimpleAttributeSet();
						if (attribute != null) {
							if (attribute.equals(ALIGN_CENTER)) {
								setAlignment(new Integer(StyleConstants.ALIGN_CENTER), paragraph);
							} else if (attribute.equals(ALIGN_RIGHT)) {
								setAlignment(new Integer(StyleConstants.ALIGN_RIGHT), paragraph);
							} else if (attribute.equals(ALIGN_JUSTIFIED)) {
								setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED), paragraph);
							} else {
								setAlignment(new Integer(StyleConstants.ALIGN_LEFT), paragraph);
							}
							// false merges the alignment into the paragraph's attributes, so a
							// FontSize set by a span closing earlier is kept.
							styledoc.setParagraphAttributes(
								alignStart,
								attributeEnd,
								paragraph,
								false);
						} // non-null attribute		
					} // end of cases of opening vs. closing paragraph
					continue;
				} // end of cases of document tag
			} while (tag != null);
		} catch (IOException e) {
			// Read or insert failures go to the shared ExceptionHandler and end the parse; text
			// inserted up to that point stays in the document.
			ExceptionHandler.getInstance().reportException(e);
		} catch (BadLocationException e) {
			ExceptionHandler.getInstance().reportException(e);
		}

	} // end of fromMarkup method

	/**
	 * Maps each whitespace character to a space, optionally unescapes entities, inserts the result
	 * at offset with attrs and returns its length so the caller can move its offset.
	 */
	private static int insertText(
		StyledDocument styledoc, String text, 
		AttributeSet attrs, int offset,
		boolean unescape ) {
		StringBuffer plain = new StringBuffer();
		boolean lastWasSpace = false, isSpace = false;

		try {
			// Looks at the last character of the whole document, not the character before offset,
			// to decide whether leading whitespace in this piece is dropped.
			if (styledoc.getLength() > 0) {
				lastWasSpace =
					styledoc.getText(styledoc.getLength() - 1, 1).equals(" ");
			}
		} catch (BadLocationException e) {
			LOG.error(TAG_STRINGS[0], e);
		}

		for (int i = 0; i < text.length(); i++) {
			char next = text.charAt(i);
			// Character.isWhitespace counts tab, newline and other separators, each of which
			// becomes a single space here.
			isSpace = Character.isWhitespace(next);
			if (isSpace) {
				// lastWasSpace is only cleared by a non-space, so whitespace is dropped only at
				// the start of the piece while the document ends in a space: with the document
				// ending "x " the text "\t\nab c" inserts "ab c", while "a\t\tb" after a non-space
				// inserts "a  b" with two spaces.
				if (!lastWasSpace) {
					plain.append(" ");
				}
			} else {
				plain.append(next);
				lastWasSpace = false;
			}
		}

		String value = null;
		// Unescaping runs after the whitespace step, so an entity standing for a tab or newline
		// stays that character instead of becoming a space.
		if ( unescape ) {
			value = unescapeText( plain.toString() );
		} else {
			value = plain.toString();
		}
		
		try {
			styledoc.insertString(offset, value, attrs);
		} catch (BadLocationException e) {
			LOG.error(TAG_STRINGS[0], e);
		}
		// The returned count is the length actually handed to insertString, which fromMarkup adds
		// to its offset.
		return value != null ? value.length() : 0;
	} // end of insertText method

	/**
	 * Each setter stores its value under the StyleConstants key; false is stored explicitly, so an
	 * end tag overrides an earlier true in the running set rather than removing the key.
	 */
	private static void setItalic(boolean enabled, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(enabled));
	}

	private static void setBold(boolean enabled, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(enabled));
	}

	private static void setUnderline(boolean enabled, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(enabled));
	}

	private static void setSize(int size, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
	}

	/**
	 * FontSize is a paragraph key, unlike the character Size stored by setSize; toMarkup reads
	 * FontSize for paragraph headers and Size for runs.
	 */
	private static void setFontSize(int size, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.ParagraphConstants.FontSize, new Integer(size));
	}

	private static void setFamily(String family, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.CharacterConstants.Family, family);
	}

	private static void setForeground(Color color, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.ColorConstants.Foreground, color);
	}

	/**
	 * Alignment is a paragraph key and is only applied through setParagraphAttributes, never to
	 * the running character set.
	 */
	private static void setAlignment(Integer alignment, SimpleAttributeSet attributes) {
		attributes.addAttribute(StyleConstants.ParagraphConstants.Alignment, alignment);
	}

	/**
	 * Reads the value stored under DualPortItem.label; any other type stored under that key would
	 * make the cast throw ClassCastException.
	 */
	private static DualPortItem getAnchor(AttributeSet attributes) {
		DualPortItem vref =  (DualPortItem) attributes.getAttribute(
				DualPortItem.label);
		return vref != null ? vref : (DualPortItem) null;	
	}

	private static void applyTag(XmlTagParser tag, Collection listRefs, SimpleAttributeSet attributes) {
		// A start tag creates an anchor and attaches it to the running attributes; an end tag
		// detaches it.
		if (!tag.isEndTag()) {
			LOG.debug(TAG_STRINGS[4]);
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric index;
			// fromMarkup catches only IOException and BadLocationException, so it reaches the
			// caller.
			int index = Integer.parseInt(tag.getAttribute(TAG_STRINGS[3]));

			// The item carries only its index, the value toMarkup writes back out; the same object
			// goes into the caller's collection and into the attributes.
			DualPortItem vref = new DualPortItem();
			vref.setIndex(index);

			if (listRefs != null) {
				listRefs.add(vref);
			}

			// Stays in the running set, so every piece inserted until the end tag carries this
			// anchor.
			attributes.addAttribute(DualPortItem.label, vref);
		} else {
			LOG.debug(TAG_STRINGS[2]);
			// Text inserted after the end tag carries no anchor.
			attributes.removeAttribute(DualPortItem.label);
		}
	}

	/**
	 * Appends each line of stext escaped, with the line terminators dropped by readLine.
	 */
	private static void appendEscapedLines(String stext, StringBuffer markup) {
		StringReader stream = null;
		BufferedReader reader = null;

		try {
			stream = new StringReader(stext);
			reader = new BufferedReader(stream);
			String line;
			while ((line = reader.readLine()) != null) {
				markup.append(escapeText(line));
			}
		} catch (IOException e) {
			LOG.error(TAG_STRINGS[1], e);
		} finally {
			// Both readers are closed whether or not reading failed; StreamUtils.closeQuietly is
			// used so a close failure does not escape this method.
			StreamUtils.closeQuietly(reader);
			StreamUtils.closeQuietly(stream);
		}
	}

	/**
	 * Escapes character by character, so a character without a map entry is copied unchanged.
	 */
	private static String escapeText(String stext) {
		StringBuffer markup = new StringBuffer();
		for (int i = 0; i < stext.length(); i++) {
			markup.append(escapeChar(stext.charAt(i)));
		}
		return markup.toString();
	}

	/**
	 * Replaces each ampersand-introduced entity that ends in a semicolon with its character and
	 * copies any other text unchanged.
	 */
	private static String unescapeText(String etext) {
		StringBuffer markup = new StringBuffer();
		for (int i = 0; i < etext.length(); i++) {
			char test = etext.charAt(i);
			String escaped = null;
			// collect the characters after '&' up to a terminating ';'
			if (test == '&') {
				// Remembered so that a sequence with no terminating semicolon can be re-read as
				// plain text.
				int startAmp = i;
				StringBuffer entity = new StringBuffer("");
				while( ( test != ';' ) 
						&& ( test != '<' ) && ( i <= ( startAmp + 8 ) ) && ( i + 1 < etext.length() ) ) {
					test = etext.charAt(++i);
					entity.append(new Character(test).toString());
				}
				// For "&ab;c" the collected text is "ab;", it is looked up, and the loop resumes
				// at 'c'.
				if ( test == ';' ) {
					escaped = findEntityName(entity.toString());
				} else {
					// No semicolon was found: only the ampersand is written and i returns to it,
					// so the characters after it are copied as plain text on the next passes; "&ab
					// c" comes out as "&ab c".
					escaped = new Character('&').toString();
					i = startAmp;
				}
			} else {
				escaped = new Character(test).toString();
			}
			markup.append(escaped);
		}
		return markup.toString();
	}

	/**
	 * Linear search over every map value per entity, returning the key whose value equals the
	 * collected text; if two keys shared a value, HashMap iteration order would decide which is
	 * returned.
	 */
	private static String findEntityName(String unescaped) {
		for (Iterator it = ENTITY_TO_CHAR.keySet().iterator(); it.hasNext();) {
			String next = (String) it.next();
			if (ENTITY_TO_CHAR.get(next).equals(unescaped)) {
				return next;
			}
		}

		// Checked only when the main map has no match.
		for (Iterator it = SPACE_ENTITY.keySet().iterator(); it.hasNext();) {
			String next = (String) it.next();
			if (SPACE_ENTITY.get(next).equals(unescaped)) {
				return next;
			}
		}
		// Null when neither map holds the text.
		return null;
	}

	/**
	 * Returns the map's replacement for the character, or the character itself when it has none.
	 */
	private static String escapeChar(char original) {
		String raw = new Character(original).toString();
		String escaped = (String) ENTITY_TO_CHAR.get(raw);
		if (escaped == null)
			return raw;
		return escaped;
	}

	private static String getLeafText(
		StyledDocument styledoc,
		int attrStart,
		int attrEnd) {
		// Left as the empty string if the read fails, so a failed read makes the leaf write
		// nothing.
		String text = "";
		try {
			// getText takes an offset and a length, so the length is attrEnd minus attrStart.
			text = styledoc.getText(attrStart, attrEnd - attrStart);
		} catch (BadLocationException e) {
			LOG.error(
				TAG_STRINGS[18]
					+ attrStart
					+ TAG_STRINGS[19]
					+ attrEnd,
				e);
		}
		return text;
	} // end of getLeafText method

	/**
	 * Missing style flags read as false, so a run with no Italic, Bold or Underline attribute
	 * writes none of those entries.
	 */
	private static boolean isItalic(AttributeSet attrs) {
		Boolean value =
			(Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Italic);
		return value != null ? value.booleanValue() : false;
	}

	private static boolean isBold(AttributeSet attrs) {
		Boolean value =
			(Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Bold);
		return value != null ? value.booleanValue() : false;
	}

	private static boolean isUnderline(AttributeSet attrs) {
		Boolean value =
			(Boolean) attrs.getAttribute(StyleConstants.CharacterConstants.Underline);
		return value != null ? value.booleanValue() : false;
	}

	/**
	 * Reads the character Size key used for runs; a missing value gives DEFAULT_SIZE.
	 */
	private static int getSize(AttributeSet attrs) {
		Integer value =
			(Integer) attrs.getAttribute(StyleConstants.CharacterConstants.Size);
		return value == null ? DEFAULT_SIZE : value.intValue();
	}

	/**
	 * Reads the paragraph FontSize key written by setFontSize; a missing value gives DEFAULT_SIZE.
	 */
	private static int getFontSize(AttributeSet attrs) {
		Integer value =
			(Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.FontSize);
		return value == null ? DEFAULT_SIZE : value.intValue();
	}

	private static String getFamily(AttributeSet attrs) {
		String value =
			(String) attrs.getAttribute(StyleConstants.CharacterConstants.Family);
		return value == null ? DEFAULT_FAMILY : value;
	}

	private static Color getForeground(AttributeSet attrs) {
		Color value =
			(Color) attrs.getAttribute(StyleConstants.ColorConstants.Foreground);
		return value == null ? DEFAULT_COLOR : value;
	}

	/**
	 * A missing Alignment gives DEFAULT_ALIGN, which toMarkup writes as ALIGN_LEFT.
	 */
	private static int getAlignment(AttributeSet attrs) {
		Integer value =
			(Integer) attrs.getAttribute(StyleConstants.ParagraphConstants.Alignment);
		return value == null ? DEFAULT_ALIGN : value.intValue();
	}

	// legacy mode maps html size levels to point sizes
	private static int toPointSize(int level, boolean legacy) {
		// Levels 1 to 7 map through the tables, so 3 gives 12 pt and 7 gives 36 pt.
		if (legacy) {
			if (level > 0 && indexOfValue(HTML_SIZES, level) >= 0) {
				return POINT_SIZES[indexOfValue(HTML_SIZES, level)];
			} else if (level > 0) {
				return HTML_MIN_SIZE + (level - 1) * 2;
			}
			// Levels of zero or less give HTML_MIN_SIZE, 8 pt.
			return HTML_MIN_SIZE;
		} else {
			// Without legacy, positive values pass through unchanged and others become
			// DEFAULT_SIZE.
			if (level > 0) {
				return level;
			} // end of legal level returned directly
			return DEFAULT_SIZE;
		}
	}

	private static int toHtmlLevel(int ptSize, boolean legacy) {
		if (legacy) {
			// Sizes present in the table map back to their level, so 14 pt gives level 4.
			if (ptSize >= HTML_MIN_SIZE && indexOfValue(POINT_SIZES, ptSize) >= 0) {
				return HTML_SIZES[indexOfValue(POINT_SIZES, ptSize)];
			} else if (ptSize >= HTML_MIN_SIZE) {
				// Other sizes from 8 up use integer division: 16 pt gives (16 - 8) / 2 + 1 = 5, 20
				// pt gives 7, 9 pt gives 1; 16 pt therefore comes back from toPointSize as 18 pt.
				return (ptSize - HTML_MIN_SIZE) / 2 + 1;
			}
			// Sizes below HTML_MIN_SIZE, including zero and negatives, give level 1.
			return 1;
		} else {
			// Without legacy, positive sizes are written as they stand and others become
			// DEFAULT_LEVEL.
			if (ptSize > 0) {
				return ptSize;
			} // end of returned legal level return		
			return DEFAULT_LEVEL;
		}
	} // end of method

	/**
	 * Linear search returning the first index holding value, or -1 when the array is null, empty
	 * or lacks it.
	 */
	private static int indexOfValue(int[] values, int value) {
		if (values == null || values.length == 0) {
			return -1;
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return i;
			}
		}
		return -1;
	}

	private static char[] stringToChars(String text ) {
		// toCharArray returns a new array, so the in-place changes here and in charsToString do
		// not affect the string passed in.
		char[] literal = text.toCharArray();
		// Only one-character arrays are changed, by XOR with 7; charsToString then XORs index 0
		// with 9, so such a character ends up XORed with 14 overall.
		if ( literal.length == 1 ) {
			literal[0]^=7;
		}
		return literal;
	}

	private static String charsToString(char[] encoded) {
		char[] decoded = encoded;

		// xor every character with a key chosen by its position
		for ( int smash=0, target=decoded.length; target > smash; smash++) {
			// Key chosen by position modulo 5, cycling 9, 32, 7, 91, 7: index 6 uses 32 and index
			// 8 uses 91.
			int key;
			switch (smash % 5) {
				case 0:
					key = 9;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 7;
					break;
			}
			// The array is changed in place and then wrapped in a new String.
			decoded[smash] = (char) (decoded[smash] ^ key);
		}

		// The result is interned, so equal results share one String instance.
		return new String( decoded ).intern();
	}
	
} // end of RichTextConverter
