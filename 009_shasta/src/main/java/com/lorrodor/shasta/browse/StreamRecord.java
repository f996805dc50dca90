/*
 * Mutable holder for a stream's name, length, MIME type and byte buffer. Outside the class it is
 * created through the marker constructor.
 */
package com.lorrodor.shasta.browse;

import java.io.ByteArrayOutputStream;

class StreamRecord {

	public String name;
	public long length;
	public String mimeType;
	public ByteArrayOutputStream buffer;

	private StreamRecord() {}

	StreamRecord(PrivateCtorMarker marker) {
		this();
	}

}
