/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

public class Instance extends com.anotherbigidea.flash.movie.Instance {

    protected Instance(com.anotherbigidea.flash.movie.Symbol symbol, int depth) {
        super(symbol, depth);
    }

    @Override
    public Symbol getSymbol() {
        return Symbol.of(symbol);
    }
}
