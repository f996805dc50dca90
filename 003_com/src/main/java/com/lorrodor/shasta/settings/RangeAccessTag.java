package com.lorrodor.shasta.settings;

/**
 * Parameter type of the package-visible RangeSectionItem constructor.
 */
class RangeAccessTag {
}
