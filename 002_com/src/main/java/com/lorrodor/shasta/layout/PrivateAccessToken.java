/*
 * An empty class with no state; only classes in this package can construct it.
 */
package com.lorrodor.shasta.layout;

class PrivateAccessToken {

	PrivateAccessToken() {
	}
}
