/*
 * Empty class; ResultListener takes one as an extra, otherwise unused constructor argument.
 */
package com.lorrodor.shasta.dialog2;

class AccessMarker {}
