package com.lorrodor.shasta.archive;

/**
 * One token read from tagged text: an opening tag (kind 0), a closing tag
 * (kind 1) or a value (kind 2), with its text.
 */
class Token {
	/** 0 = opening tag, 1 = closing tag, 2 = value */
	int kind;

	/** tag name or value text */
	String text;

	Token(final String text) {
		this.text = text;
	}
}
