/*
 * Empty type passed to ActionTask's package-level constructor to select that overload.
 */
package com.lorrodor.shasta.browse;

class PrivateCtorToken {
}
