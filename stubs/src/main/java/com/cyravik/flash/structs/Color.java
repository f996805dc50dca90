/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

public class Color extends com.anotherbigidea.flash.structs.Color {

    public Color(int red, int green, int blue) {
        super(red, green, blue);
    }

    /** This color as the served type, keeping its alpha where it has one. */
    public static com.anotherbigidea.flash.structs.Color served(com.anotherbigidea.flash.structs.Color color) {
        if (color instanceof AlphaColor) {
            AlphaColor c = (AlphaColor) color;
            return new com.anotherbigidea.flash.structs.AlphaColor(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
        }
        return color;
    }
}
