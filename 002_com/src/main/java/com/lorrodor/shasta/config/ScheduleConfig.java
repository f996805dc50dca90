/*
 * Loads a schedule node: a RangeSpec read from the same element and an enabled flag that defaults
 * to false. Child elements are not processed.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.schema.binding.model.types.spec.RangeSpec;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class ScheduleConfig extends ConfigNode {

	public final static String KIND = "";

	@Override
	public String getKind() {
		return KIND;
	}

	@Override
	public void load( Element element ) throws Exception {
		this.rangeSpec =new RangeSpec();
		rangeSpec.load( element);
		this.enabled =XmlValueConverter.getAttributeBoolean( element, attributeName, false);
	}

	private RangeSpec rangeSpec;
	private boolean enabled;
	
	private final static String attributeName = 
			"";
}
