/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.structs;

public class ButtonRecord2 extends com.anotherbigidea.flash.structs.ButtonRecord2 {

    public ButtonRecord2(int id, int layer, com.anotherbigidea.flash.structs.Matrix matrix,
                         com.anotherbigidea.flash.structs.AlphaTransform transform, int flags) {
        super(id, layer, matrix, transform, flags);
    }
}
