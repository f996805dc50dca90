package com.lorrodor.shasta.document;

/**
 * Marker type that selects the package-level AutoSaveTask constructor.
 */
class AccessToken {

} //end class
