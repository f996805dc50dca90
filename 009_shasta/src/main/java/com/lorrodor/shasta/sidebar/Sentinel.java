/*
 * Declares a memberless, package-private class, usable only within the sidebar package.
 */
package com.lorrodor.shasta.sidebar;

class Sentinel
{
}
