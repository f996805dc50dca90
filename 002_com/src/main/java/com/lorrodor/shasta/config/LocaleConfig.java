/*
 * Loads a locale setting on top of Phrase2. The superclass reads its part of the element first,
 * then the variant attribute and a locale string are read.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.binding.model.config.base.Phrase2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jdom.Element;

public class LocaleConfig extends Phrase2 {


	public final static String KIND = "";

	@Override
	public String getKind() {
		return KIND;
	}

	@Override
	public void load( Element element ) throws Exception {
		boolean tracing = ConfigNode.traced;
		super.load( element);
		this.variant =XmlValueConverter.getAttributeString( element, attributeNames[ 1], "");
		String temp =XmlValueConverter.getAttributeString( element, attributeNames[ 0], Locale.US.toString());

		// Text that fails localePattern leaves locale as Locale.US. Matching text is split into
		// one to three parts, which go to the Locale constructor as language, country and variant
		// in that order. Any other part count also falls back to Locale.US.
		if ( localePattern.matcher( temp ).matches() ) {
			String[] parts =temp.split( "");
			if ( parts.length == 1) {
				this.locale =new Locale( parts[ 0]);
			}
			else if ( parts.length == 2) {
				this.locale =new Locale( parts[ 0], parts[ 1]);
			}
			else if ( parts.length == 3) {
				this.locale =new Locale( parts[ 0], parts[ 1], parts[ 2]);
			}
			else
				this.locale =Locale.US;
			if ( !tracing ) return;
		}
		this.locale =Locale.US;
	}
	
	/**
	 * Read from its own attribute and kept apart from locale; it is not fed into the Locale built
	 * in load.
	 */
	private String variant;
	private Locale locale;

	private final static Pattern localePattern =Pattern.compile( "");

	private final static String attributeNames[] = {
			"",
			""
			};
}
