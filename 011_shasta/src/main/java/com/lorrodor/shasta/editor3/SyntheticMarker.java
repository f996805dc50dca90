package com.lorrodor.shasta.editor3;

// Marker type used only to reach private constructors from other classes.
class SyntheticMarker {

	SyntheticMarker() {
	}
}
