package com.lorrodor.shasta.resize;

/**
 * One recorded change of a resize, applied again on undo or redo.
 */
abstract class EditStep {
    public abstract void apply();
}
