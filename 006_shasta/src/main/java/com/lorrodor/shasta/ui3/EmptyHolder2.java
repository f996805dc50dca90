/*
 * Declares an empty package-private class that has no members.
 */
package com.lorrodor.shasta.ui3;

class EmptyHolder2
{
}
