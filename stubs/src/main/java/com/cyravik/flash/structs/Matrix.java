/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

import com.anotherbigidea.io.InStream;

import java.io.IOException;

public class Matrix extends com.anotherbigidea.flash.structs.Matrix {

    public Matrix(InStream in) throws IOException {
        super(in);
    }

    public Matrix(com.anotherbigidea.flash.structs.Matrix matrix) {
        super(matrix);
    }

    /** The given served matrix as this library's type (the same one where it is one). */
    public static Matrix of(com.anotherbigidea.flash.structs.Matrix matrix) {
        if (matrix == null || matrix instanceof Matrix) {
            return (Matrix) matrix;
        }
        return new Matrix(matrix);
    }
}
