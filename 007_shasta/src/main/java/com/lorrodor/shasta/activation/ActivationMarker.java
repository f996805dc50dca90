/*
 * An empty package-private class with no fields or methods.
 */
package com.lorrodor.shasta.activation;

class ActivationMarker
	{
	}
