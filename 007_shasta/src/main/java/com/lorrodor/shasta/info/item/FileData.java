/*
 * Mutable holder for a name, MIME type, byte buffer and size. Outside this class it can only be
 * constructed with an AccessToken.
 */
package com.lorrodor.shasta.info.item;

import java.io.ByteArrayOutputStream;

class FileData {

	public String mimeType;
	public String name;
	public ByteArrayOutputStream buffer;
	public long size;
	
	private FileData() {
		// non-exposed constructor
	}
	
	FileData(AccessToken token) {
		this();
	}
	
}
