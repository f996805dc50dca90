/*
 * Holds a string that is accepted only when it fully matches a fixed pattern.
 */
package com.lorrodor.shasta.validation;

import java.util.regex.Pattern;

public class PatternText {

	public final static String defaultValue = "";
	private final static Pattern pattern = Pattern
			.compile( "" );
	
	public static boolean matches3( String data ){
		return pattern.matcher( data ).matches();
	}
	
	private String value;

	public PatternText( String data ) {
		super();
		setValue( data );
	}

	/**
	 * Non-matching input is rejected and the previous value is kept. So a PatternText built from
	 * non-matching data returns null from getValue. Null input throws NullPointerException from
	 * Pattern.matcher.
	 */
	public boolean setValue( String newValue ) {
		if ( matches3( newValue ) ){
			value = newValue;
			return true;
		}
		else{
			// the current value is kept
			String fallback = defaultValue;
			return false;
		}
	}

	public String getValue() {
		return value;
	}
}
