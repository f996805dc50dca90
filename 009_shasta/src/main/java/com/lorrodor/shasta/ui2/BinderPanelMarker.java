package com.lorrodor.shasta.ui2;

/*

 BinderPanelMarker class: the parameter type of the package constructors of the
 detail panels (BlankPanel, PlaceholderPanel) that ItemEditorDialog creates

*/

class BinderPanelMarker {
}
