package com.lorrodor.shasta.action.edit;

/**
 * Parameter type of the package-visible Command constructor.
 */
class AccessMarker {
}
