/*
 * An empty package-private class with no members or behaviour.
 */
package com.lorrodor.shasta.diagram;

class Placeholder {
}
