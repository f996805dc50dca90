/*
 * Holds one shared default scale: a FixedScale built with zero.
 */
package com.lorrodor.shasta.view;

public class Defaults
{
    public static final Scale DEFAULT_LEVEL = new FixedScale (0);
    
}
