/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package com.lorrodor.shasta.action.menu;

class AccessMarker {}
