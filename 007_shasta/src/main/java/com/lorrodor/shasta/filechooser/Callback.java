/*
 * Declares one method, handle, that receives a result as an untyped Object.
 */
package com.lorrodor.shasta.filechooser;

public interface Callback {

	void handle(Object result);

}
