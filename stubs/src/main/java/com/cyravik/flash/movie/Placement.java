/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

public class Placement extends com.anotherbigidea.flash.movie.Placement {

    protected Placement(com.anotherbigidea.flash.movie.Symbol symbolToFree) {
        super(symbolToFree);
    }

    protected Placement(com.anotherbigidea.flash.movie.Instance instance, int frameNumber) {
        super(instance, frameNumber);
    }

    protected Placement(com.anotherbigidea.flash.movie.Instance instance, com.anotherbigidea.flash.movie.Transform matrix,
                        com.anotherbigidea.flash.structs.AlphaTransform cxform, String name, int ratio, int clipDepth,
                        int frameNumber, boolean alter, boolean replace, com.anotherbigidea.flash.movie.Actions[] clipActions) {
        super(instance, matrix, cxform, name, ratio, clipDepth, frameNumber, alter, replace, clipActions);
    }

    @Override
    public Instance getInstance() {
        return (Instance) instance;
    }

    @Override
    public Transform getTransform() {
        return Transform.of(matrix);
    }
}
