/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

public class Rect extends com.anotherbigidea.flash.structs.Rect {

    public Rect(int minX, int minY, int maxX, int maxY) {
        super(minX, minY, maxX, maxY);
    }
}
