package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.model.ControlFlags;

/**
 * This class is a simple class to tie a property object reference
 * to an arbitrary integer.
 */

class RankedItem
  implements Comparable {
  /*
   * Members
   */

  ControlFlags item;
  int rank;

  /*
   * Constructor
   */

  public RankedItem(final ControlFlags item,
                    final int rank) {
    // Save objects
    this.item = item;
    this.rank = rank;
  } // end constructor

  /*
   * Methods
   */

  /**
   * This method returns the rank number of the object.
   *
   * @return the index of the value kept with this object
   */

  public int getRank() {
    // Return rank
    return rank;
  } // end getRank

  /**
   * This method returns the object for this descriptor.
   *
   * @return the object
   */

  public ControlFlags getItem() {
    // Return object
    return item;
  } // end getItem

  /**
   * This method compares this descriptor with another.
   *
   * @param obj the object with which to compare
   *
   * @return the comparison result
   */

  public int compareTo(final Object obj) {
    // Cast object type
    final RankedItem other = (RankedItem) obj;

    // Compare
    return new Integer(getRank()).compareTo(new Integer(other.getRank()));
  } // end compareTo
} // end class RankedItem
