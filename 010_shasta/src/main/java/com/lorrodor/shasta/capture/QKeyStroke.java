/*
 * Represents a keyboard shortcut as a virtual key code plus a mask of extended modifier bits, and
 * converts it to and from display text. toString joins the modifier text from
 * KeyEvent.getModifiersExText with the key text from KeyEvent.getKeyText. parse reverses that: it
 * tokenizes the string, matches every token except the last against modifier names read from
 * Toolkit properties, and matches the last token against the key texts of codes 0 to 9999. The
 * property keys and fallback texts it looks up sit in a 16-entry array that the static initializer
 * fills once.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.exception.ExceptionReporter;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

/**
 * Wraps key shortcuts.
 */
public class QKeyStroke implements Cloneable {
	
	/**
	 * parse reads these in fixed pairs, one entry as a Toolkit property key and another as the
	 * text used when that property is unset, so each index must keep the string the initializer
	 * gives it.
	 */
	private static final String[] modifierPropertyNames;
	
	/**
	 * A KeyEvent virtual key code; the no-argument constructor sets it to 0.
	 */
	private int code;
	/**
	 * Extended modifier bits such as CTRL_DOWN_MASK, as built by parse and rendered by
	 * getModifiersExText.
	 */
	private int modifiers; 
	
	// Decodes the XOR-masked toolkit property keys and default texts.
	static {
		// index advances once per block, so the k-th block fills names[k] and the sixteen blocks
		// fill all sixteen slots; reordering blocks changes which property key pairs with which
		// fallback text.
		String[] names = new String[16];
		int index = 0;
		String intern = "".intern();
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			// Each character is XORed with 10, 118, 17, 97 or 46 according to its position modulo
			// 5; for example, index 6 gives 6 % 5 = 1 and is XORed with 118.
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		{
			char[] chars = "".toCharArray();
			int length = chars.length;
			for (int i = 0; i < length; i++) {
				int mask = 0;
				switch (i % 5) {
					case 0: mask = 10; break;
					case 1: mask = 118; break;
					case 2: mask = 17; break;
					case 3: mask = 97; break;
					default: mask = 46;
				}
				chars[i] ^= mask;
			}
			intern = new String(chars).intern();
		}
		names[index++] = intern;
		modifierPropertyNames = names;
	}
	
	/**
	 * Initializes this key stroke.
	 */
	public QKeyStroke() {
		code = 0;
		modifiers = 0;
	}
	
	/**
	 * Initializes this key stroke.
	 * @param code the code.
	 */
	public QKeyStroke(int code) {
		// The settings class builds its default hot keys with this form, so they carry no
		// modifiers.
		this.code = code;
		modifiers = 0;
	}
	
	/**
	 * Initializes this key stroke.
	 * @param code the code.
	 * @param modifiers the modifiers.
	 */
	public QKeyStroke(int code, int modifiers) {
		this.code = code;
		this.modifiers = modifiers;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		QKeyStroke result = null;
		try {
			// Both fields are ints, so the shallow copy is a complete copy; the class implements
			// Cloneable, so the catch is not reached.
			result = (QKeyStroke)super.clone();
		} catch (CloneNotSupportedException e) {
			ExceptionReporter.getInstance().report(e);
		}
		return result;
	}
	
	/**
	 * Parses a key stroke from the specified string.
	 * @return the key stroke, or null if the string is null or its last token names no known key.
	 */
	public static QKeyStroke parse(String string) {
		// A null string, such as the value of a missing attribute, yields null.
		if (string == null) {
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(string, "");
		int modifiers = 0;
		// The count is taken before any token is consumed, so the loop below stops one short and
		// leaves the last token for the key.
		int tokenCount = tokenizer.countTokens();
		int code = -1;
		String codeText;
		if (tokenCount > 1) {
			// For example, three tokens mean the first two are tried as modifiers and the third as
			// the key. A token matching no modifier is skipped, and a repeated modifier sets the
			// same bit only once.
			for (int i = 0; i < (tokenCount - 1); i++) {
				String token = tokenizer.nextToken();
				// Toolkit.getProperty returns the named property's value, or the given fallback
				// text when that property is unset; the first branch that matches wins.
				if (token.equals(Toolkit.getProperty(modifierPropertyNames[7], modifierPropertyNames[4]))) {
					modifiers |= KeyEvent.META_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[9], modifierPropertyNames[5]))) {
					modifiers |= KeyEvent.CTRL_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[13], modifierPropertyNames[8]))) {
					modifiers |= KeyEvent.ALT_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[14], modifierPropertyNames[1]))) {
					modifiers |= KeyEvent.SHIFT_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[10], modifierPropertyNames[3]))) {
					modifiers |= KeyEvent.ALT_GRAPH_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[0], modifierPropertyNames[6]))) {
					modifiers |= KeyEvent.BUTTON1_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[11], modifierPropertyNames[2]))) {
					modifiers |= KeyEvent.BUTTON2_DOWN_MASK;
				} else if (token.equals(Toolkit.getProperty(modifierPropertyNames[15], modifierPropertyNames[12]))) {
					modifiers |= KeyEvent.BUTTON3_DOWN_MASK;
				}
			}
		}
		// If the string has no tokens at all, this nextToken throws NoSuchElementException instead
		// of returning.
		codeText = tokenizer.nextToken();
		// A linear scan takes the first code whose key text equals the token, so when several
		// codes share a text the lowest one wins; codes of 10000 or more are never matched.
		for (int i = 0; (i < 10000); i++) {
			String text = KeyEvent.getKeyText(i);
			if ((text != null) && (text.equals(codeText))) {
				code = i;
				break;
			}
		}
		// -1 remains only when no code matched, so unknown key text yields null rather than a
		// stroke holding only modifiers.
		if (code == -1) {
			return null;
		}
		return new QKeyStroke(code, modifiers);
	}
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int value) {
		code = value;
	}
	
	public int getModifiers() {
		return modifiers;
	}
	
	public void setModifiers(int value) {
		modifiers = value;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// When no extended modifier bit is set, getModifiersExText returns a zero-length string,
		// the branch below is skipped, and only the key text is written.
		String modifierText = KeyEvent.getModifiersExText(modifiers);
		if (modifierText.length() > 0) {
			buffer.append(modifierText);
			buffer.append("");
		}
		// This is the text parse searches for, so the code maps back to itself only if no lower
		// code has the same text.
		buffer.append(KeyEvent.getKeyText(code));
		return buffer.toString();
	}
	
}
