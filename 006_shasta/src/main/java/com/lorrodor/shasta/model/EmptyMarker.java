package com.lorrodor.shasta.model;

// empty type used only to reach the private AntialiasedTextPane constructor
class EmptyMarker {
}
