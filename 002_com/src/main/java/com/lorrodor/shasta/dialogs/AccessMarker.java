package com.lorrodor.shasta.dialogs;

/**
 * Parameter type of the package-visible constructor that other classes of this package call in place of a private one.
 */
class AccessMarker {
}
