/*
 * Empty package-private marker type whose instances are passed to constructors such as
 * CachedContent's.
 */
package com.lorrodor.shasta.tables.item;

class ConstructorTag
{

    ConstructorTag()
    {
    }
}
