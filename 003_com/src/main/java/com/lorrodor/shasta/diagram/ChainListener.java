/*
 * Declares one callback through which an implementation is handed another ChainListener to act on
 * as a visitor.
 */
package com.lorrodor.shasta.diagram;

public interface ChainListener
{
    void accept(ChainListener visitor);
}
