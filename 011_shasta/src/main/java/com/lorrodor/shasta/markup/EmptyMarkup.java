/*
 * Declares a package-private class with no members or behavior.
 */
package com.lorrodor.shasta.markup;

class EmptyMarkup {
}
