package com.lorrodor.shasta.report.element;

/**
 Marker type for the package-private constructor of ValueComparator.
 */
class EmptyMarker {
}
