package com.lorrodor.shasta.appearance;

/**
 * Empty class.
 */
class Placeholder
{
  /**
   * Creates the {@code Placeholder} instance.
   */
  Placeholder()
  {
  }
}
