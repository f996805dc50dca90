/*
 * Reads one offset value from an XML element into a double that defaults to 0.0 when the attribute
 * is missing.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.skin.model.config.Configurable;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public class Spacing extends ConfigNode implements Configurable
{

    static public final String tagName = "";

    @Override
    public String getKind()
    {
        return tagName;
    } // getKind()


    /*
    /* ATTRIBUTES
    */

    private double offset;

    @Override
    public void load(Element _source)
    {
        offset = XmlValueConverter.getAttributeDouble(_source, "", 0.0);
    } // load(Element)

} // class
