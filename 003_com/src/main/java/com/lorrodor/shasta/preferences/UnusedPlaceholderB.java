/*
 * Empty package-private class that declares no members of its own.
 */
package com.lorrodor.shasta.preferences;

class UnusedPlaceholderB
{
}
