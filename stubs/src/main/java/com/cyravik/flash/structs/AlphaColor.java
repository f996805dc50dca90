/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

import com.anotherbigidea.io.OutStream;

import java.io.IOException;

public class AlphaColor extends Color {

    protected int alpha;

    public AlphaColor(int red, int green, int blue, int alpha) {
        super(red, green, blue);
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** The served type of this color, as the served writers take it. */
    public com.anotherbigidea.flash.structs.AlphaColor served() {
        return new com.anotherbigidea.flash.structs.AlphaColor(getRed(), getGreen(), getBlue(), alpha);
    }

    @Override
    public void write(OutStream out) throws IOException {
        writeRGB(out);
        out.writeUI8(alpha);
    }

    @Override
    public void writeWithAlpha(OutStream out) throws IOException {
        write(out);
    }

    @Override
    public String toString() {
        return "RGBA(" + getRed() + "," + getGreen() + "," + getBlue() + "," + alpha + ")";
    }
}
