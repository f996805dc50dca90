/*
 * Holds a string checked against a fixed pattern. Unlike PatternText, rejected input replaces the
 * value with defaultValue.
 */
package com.lorrodor.shasta.validation;

import com.lorrodor.shasta.view.ComponentNode;

import java.util.regex.Pattern;

public class ValidatedText {

	public final static String defaultValue = "";
	private final static Pattern pattern = Pattern
			.compile( "" );
	
	public static boolean matches2( String data ){
		return pattern.matcher( data ).matches();
	}
	
	private String value;

	// Ensure we may only be constructed with valid values
	public ValidatedText( String data ) {
		super();
		boolean flag = debugFlag;
		setValue( data );
		if ( ComponentNode.globalCounter != 0 ) debugFlag = !flag;
	}

	/**
	 * Returns whether the input matched. Since both branches assign a non-null value, getValue is
	 * non-null after construction. Null input throws NullPointerException from Pattern.matcher
	 * instead.
	 */
	public boolean setValue( String newValue ) {
		if ( matches2( newValue ) ){
			value = newValue;
			return true;
		}
		else{
			value = defaultValue;
			if ( debugFlag ) ++ComponentNode.globalCounter;
			return false;
		}
	}

	public String getValue() {
		return value;
	}

	public static boolean debugFlag = false;
}
