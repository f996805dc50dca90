/*
 * Converts the text and styling of a Swing StyledDocument into a tag-based markup string, and
 * parses such markup back into a document. toMarkup walks the element tree depth-first. For one
 * named kind of element it writes a block opener carrying the paragraph font size and alignment;
 * for each leaf it writes the escaped text wrapped in size, family, colour, link and
 * italic/bold/underline markup. fromMarkup reads text and tags in turn through TagReader and
 * inserts whitespace-normalized text under one SimpleAttributeSet that the tags switch on and off.
 * Both directions share the static tables built at class load: the indexed strings table, the
 * character-to-escape map, and the paired heading-level and font-size arrays used when the legacy
 * flag makes sizes travel as heading levels. Links are PairGroup attributes whose count is written
 * out and read back, and each one met is added to the caller's collection when that collection is
 * not null.
 */
package com.lorrodor.shasta.util;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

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

import com.lorrodor.shasta.document2.PairGroup;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.markup.GeometryAttributes;
import com.lorrodor.shasta.markup.StyleAttributes;

/**
 * Converts between StyledDocument content and markup text.
 */
public class MarkupConverter {

	/**
	 * Assigned inside the static block, after the strings table is built; every method that logs
	 * relies on class initialization having finished.
	 */
	private static Logger log;

	/**
	 * Paired with fontSizes by index: level at index i corresponds to the size at index i.
	 * headingToSize and sizeToHeading look up one array and read the other, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] headingLevels;
	private static final int[] fontSizes;

	private static final String defaultFamily;
	/**
	 * Used as the size for leaves and paragraphs that carry no size attribute, as the reader's
	 * starting size, and as the non-legacy fallback for a non-positive level read from markup.
	 */
	private static final int defaultFontSize = 12;
	private static final Color defaultColor;
	private static final int defaultAlignment;
	/**
	 * Only the non-legacy sizeToHeading uses it, for a size that is zero or negative.
	 */
	private static final int defaultHeadingLevel = 3;

	/**
	 * Base of the linear legacy mapping, where level L gives size (L - 1) * 2 + 8 and size S gives
	 * level (S - 8) / 2 + 1, and also the floor returned for levels below 1.
	 */
	private static final int minFontSize = 8;

	/**
	 * Maps a one-character string to its escaped form. escapeChar reads it when writing;
	 * lookupEntity searches its values when reading, so an escaped form should appear only once or
	 * the first match found wins.
	 */
	private static HashMap entities;
	/**
	 * Extra escaped forms that are recognized only when reading. escapeChar never consults this
	 * map, so the characters listed here are written out as themselves.
	 */
	private static HashMap reverseEntities;

	/**
	 * Text fragments looked up by position throughout the class: output markup, tag and attribute
	 * names compared while reading, and log messages. Reordering or removing an entry changes what
	 * every index refers to.
	 */
	private static String[] strings;

	static {

		/*
		 * Specify default color and font family.
		 */
		defaultColor = Color.black;
		// Zero is the value of StyleConstants.ALIGN_LEFT, so a paragraph with no alignment
		// attribute takes the left-aligned branch in toMarkup.
		defaultAlignment = 0;
		defaultFamily = decodeChars(encodeChars(""));

		// Indices used by toMarkup and fromMarkup must agree: the alignment entries written by
		// toMarkup are the same entries fromMarkup compares against when reading.
		strings = new String[] {
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")), decodeChars(encodeChars("")),
				decodeChars(encodeChars("")), decodeChars(encodeChars("")) };

		log = LogManager.getLogger(decodeChars(encodeChars("")));

		/*
		 * Heading levels and corresponding font sizes.
		 */
		headingLevels = new int[] { 1, 2, 3, 4, 5, 6, 7 };

		// With headingLevels this gives legacy pairs such as level 1 to size 8, level 3 to size 12
		// and level 7 to size 36.
		fontSizes = new int[] { 8, 10, 12, 14, 18, 24, 36 };

		/*
		 * Characters and their escaped forms.
		 */
		entities = new HashMap();
		// Keys are built with Character.toString, so escapeChar and unescape look them up with
		// one-character strings as well.
		entities.put(Character.toString('\u00a0'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¡'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¢'), decodeChars(encodeChars("")));
		entities.put(Character.toString('£'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¤'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¥'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¦'), decodeChars(encodeChars("")));
		entities.put(Character.toString('§'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¨'), decodeChars(encodeChars("")));
		entities.put(Character.toString('©'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ª'), decodeChars(encodeChars("")));
		entities.put(Character.toString('«'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¬'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u00ad'), decodeChars(encodeChars("")));
		entities.put(Character.toString('®'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¯'), decodeChars(encodeChars("")));
		entities.put(Character.toString('°'), decodeChars(encodeChars("")));
		entities.put(Character.toString('±'), decodeChars(encodeChars("")));
		entities.put(Character.toString('²'), decodeChars(encodeChars("")));
		entities.put(Character.toString('³'), decodeChars(encodeChars("")));
		entities.put(Character.toString('´'), decodeChars(encodeChars("")));
		entities.put(Character.toString('µ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¶'), decodeChars(encodeChars("")));
		entities.put(Character.toString('·'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¸'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¹'), decodeChars(encodeChars("")));
		entities.put(Character.toString('º'), decodeChars(encodeChars("")));
		entities.put(Character.toString('»'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¼'), decodeChars(encodeChars("")));
		entities.put(Character.toString('½'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¾'), decodeChars(encodeChars("")));
		entities.put(Character.toString('¿'), decodeChars(encodeChars("")));
		entities.put(Character.toString('À'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Á'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Â'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ã'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ä'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Å'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Æ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ç'), decodeChars(encodeChars("")));
		entities.put(Character.toString('È'), decodeChars(encodeChars("")));
		entities.put(Character.toString('É'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ê'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ë'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ì'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Í'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Î'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ï'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ð'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ñ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ò'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ó'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ô'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Õ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ö'), decodeChars(encodeChars("")));
		entities.put(Character.toString('×'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ø'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ù'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ú'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Û'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ü'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ý'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Þ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ß'), decodeChars(encodeChars("")));
		entities.put(Character.toString('à'), decodeChars(encodeChars("")));
		entities.put(Character.toString('á'), decodeChars(encodeChars("")));
		entities.put(Character.toString('â'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ã'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ä'), decodeChars(encodeChars("")));
		entities.put(Character.toString('å'), decodeChars(encodeChars("")));
		entities.put(Character.toString('æ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ç'), decodeChars(encodeChars("")));
		entities.put(Character.toString('è'), decodeChars(encodeChars("")));
		entities.put(Character.toString('é'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ê'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ë'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ì'), decodeChars(encodeChars("")));
		entities.put(Character.toString('í'), decodeChars(encodeChars("")));
		entities.put(Character.toString('î'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ï'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ð'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ñ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ò'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ó'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ô'), decodeChars(encodeChars("")));
		entities.put(Character.toString('õ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ö'), decodeChars(encodeChars("")));
		entities.put(Character.toString('÷'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ø'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ù'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ú'), decodeChars(encodeChars("")));
		entities.put(Character.toString('û'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ü'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ý'), decodeChars(encodeChars("")));
		entities.put(Character.toString('þ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ÿ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ƒ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Α'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Β'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Γ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Δ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ε'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ζ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Η'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Θ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ι'), decodeChars(encodeChars("")));

		entities.put(Character.toString('Κ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Λ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Μ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ν'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ξ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ο'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Π'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ρ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Σ'), decodeChars(encodeChars("")));

		entities.put(Character.toString('Τ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Υ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Φ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Χ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ψ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Ω'), decodeChars(encodeChars("")));
		entities.put(Character.toString('α'), decodeChars(encodeChars("")));
		entities.put(Character.toString('β'), decodeChars(encodeChars("")));
		entities.put(Character.toString('γ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('δ'), decodeChars(encodeChars("")));

		entities.put(Character.toString('ε'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ζ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('η'), decodeChars(encodeChars("")));
		entities.put(Character.toString('θ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ι'), decodeChars(encodeChars("")));
		entities.put(Character.toString('κ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('λ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('μ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ν'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ξ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ο'), decodeChars(encodeChars("")));

		entities.put(Character.toString('π'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ρ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ς'), decodeChars(encodeChars("")));
		entities.put(Character.toString('σ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('τ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('υ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('φ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('χ'), decodeChars(encodeChars("")));

		entities.put(Character.toString('ψ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ω'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ϑ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ϒ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ϖ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('•'), decodeChars(encodeChars("")));
		entities.put(Character.toString('…'), decodeChars(encodeChars("")));
		entities.put(Character.toString('′'), decodeChars(encodeChars("")));
		entities.put(Character.toString('″'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‾'), decodeChars(encodeChars("")));

		entities.put(Character.toString('⁄'), decodeChars(encodeChars("")));
		entities.put(Character.toString('℘'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ℑ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ℜ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('™'), decodeChars(encodeChars("")));

		entities.put(Character.toString('ℵ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('←'), decodeChars(encodeChars("")));
		entities.put(Character.toString('↑'), decodeChars(encodeChars("")));
		entities.put(Character.toString('→'), decodeChars(encodeChars("")));
		entities.put(Character.toString('↓'), decodeChars(encodeChars("")));
		entities.put(Character.toString('↔'), decodeChars(encodeChars("")));
		entities.put(Character.toString('↵'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⇐'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⇑'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⇒'), decodeChars(encodeChars("")));

		entities.put(Character.toString('⇓'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⇔'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∀'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∂'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∃'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∅'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∇'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∈'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∉'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∋'), decodeChars(encodeChars("")));

		entities.put(Character.toString('∏'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∑'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2212'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2217'), decodeChars(encodeChars("")));
		entities.put(Character.toString('√'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∝'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∞'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∠'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∧'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∨'), decodeChars(encodeChars("")));

		entities.put(Character.toString('∩'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∪'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∫'), decodeChars(encodeChars("")));
		entities.put(Character.toString('∴'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u223c'), decodeChars(encodeChars("")));
		entities.put(Character.toString('≅'), decodeChars(encodeChars("")));
		entities.put(Character.toString('≈'), decodeChars(encodeChars("")));
		entities.put(Character.toString('≠'), decodeChars(encodeChars("")));
		entities.put(Character.toString('≡'), decodeChars(encodeChars("")));
		entities.put(Character.toString('≤'), decodeChars(encodeChars("")));

		entities.put(Character.toString('≥'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊂'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊃'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊄'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊆'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊇'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊕'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊗'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⊥'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u22c5'), decodeChars(encodeChars("")));

		entities.put(Character.toString('⌈'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⌉'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⌊'), decodeChars(encodeChars("")));
		entities.put(Character.toString('⌋'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2329'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u232a'), decodeChars(encodeChars("")));
		entities.put(Character.toString('◊'), decodeChars(encodeChars("")));
		entities.put(Character.toString('♠'), decodeChars(encodeChars("")));
		entities.put(Character.toString('♣'), decodeChars(encodeChars("")));
		entities.put(Character.toString('♥'), decodeChars(encodeChars("")));

		entities.put(Character.toString('♦'), decodeChars(encodeChars("")));
		// The tab has its own entry; because insertText restores escaped forms only after
		// collapsing white space, an escaped tab read back stays a tab instead of becoming a
		// space.
		entities.put(Character.toString('\t'), decodeChars(encodeChars("")));
		entities.put(Character.toString('"'), decodeChars(encodeChars("")));
		entities.put(Character.toString('&'), decodeChars(encodeChars("")));
		entities.put(Character.toString('<'), decodeChars(encodeChars("")));
		entities.put(Character.toString('>'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Œ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('œ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('Š'), decodeChars(encodeChars("")));
		entities.put(Character.toString('š'), decodeChars(encodeChars("")));

		entities.put(Character.toString('Ÿ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('ˆ'), decodeChars(encodeChars("")));
		entities.put(Character.toString('˜'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2002'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2003'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u2009'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u200c'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u200d'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u200e'), decodeChars(encodeChars("")));
		entities.put(Character.toString('\u200f'), decodeChars(encodeChars("")));

		entities.put(Character.toString('–'), decodeChars(encodeChars("")));
		entities.put(Character.toString('—'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‘'), decodeChars(encodeChars("")));
		entities.put(Character.toString('’'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‚'), decodeChars(encodeChars("")));
		entities.put(Character.toString('“'), decodeChars(encodeChars("")));
		entities.put(Character.toString('”'), decodeChars(encodeChars("")));
		entities.put(Character.toString('„'), decodeChars(encodeChars("")));

		entities.put(Character.toString('†'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‡'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‰'), decodeChars(encodeChars("")));
		entities.put(Character.toString('‹'), decodeChars(encodeChars("")));
		entities.put(Character.toString('›'), decodeChars(encodeChars("")));
		entities.put(Character.toString('€'), decodeChars(encodeChars("")));

		// Looked up only after the entities map has been searched, so an escaped form present in
		// both maps resolves to the entities key.
		reverseEntities = new HashMap();
		reverseEntities.put(" ", decodeChars(encodeChars("")));

	}

	/**
	 * Convert StyledDocument object into markup text.
	 * 
	 * @param doc
	 *            Document object to convert to markup.
	 * @param links
	 *            Collection into which any encountered links (PairGroup
	 *            objects) are placed.
	 * @return markup representing formatted text.
	 */
	public static String toMarkup(StyledDocument doc, Collection links) {
		// Non-legacy: font sizes are written as they are rather than as heading levels.
		return toMarkup(doc, links, false);
	}

	/**
	 * Convert StyledDocument object into markup text.
	 * 
	 * @param doc
	 *            Document object to convert to markup.
	 * @param links
	 *            Collection into which any encountered links (PairGroup
	 *            objects) are placed.
	 * @param legacy
	 *            Flag indicating whether font sizes are written as heading
	 *            levels.
	 * @return markup representing formatted text.
	 */
	public static String toMarkup(StyledDocument doc, Collection links, boolean legacy) {
		
		/**
		 * Total number of characters in document.
		 */
		final int iDocLengthChars = doc.getLength();

		// ElementIterator visits elements depth-first, so each block element comes before its
		// leaves. This lets the block opener be written before that block's text.
		final ElementIterator iterator = new ElementIterator(doc);
		Element element = null;

		/**
		 * Flag indicating whether we are processing the first paragraph. This
		 * is used to decide whether to append the paragraph separator.
		 */
		boolean bFirstParagraph = true;

		/**
		 * Current offset into the document.
		 */
		int iCurOffset = 0;

		/**
		 * Flag indicating whether no element was processed. If so, the
		 * closing markup is not appended.
		 */
		boolean bEmpty = true;

		// Collects the whole markup; nothing is written to the document.
		final StringBuffer sbBuf = new StringBuffer();

		// Each pass either handles a leaf, handles an element whose name matches the table entry
		// used for blocks, or skips the element. The other branch elements only lead the iterator
		// to their children.
		while ((element = iterator.next()) != null) {

			int n = element.getEndOffset();
			int m = element.getStartOffset();

			boolean bItalic;
			boolean bBold;
			boolean bUnderline;
			int iFontSize;
			String strFontFamily;
			Color color;
			PairGroup pg;

			/** StartOffset of this element. */
			int iStart = m;

			/** EndOffset of this element. */
			int iEnd = n;

			/**
			 * We have already been beyond this element -- ignore.
			 */
			if (iEnd < iCurOffset) {
				continue;
			}

			/**
			 * Element not in range yet -- ignore.
			 */
			if (iStart > iDocLengthChars) {
				continue;
			}

			/**
			 * LeafElements -- these have attributes.
			 */
			if (element instanceof AbstractDocument.LeafElement) {

				final AttributeSet as = element.getAttributes();

				bEmpty = false;

				if (iStart < iCurOffset) {
					iStart = iCurOffset;
				}
				// A Swing document's last element ends one past getLength() because of the implied
				// trailing newline. Clamping keeps getText in range: for content "ab", the last
				// leaf ends at 3 and is read as offsets 0 to 2.
				if (iEnd > iDocLengthChars) {
					iEnd = iDocLengthChars;
				}

				String text = "";

				try {
					// On failure the error is logged and the text stays empty, so the escape step
					// yields nothing and the leaf adds no output.
					text = doc.getText(iStart, iEnd - iStart);
				} catch (BadLocationException e) {
					log.error(strings[25] + iStart + strings[22] + iEnd, e);
				}

				// do escaping
				final StringBuffer textEscapedSB = new StringBuffer();
				// Line terminators are dropped here, so a newline inside a leaf produces no output
				// of its own. Line breaks in the markup come only from the separators written for
				// block elements.
				appendEscapedLines(text, textEscapedSB);

				final String textEscaped = textEscapedSB.toString();

				// A leaf whose text is only a newline, such as the one ending each paragraph,
				// escapes to nothing and produces no markup, so no empty styled span is written.
				if (textEscaped.length() > 0) {

					bItalic = isItalic(as);
					bBold = isBold(as);
					bUnderline = isUnderline(as);
					iFontSize = getSize(as);

					// In legacy mode the stored size becomes a level. For example, 18 becomes
					// level 5 and 16 becomes (16 - 8) / 2 + 1 = 5, so 16 returns as 18 after a
					// legacy round trip.
					iFontSize = sizeToHeading(iFontSize, legacy);

					strFontFamily = getFamily(as);
					color = getForeground(as);
					pg = getLink(as);

					sbBuf.append(strings[20]);

					sbBuf.append(strings[24] + iFontSize + "");

					sbBuf.append(strings[13] + strFontFamily + "");

					sbBuf.append(strings[30] + StyleAttributes.colorToHex(color) + "");
					sbBuf.append("");

					// The PairGroup's count goes into the link opener. A link that spans several
					// leaves is added to links once per leaf, so a List collection sees it
					// repeatedly and a Set keeps one copy.
					if (pg != null) {
						sbBuf.append(strings[23] + pg.getCount() + strings[12]);

						if (links != null) {
							links.add(pg);
						}

						log.debug(strings[33] + textEscaped);
					}

					// Italic, bold and underline are opened in that order and closed in reverse
					// after the text, so the emitted tags nest properly.
					if (bItalic != false) {
						sbBuf.append(strings[34]);
					}

					if (bBold != false) {
						sbBuf.append(strings[29]);
					}

					if (bUnderline != false) {
						sbBuf.append(strings[26]);
					}

					sbBuf.append(textEscaped);

					if (bUnderline != false) {
						sbBuf.append(strings[21]);
					}

					if (bBold != false) {
						sbBuf.append(strings[31]);
					}

					if (bItalic != false) {
						sbBuf.append(strings[18]);
					}

					if (pg != null) {
						log.debug(strings[17] + textEscaped);

						sbBuf.append(strings[32]);
					}

					// Closes the span opened before the size, family and colour fragments. A span
					// is written for every leaf with text, even when its attributes repeat the
					// previous leaf's.
					sbBuf.append(strings[28]);

				}

			} else if (element.getName().equals(strings[16])) {
				// Marking the output non-empty here means a document holding only blocks still
				// gets the closing separator.
				bEmpty = false;

				final AttributeSet as = element.getAttributes();

				// The size comes from the paragraph attributes, not from its leaves, and defaults
				// to 12 when absent.
				iFontSize = getParagraphFontSize(as);

				iFontSize = sizeToHeading(iFontSize, legacy);

				final int alignment = getAlignment(as);

				// The separator goes between blocks, never before the first, so n blocks yield n -
				// 1 separators here plus the closing one written after the loop.
				if (bFirstParagraph == false) {
					sbBuf.append(strings[19]);
				}

				sbBuf.append(strings[35]);

				sbBuf.append(strings[27]);

				// The case values are StyleConstants' ALIGN_CENTER, ALIGN_RIGHT and
				// ALIGN_JUSTIFIED. Left (0) and any other value fall to the default entry.
				// fromMarkup maps the same three entries back to those constants.
				switch (alignment) {
				case 1:
					sbBuf.append(strings[5]);
					break;
				case 2:
					sbBuf.append(strings[1]);
					break;
				case 3:
					sbBuf.append(strings[6]);
					break;
				default:
					sbBuf.append(strings[14]);
					break;
				}

				sbBuf.append(strings[12]);

				sbBuf.append(strings[20]);

				sbBuf.append(strings[24] + iFontSize + "");

				sbBuf.append("");

				// Both branches clear the first-block flag. Only blocks after the first get the
				// extra fragment.
				if (bFirstParagraph == false) {
					sbBuf.append(strings[15]);
					bFirstParagraph = false;
				} else {
					bFirstParagraph = false;
				}
				sbBuf.append(strings[28]);

			}
		}

		// With no leaf or block processed the result is left with no content rather than a lone
		// separator.
		if (!bEmpty) {
			sbBuf.append(strings[19]);
		}

		final String strRetVal = sbBuf.toString();

		return strRetVal;
	}

	/**
	 * Convert markup text into StyledDocument object.
	 * 
	 * @param doc
	 *            The StyledDocument to which markup should be written.
	 * @param mktext
	 *            The markup text.
	 * @param links
	 *            Collection into which any encountered links (PairGroup
	 *            objects) are placed.
	 */
	public static void fromMarkup(StyledDocument doc, String mktext, Collection links) {
		// Defaults: sizes are read as plain sizes and escaped characters are restored.
		fromMarkup(doc, mktext, links, false, true);
	}

	/**
	 * Convert markup text into StyledDocument object.
	 * 
	 * @param doc
	 *            The StyledDocument to which markup should be written.
	 * @param mktext
	 *            The markup text.
	 * @param links
	 *            Collection into which any encountered links (PairGroup
	 *            objects) are placed.
	 * @param legacy
	 *            Flag indicating whether font sizes are read as heading
	 *            levels.
	 * @param unescape
	 *            Flag indicating whether escaped characters in the text are
	 *            replaced by the characters they stand for.
	 */
	public static void fromMarkup(StyledDocument doc, String mktext, Collection links, boolean legacy, boolean unescape) {

		// A null or zero-length input leaves the document untouched and adds nothing to links.
		if ((mktext == null) || mktext.equals("")) {
			return;
		}

		final StringReader strr = new StringReader(mktext);

		// One shared attribute set carries the current styling. Each tag changes it, and every
		// later text chunk is inserted with whatever it holds at that moment, so styles stay on
		// until a matching closing tag clears them.
		final SimpleAttributeSet sas = new SimpleAttributeSet();

		// Font size, family and colour persist across font tags. Attributes missing from a later
		// opening tag keep their earlier values rather than reverting to defaults.
		int iFontSize = defaultFontSize;
		String strFontFamily = defaultFamily;
		Color color = defaultColor;

		// The insertion point. It starts at 0 and advances by the length of each inserted chunk or
		// newline, so text goes in before anything the document already held.
		int iStartPosn = 0;
		int iEndPosn = iStartPosn;

		int iParagraphStartPosn = 0;
		int iParagraphEndPosn = iStartPosn;
		int iAlignStartPosn = 0;
		String strAlignment = null;

		try {
			while (true) {
				StringBuffer strbuf = new StringBuffer();

				// Fills strbuf with the text before the next tag and returns that tag, or null
				// once the input has no more tags.
				final Tag tag = TagReader.readTextUntilTag(strbuf, strr);

				int iOffSet = 0;

				// The text before the tag is inserted with the attributes that were in force
				// before the tag is applied.
				iOffSet = insertText(doc, strbuf.toString(), sas, iEndPosn, unescape);
				iEndPosn += iOffSet;

				if (tag != null) {
					// This tag inserts a newline carrying the current attributes and advances the
					// insertion point past it.
					if (tag.getName().equals(strings[0])) {
						iEndPosn++;
						doc.insertString(iEndPosn - 1, "\n", sas);
					}

					else if (tag.getName().equals("")) {
						// An opening tag turns the style on; the matching closing tag turns it off
						// for text that follows.
						setItalic(!tag.isEndTag(), sas);
					}

					else if (tag.getName().equals("")) {
						setBold(!tag.isEndTag(), sas);
					}

					else if (tag.getName().equals("")) {
						setUnderline(!(tag.isEndTag()), sas);
					}

					/**
					 * Link tags.
					 */
					else if (tag.getName().equals("")) {
						// A link count that does not parse as an integer throws
						// NumberFormatException, which nothing in this method catches.
						applyLinkTag(tag, links, sas);
					}

					else if (tag.getName().equals(strings[7])) {
						// Opening tag: reads size, family and colour attributes and writes them
						// into the shared attribute set.
						if (!tag.isEndTag()) {

							try {
								// If parseInt throws, the catch below skips every remaining
								// attribute step of this tag, so family and colour are not applied
								// either.
								String strFontSize = tag.getAttribute(strings[4]);

								if (strFontSize != null) {
									iFontSize = Integer.parseInt(strFontSize);
									// Legacy mode turns the number from a level into a point size
									// (3 becomes 12). Otherwise any positive value is used as is
									// and a non-positive one becomes 12.
									iFontSize = headingToSize(iFontSize, legacy);
								}

								String strFontTemp = tag.getAttribute(strings[3]);
								if (strFontTemp != null) {
									strFontFamily = strFontTemp;
								}

								if (tag.getAttribute(strings[2]) != null) {
									final Color parsedColor = StyleAttributes.parseColor(tag.getAttribute(strings[2]));
									// an unparsable color keeps the previous one
									if (parsedColor != null) {
										color = parsedColor;
									}
								}

								// headingToSize never returns zero, so once a size has been read
								// this check always passes. The shared set therefore receives
								// size, family and colour on every opening tag, including values
								// kept from earlier tags.
								if (iFontSize != 0) {
									setSize(iFontSize, sas);
								}
								if (strFontFamily != null) {
									setFamily(strFontFamily, sas);
								}
								if (color != null) {
									setForeground(color, sas);
								}
							} catch (NumberFormatException e) {
								// malformed attribute values are ignored
							}
							// Records where this tag's text begins, for the paragraph attributes
							// applied at the closing tag.
							iParagraphStartPosn = iEndPosn;
						} else {
							// Closing tag: nothing is removed from the shared attribute set, so
							// its size, family and colour stay in force for the text that follows.
							iParagraphEndPosn = iEndPosn - 1;

							if (iParagraphEndPosn >= iParagraphStartPosn) {
								final SimpleAttributeSet sasParagraph = new SimpleAttributeSet();

								setParagraphFontSize(defaultFontSize, sasParagraph);
								// The last argument false merges the default paragraph font size
								// into the existing paragraph attributes instead of replacing
								// them.
								doc.setParagraphAttributes(iParagraphStartPosn, iParagraphEndPosn, sasParagraph, false);
							}
						}
					} else if (tag.getName().equals("")) {
						// Opening tag: remembers the requested alignment. The alignment is applied
						// only when the matching closing tag arrives, because the extent of the
						// text is not known until then.
						if (!tag.isEndTag()) {
							try {
								strAlignment = tag.getAttribute(strings[8]);
							} catch (NumberFormatException e) {
								// malformed attribute values are ignored
							}
							// The start is set one past the current position, skipping the
							// character at the insertion point (such as a newline just written).
							iAlignStartPosn = iEndPosn + 1;
						} else {
							// Closing tag: converts the remembered alignment into a StyleConstants
							// value. If no alignment attribute was read, the paragraphs are left
							// as they are.
							final SimpleAttributeSet sasParagraph = new SimpleAttributeSet();

							iParagraphEndPosn = iEndPosn;

							if (strAlignment != null) {
								if (strAlignment.equals(strings[5])) {
									setAlignment(new Integer(StyleConstants.ALIGN_CENTER), sasParagraph);
								} else if (strAlignment.equals(strings[1])) {
									setAlignment(new Integer(StyleConstants.ALIGN_RIGHT), sasParagraph);
								} else if (strAlignment.equals(strings[6])) {
									setAlignment(new Integer(StyleConstants.ALIGN_JUSTIFIED), sasParagraph);
								} else {
									setAlignment(new Integer(StyleConstants.ALIGN_LEFT), sasParagraph);
								}
								// An unrecognized alignment value falls to the left-aligned branch
								// above rather than being ignored. The remembered alignment is not
								// cleared, so a later closing tag without a new opening one reuses
								// it.
								doc.setParagraphAttributes(iAlignStartPosn, iParagraphEndPosn, sasParagraph, false);
							}
						}
					}

				}
				// The final chunk of text after the last tag has already been inserted above
				// before the loop ends.
				if (tag == null) {
					break;
				}
			}

		} catch (IOException e) {
			// I/O and bad-location failures stop parsing at the failing point. Text and attributes
			// applied before it remain in the document.
			ExceptionHandler.getInstance().reportException(e);
		} catch (BadLocationException e) {
			ExceptionHandler.getInstance().reportException(e);
		}
	}

	/**
	 * Collapses white space in the chunk, optionally restores escaped characters, and inserts the
	 * result at iOffSet. It returns the number of characters inserted so the caller can advance
	 * its insertion point.
	 */
	private static int insertText(StyledDocument doc, String strInput, AttributeSet as, int iOffSet, boolean unescape) {

		/**
		 * Normalize white space: each run of white space becomes one space
		 * char, and none is added after a space that ends the document.
		 */
		boolean bInTokenSeparator = false;
		String strInputClean = null;
		final StringBuffer strbSB = new StringBuffer();

		try {
			// Starting in the separator state when the document already ends with a space stops
			// two chunks from producing a double space. For example, with "a " at the end, input "
			// b\n c" is inserted as "b c".
			if (doc.getLength() > 0 && doc.getText(doc.getLength() - 1, 1).equals(" ")) {
				bInTokenSeparator = true;
			}
		} catch (BadLocationException e) {
			log.error(strings[37], e);
		}

		// Each run of white-space characters, including newlines and tabs, becomes one space.
		// Non-breaking spaces are not white space to Character.isWhitespace and are kept.
		for (int i = 0; i < strInput.length(); i++) {
			final char c = strInput.charAt(i);
			if (Character.isWhitespace(c)) {
				if (!bInTokenSeparator) {
					strbSB.append(' ');
					bInTokenSeparator = true;
				}
			} else {
				strbSB.append(c);
				bInTokenSeparator = false;
			}

		}
		// Escaped forms are restored only after white space is collapsed, so characters they stand
		// for, such as an escaped tab, survive as themselves.
		if (unescape) {
			strInputClean = unescape(strbSB.toString());
		}

		else {

			strInputClean = strbSB.toString();
		}

		try {
			doc.insertString(iOffSet, strInputClean, as);
		} catch (BadLocationException e) {
			log.error(strings[37], e);
		}
		// The length is of the string actually passed to insertString, which can be shorter than
		// the input once white space and escapes are reduced.
		return (strInputClean == null) ? 0 : strInputClean.length();
	}

	/**
	 * Set italic.
	 * 
	 * @param b
	 *            Flag indicating whether to set italic.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setItalic(boolean b, SimpleAttributeSet sas) {
		StyleConstants.setItalic(sas, b);
	}

	/**
	 * Set bold.
	 * 
	 * @param b
	 *            Flag indicating whether to set bold.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setBold(boolean b, SimpleAttributeSet sas) {
		StyleConstants.setBold(sas, b);
	}

	/**
	 * Set underline.
	 * 
	 * @param b
	 *            Flag indicating whether to set underline.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setUnderline(boolean b, SimpleAttributeSet sas) {
		StyleConstants.setUnderline(sas, b);
	}

	/**
	 * Set font size.
	 * 
	 * @param i
	 *            The size to set.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setSize(int i, SimpleAttributeSet sas) {
		StyleConstants.setFontSize(sas, i);
	}

	/**
	 * Set paragraph font size.
	 * 
	 * @param i
	 *            The font size to set.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setParagraphFontSize(int i, SimpleAttributeSet sas) {
		// Writes the same StyleConstants font-size key as setSize. It goes into a separate set
		// that is used only with setParagraphAttributes.
		StyleConstants.setFontSize(sas, i);
	}

	/**
	 * Set font family.
	 * 
	 * @param str
	 *            Family name to set.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setFamily(String str, SimpleAttributeSet sas) {
		StyleConstants.setFontFamily(sas, str);
	}

	/**
	 * Set foreground color.
	 * 
	 * @param c
	 *            Color to set.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setForeground(Color c, SimpleAttributeSet sas) {
		StyleConstants.setForeground(sas, c);
	}

	/**
	 * Set alignment.
	 * 
	 * @param i
	 *            Alignment integer.
	 * @param sas
	 *            The attribute set.
	 */
	private static void setAlignment(Integer i, SimpleAttributeSet sas) {
		// Takes the Integer form so the StyleConstants values can be passed through directly; the
		// set stores the plain int.
		StyleConstants.setAlignment(sas, i.intValue());
	}

	/**
	 * Returns the PairGroup stored under PairGroup.DEFAULT_VALUE in the leaf's attributes, or null
	 * when the text is not part of a link.
	 */
	private static PairGroup getLink(AttributeSet as) {
		final PairGroup pgValue = (PairGroup) as.getAttribute(PairGroup.DEFAULT_VALUE);
		if (pgValue != null) {
			return pgValue;
		}
		return null;
	}

	/**
	 * Link opener: builds a PairGroup carrying the tag's count and stores it in the shared
	 * attribute set, so all text inserted until the closer shares that one PairGroup instance.
	 */
	private static void applyLinkTag(Tag tag, Collection links, SimpleAttributeSet sas) {
		if (tag.isEndTag()) {
			log.debug(strings[10]);
			// Removing the key, rather than setting it to null, makes getLink see no link on text
			// inserted afterwards.
			sas.removeAttribute(PairGroup.DEFAULT_VALUE);
		} else {
			log.debug(strings[9]);
			// The count written by toMarkup from getCount is read back here, keeping links paired
			// with their counterparts across a round trip.
			final int count = Integer.parseInt(tag.getAttribute(strings[11]));
			final PairGroup pgValue = new PairGroup();
			pgValue.setCount(count);

			if (links != null) {
				links.add(pgValue);
			}

			// The PairGroup goes into links as soon as the opener is read, even if no text follows
			// before the closer.
			sas.addAttribute(PairGroup.DEFAULT_VALUE, pgValue);
		}
	}

	/**
	 * Escapes each line of the text and appends it, without its line
	 * terminator, to the buffer.
	 * 
	 * @param strEscapeMe
	 *            The text to escape.
	 * @param sbRetVal
	 *            The buffer receiving the escaped text.
	 */
	private static void appendEscapedLines(String strEscapeMe, StringBuffer sbRetVal) {
		// BufferedReader.readLine splits on \n, \r or \r\n and strips the terminator, so the lines
		// are concatenated with no separator.
		final StringReader sr = new StringReader(strEscapeMe);

		BufferedReader br = null;

		try {
			br = new BufferedReader(sr);

			String line = null;

			// Input with no characters produces no lines and appends nothing.
			while ((line = br.readLine()) != null) {
				sbRetVal.append(escapeLine(line));
			}

		} catch (IOException e) {
			log.error(strings[36], e);
		} finally {
			// Both readers are closed through StreamCloser whether or not reading failed.
			StreamCloser.closeReaderQuietly(br);
			StreamCloser.closeReaderQuietly(sr);
		}
	}

	/**
	 * Replaces special chars of the line by their escaped forms.
	 * 
	 * @param strLine
	 *            The line to escape.
	 * @return the escaped line.
	 */
	private static String escapeLine(String strLine) {
		// Each character is escaped on its own; characters without an entry are copied unchanged.
		final StringBuffer sbSB = new StringBuffer();
		for (int i = 0; i < strLine.length(); i++) {
			sbSB.append(escapeChar(strLine.charAt(i)));
		}
		return sbSB.toString();
	}

	/**
	 * Replaces each escaped form that starts with '&' and ends with ';' by its character from
	 * lookupEntity. An '&' that is not followed by ';' within the next nine characters, before any
	 * '<' or the end of the input, is copied through unchanged.
	 */
	private static String unescape(String input) {
		final StringBuffer sb = new StringBuffer();
		final String output;

		for (int i = 0; i < input.length(); i++) {
			String chunk;
			char c = input.charAt(i);
			if (c == '&') {
				final StringBuffer sb2 = new StringBuffer("");
				final int oldI = i;
				// The scan appends every character it reads, including the ';' that stops it. The
				// string looked up is therefore everything after '&' up to and including ';'. At
				// most nine characters are read, because i stops after reaching oldI + 9.
				while (c != ';' && c != '<' && i <= oldI + 8 && i + 1 < input.length()) {
					i++;
					c = input.charAt(i);
					sb2.append(new Character(c).toString());
				}
				if (c == ';') {
					chunk = lookupEntity(sb2.toString());
				} else {
					// not an entity: keep the '&' and go on after it
					chunk = new Character('&').toString();
					// Resetting to the '&' makes the for loop continue with the character right
					// after it. In "&x<b", the '&', 'x', '<' and 'b' are each copied through.
					i = oldI;
				}
			} else {
				chunk = new Character(c).toString();
			}
			sb.append(chunk);
		}
		output = sb.toString();
		return output;
	}

	/**
	 * Looks up an escaped form by searching the map values one by one and returns the matching
	 * character. The search costs time proportional to the map sizes, and entities is searched
	 * first.
	 */
	private static String lookupEntity(String in) {
		for (String key : (Set<String>) entities.keySet()) {
			Object value = entities.get(key);
			if (value.equals(in)) {
				return key;
			}
		}

		// Entries here are reached only when no entity value matched.
		for (String key : (Set<String>) reverseEntities.keySet()) {
			Object value = reverseEntities.get(key);
			if (value.equals(in)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Characters missing from the map are returned as a one-character string of themselves.
	 */
	private static String escapeChar(char c) {
		final String input = new Character(c).toString();
		final String retval = (String) entities.get(input);
		return (retval == null) ? input : retval;
	}

	/**
	 * Get italic flag from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static boolean isItalic(AttributeSet as) {
		// A missing Italic attribute reads as false. The cast assumes any value present is a
		// Boolean, as StyleConstants.setItalic stores.
		final Boolean boTemp = (Boolean) as.getAttribute(StyleConstants.CharacterConstants.Italic);
		final boolean ret;
		if (boTemp != null) {
			ret = boTemp.booleanValue();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get bold flag from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static boolean isBold(AttributeSet as) {
		final Boolean boTemp = (Boolean) as.getAttribute(StyleConstants.CharacterConstants.Bold);
		final boolean ret;
		if (boTemp != null) {
			ret = boTemp.booleanValue();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get underline flag from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static boolean isUnderline(AttributeSet as) {
		final Boolean boTemp = (Boolean) as.getAttribute(StyleConstants.CharacterConstants.Underline);
		final boolean ret;
		if (boTemp != null) {
			ret = boTemp.booleanValue();
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get font size from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static int getSize(AttributeSet as) {
		// Missing size defaults to 12, which maps to level 3 in legacy mode.
		final Integer iTemp = (Integer) as.getAttribute(StyleConstants.CharacterConstants.Size);
		return (iTemp == null) ? defaultFontSize : iTemp.intValue();
	}

	private static int getParagraphFontSize(AttributeSet as) {
		// Reads the paragraph-level font-size key, so each paragraph's opener reflects its own
		// attributes rather than those of its text runs.
		final Integer iTemp = (Integer) as.getAttribute(StyleConstants.ParagraphConstants.FontSize);
		return (iTemp == null) ? defaultFontSize : iTemp.intValue();
	}

	/**
	 * Get font family from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static String getFamily(AttributeSet as) {
		final String strTemp = (String) as.getAttribute(StyleConstants.CharacterConstants.Family);
		return (strTemp == null) ? defaultFamily : strTemp;
	}

	/**
	 * Get foreground color from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static Color getForeground(AttributeSet as) {
		Color cTemp = (Color) as.getAttribute(StyleConstants.ColorConstants.Foreground);
		return (cTemp == null) ? defaultColor : cTemp;
	}

	/**
	 * Get alignment from AttributeSet.
	 * 
	 * @param as
	 *            The AttributeSet.
	 */
	private static int getAlignment(AttributeSet as) {
		// Missing alignment gives 0, the value of StyleConstants.ALIGN_LEFT.
		final Integer iTemp = (Integer) as.getAttribute(StyleConstants.ParagraphConstants.Alignment);
		return (iTemp == null) ? defaultAlignment : iTemp.intValue();
	}

	/**
	 * Inverse of sizeToHeading. In legacy mode a level is turned into a point size; otherwise the
	 * number already is a size.
	 */
	private static int headingToSize(int iHeadingLevel, boolean legacy) {
		if (legacy) {
			// A level listed in headingLevels takes the size at the same index (5 gives 18). An
			// unlisted positive level uses the linear rule (9 gives (9 - 1) * 2 + 8 = 24). Zero or
			// negative gives 8.
			return (iHeadingLevel > 0) ? ((indexOf(headingLevels, iHeadingLevel) < 0) ? (iHeadingLevel - 1) * 2 + minFontSize

			: fontSizes[indexOf(headingLevels, iHeadingLevel)]

			) : minFontSize;
		} else {
			/**
			 * Sizes are taken as they are.
			 */
			return (iHeadingLevel > 0) ? iHeadingLevel : defaultFontSize;
		}
	}

	/**
	 * Converts a point size into the number written in markup: a heading level in legacy mode, or
	 * the size itself otherwise.
	 */
	private static int sizeToHeading(int iSize, boolean legacy) {
		if (legacy) {
			// A size listed in fontSizes takes its paired level (36 gives 7). An unlisted size of
			// at least 8 uses integer division (11 gives (11 - 8) / 2 + 1 = 2, 40 gives 17).
			// Anything smaller than 8 gives 1.
			return (iSize >= minFontSize) ? ((indexOf(fontSizes, iSize) < 0) ? ((iSize - minFontSize) / 2 + 1)
					: headingLevels[indexOf(fontSizes, iSize)]) : 1;
		} else {
			// A non-positive size is written as 3. Read back without the legacy flag, that becomes
			// a size of 3, not the default 12.
			return (iSize > 0) ? iSize : defaultHeadingLevel;
		}
	}

	/**
	 * Linear search for the first matching index. Returns -1 when the value is absent or the array
	 * is null or has no elements.
	 */
	private static int indexOf(int[] array, int value) {
		if (array != null && array.length != 0) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == value) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Flips only a single-character input by XOR with 0x70; any other length comes back unchanged.
	 * It returns a new array from toCharArray, so decodeChars can change it in place without
	 * touching the source string.
	 */
	private static char[] encodeChars(String in) {

		final char[] chars = in.toCharArray();

		// For one character, applying this XOR and then decodeChars' position-0 mask gives a
		// combined XOR with both constants.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x70);
		}

		return chars;
	}

	/**
	 * XORs each character with one of five masks chosen by its position modulo 5, changing the
	 * array it is given, and returns the result as an interned string.
	 */
	private static String decodeChars(char[] chars) {
		final int len = chars.length;
		for (int i = 0; i < len; i++) {
			final int mask;
			// The mask depends only on the index, so the same input array contents always produce
			// the same string.
			switch (i % 5) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 105;
				break;
			default:
				mask = 112;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}

		// Interning makes equal results share one String instance; comparisons in this class still
		// use equals.
		return (new String(chars)).intern();
	}

}
