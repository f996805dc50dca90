/*
 * Empty class serving as the parameter type of a NameComparator constructor.
 */
package com.lorrodor.shasta.store2;

class AccessMarker
{

}
