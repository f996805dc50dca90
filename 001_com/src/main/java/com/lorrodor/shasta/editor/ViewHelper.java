/*
 * Declares a package-private class that has no fields or methods.
 */
package com.lorrodor.shasta.editor;

class ViewHelper {
}
