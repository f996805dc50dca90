/*
 * Empty package-private class with no fields or methods.
 */
package com.lorrodor.shasta.overlay;

class Marker {}
