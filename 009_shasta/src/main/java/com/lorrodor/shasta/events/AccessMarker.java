package com.lorrodor.shasta.events;

/*

 AccessMarker class

*/

class AccessMarker {
}
