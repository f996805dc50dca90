/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

import com.anotherbigidea.io.InStream;

import java.io.IOException;

public class AlphaTransform extends com.anotherbigidea.flash.structs.AlphaTransform {

    public AlphaTransform() {
        super();
    }

    public AlphaTransform(int addRed, int addGreen, int addBlue, int addAlpha) {
        super(addRed, addGreen, addBlue, addAlpha);
    }

    public AlphaTransform(double multRed, double multGreen, double multBlue, double multAlpha) {
        super(multRed, multGreen, multBlue, multAlpha);
    }

    public AlphaTransform(InStream in) throws IOException {
        super(in);
    }

    public AlphaTransform(com.anotherbigidea.flash.structs.ColorTransform transform) {
        super(transform);
    }

    /** The given served colour transform as this library's type (the same one where it is one). */
    public static AlphaTransform of(com.anotherbigidea.flash.structs.AlphaTransform transform) {
        if (transform == null || transform instanceof AlphaTransform) {
            return (AlphaTransform) transform;
        }
        return new AlphaTransform(transform);
    }
}
