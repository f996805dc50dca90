package com.lorrodor.shasta.selection;

/**
 * Kinds of bounds the select tool reports to its listeners.
 */
public enum BoundsType
{
  /** The rubber-band rectangle being dragged out to select items. */
  BOUND
}
