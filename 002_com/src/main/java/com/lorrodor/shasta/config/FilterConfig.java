/*
 * Loads a filter definition: the filter type from an attribute, then its child elements. Of those
 * children, only FilterColumn nodes are kept, in document order.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.binding.model.Configurable;
import com.lorrodor.shasta.validation.FilterType;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class FilterConfig extends ConfigNode implements Configurable {
	private static Logger log6 = LoggerFactory.getLogger( "" );

	public final static String KIND = "";

	@Override
	public String getKind() {
		return KIND;
	}

	@Override
	public void load( Element element ) throws Exception {
		// Missing or unrecognised type text yields FilterType.other. In that case the raw
		// attribute text, or the converter's default when the attribute is absent, is passed to
		// setOtherValue on that constant.
		this.filterType = (FilterType)ConfigNode.readEnum( element, attributeName2, FilterType.other);
		if ( this.filterType == FilterType.other) {
			String otherValue =XmlValueConverter.getAttributeString( element, attributeName2, "");
			this.filterType.setOtherValue( otherValue);
		}
		loadChildren( element);
	}

	@Override
	protected void onChild( ConfigNode child ) {
		if ( child instanceof FilterColumn)
			columns.add( (FilterColumn)child );

	}

	private FilterType filterType;
	private ArrayList< FilterColumn> columns =new ArrayList< FilterColumn>();
	
	private final static String attributeName2 = 
			"";
}
