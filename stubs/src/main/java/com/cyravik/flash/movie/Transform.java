/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

public class Transform extends com.anotherbigidea.flash.movie.Transform {

    public Transform() {
        super();
    }

    public Transform(com.anotherbigidea.flash.structs.Matrix matrix) {
        super(matrix);
    }

    public Transform(double translateX, double translateY) {
        super(translateX, translateY);
    }

    public Transform(double rotation, double translateX, double translateY) {
        super(rotation, translateX, translateY);
    }

    public Transform(double scaleX, double scaleY, double translateX, double translateY) {
        super(scaleX, scaleY, translateX, translateY);
    }

    public Transform(double rotation, double scaleX, double scaleY, double translateX, double translateY) {
        super(rotation, scaleX, scaleY, translateX, translateY);
    }

    public Transform(double scaleX, double scaleY, double skew0, double skew1, double translateX, double translateY) {
        super(scaleX, scaleY, skew0, skew1, translateX, translateY);
    }

    /** The given served transform as this library's type (the same one where it is one). */
    static Transform of(com.anotherbigidea.flash.movie.Transform transform) {
        if (transform == null || transform instanceof Transform) {
            return (Transform) transform;
        }
        return new Transform(transform);
    }
}
