package com.lorrodor.shasta.translation;

/**
 * Parameter type of the package visible constructor of
 * {@link KeyOrderComparator}.
 */
class AccessTag {

}
