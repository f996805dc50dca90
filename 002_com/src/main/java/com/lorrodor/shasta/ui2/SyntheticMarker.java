package com.lorrodor.shasta.ui2;

/**
 * Marker type used only to select the package-private
 * constructor of {@link ElementViewFactory}.
 */

class SyntheticMarker {
}
