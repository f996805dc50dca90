/*
 * Empty type passed to StreamRecord's package-level constructor to select it.
 */
package com.lorrodor.shasta.browse;

class PrivateCtorMarker {
}
