/*
 * Defines an empty class that only code in this sidebar package can reference.
 */
package com.lorrodor.shasta.sidebar;

class Placeholder
{
}
