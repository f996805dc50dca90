/*
 * Holds a key code plus an InputEvent extended modifier mask and converts between that pair and
 * text. parse ORs one mask bit for each leading token that matches a Toolkit property named in the
 * static strings table, then maps the last token to a key code by KeyEvent text. toString renders
 * the pair back through KeyEvent.
 */
package com.lorrodor.shasta.capture;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import com.lorrodor.shasta.exception.ExceptionHandler;

public class QKeyStroke implements Cloneable {
	
	private int code;
	private int modifiers;
	
	public static QKeyStroke parse(String key) {
		if (key == null) return null;

		StringTokenizer token = new StringTokenizer(key, "");
		
		int tokenCount = token.countTokens();
		int mods = 0;
		String keyText;
		int keyCode = -1;

		// With a single token no modifiers are read and that token is the key name.
		if (tokenCount > 1) {
			// every token but the last one names a modifier
			for (int i=0; i<tokenCount - 1; i++) {
				String tkey = token.nextToken();
				
				// Each test passes two table entries to Toolkit.getProperty as property key and
				// fallback value; a token matching none adds no bit.
				boolean meta = tkey.equals(Toolkit.getProperty(strings[5], strings[0]));
				
				if (meta) {
					mods = mods | 256;
				} else if (tkey.equals(Toolkit.getProperty(strings[10], strings[15]))) {
					mods = mods | 128;
				} else if (tkey.equals(Toolkit.getProperty(strings[4], strings[1]))) {
					mods = mods | 512;
				} else if (tkey.equals(Toolkit.getProperty(strings[11], strings[3]))) {
					mods = mods | 64;
				} else if (tkey.equals(Toolkit.getProperty(strings[7], strings[8]))) {
					mods = mods | 8192;
				} else if (tkey.equals(Toolkit.getProperty(strings[2], strings[6]))) {
					mods = mods | 1024;
				} else if (tkey.equals(Toolkit.getProperty(strings[9], strings[12]))) {
					mods = mods | 2048;
				} else if (tkey.equals(Toolkit.getProperty(strings[13], strings[14]))) {
					mods = mods | 4096;
				}
			}
		}
		// The remaining token names the key, so the input must hold at least one token.
		keyText = token.nextToken();

		// Codes 0 to 9999 are scanned in order and the first matching text wins, so two codes
		// sharing a name resolve to the lower one.
		for (int i=0;i<10000;i++) {
			String lKeyText = KeyEvent.getKeyText(i);

			if (lKeyText!=null && lKeyText.equals(keyText)) {
				keyCode = i;
				break;
			}
		}
		
		// An unknown key name makes the whole parse return null, even when modifiers matched.
		if (keyCode == -1) return null;
		
		return new QKeyStroke(keyCode, mods);
	}

	public QKeyStroke() {
		this.code = 0;
		this.modifiers = 0;
	}
	
	public QKeyStroke(int code) {
		this.code = code;
		this.modifiers = 0;
	}
	
	public QKeyStroke(int code, int modifiers) {
		this.code = code;
		this.modifiers = modifiers;
	}
	
	@Override
	public Object clone() {
		// The class implements Cloneable, so Object.clone copies both int fields; if it threw, the
		// error is reported and null returned.
		QKeyStroke jRet = null;
		
		try {
			jRet = (QKeyStroke) super.clone();
		} catch (CloneNotSupportedException e) {
			ExceptionHandler.getInstance().reportException(e);
		}
		
		return jRet;
	}
	
	/**
	 * return the code.
	 * 
	 * @uml.property name="code"
	 */
	public int getCode() {
		return code;
	}

	/**
	 * set the code.
	 * 
	 * @param code
	 *            the code to set.
	 * @uml.property name="code"
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * return the modifiers.
	 * 
	 * @uml.property name="modifiers"
	 */
	public int getModifiers() {
		return modifiers;
	}

	/**
	 * set the modifiers.
	 * 
	 * @param modifiers
	 *            the modifiers to set.
	 * @uml.property name="modifiers"
	 */
	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}
	
	@Override
	public String toString() {
		StringBuffer sRet = new StringBuffer();
		
		// A zero mask yields no modifier text, so a plain key prints only its key text.
		String sModSep = KeyEvent.getModifiersExText(this.modifiers);
		
		if (sModSep.length() > 0) {
			sRet.append(sModSep);
			sRet.append("");
		}
		
		sRet.append(KeyEvent.getKeyText(this.code));
		
		return sRet.toString();
	}
	
	// Decoded string table
	private static final String strings[];
	static {
		String encoded[] = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// All sixteen entries are filled here at class load, before parse can read them as key and
		// fallback pairs.
		strings = new String[16];

		for (int last = 0; last < 16; last++) {
			char clear[] = encoded[last].toCharArray();
			for (int i=0,len=clear.length; i<len; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 18; break;
				case 1: key = 55; break;
				case 2: key = 82; break;
				case 3: key = 5; break;
				default: key = 123; break;
				}
				clear[i] = (char)(clear[i] ^ key);
			}
			strings[last] = new String(clear).intern();
		}
	}
}
