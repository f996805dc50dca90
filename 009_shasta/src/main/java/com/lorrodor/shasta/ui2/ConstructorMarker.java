package com.lorrodor.shasta.ui2;

/**
 * Marker type for the package-level constructor of
 * LocaleListCellRenderer.
 */
class ConstructorMarker {
}
