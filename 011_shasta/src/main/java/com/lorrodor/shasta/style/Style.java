package com.lorrodor.shasta.style;

/**
 * A named view style; a document keeps the style it uses by its value.
 */
public class Style
{
    private final String name;
    private final double value;

    public Style(String name, double value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public double getValue()
    {
        return value;
    }
}
