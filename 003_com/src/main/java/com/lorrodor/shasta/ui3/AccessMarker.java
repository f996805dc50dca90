package com.lorrodor.shasta.ui3;

/**
 * Parameter type of the package-visible ItemListCellRenderer constructor.
 */
class AccessMarker {
}
