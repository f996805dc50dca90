/*
 * Thin writer over a caller-supplied StringBuffer; every write goes into that same buffer, which
 * the caller therefore sees, and line breaks use FileUtils.LINE_SEPARATOR.
 */
package com.lorrodor.shasta.util;

public class TextBuilder {
	
	public TextBuilder(StringBuffer chain) {
		this.chain = chain;
	}
	
	public void append(String text) {
		chain.append(text);
	}
	
	public void appendLine(String text) {
		chain.append(text);
		chain.append(FileUtils.LINE_SEPARATOR);
	}

	public void newLine() {
		chain.append(FileUtils.LINE_SEPARATOR);
	}
	
	public String toString() {
		return chain.toString();
	}
	
	private StringBuffer chain;

}
