/*
 * Empty class with no members; SingleShotListener takes one as a constructor argument and ignores
 * it.
 */
package com.lorrodor.shasta.index;

class ListRendererToken {
}
