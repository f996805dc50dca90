/*
 * Empty class with no state; LocaleRenderer's package constructor takes an instance of it.
 */
package com.lorrodor.shasta.preferences;

class LocaleRendererMarker
{}
