package com.lorrodor.shasta.flash;

import com.cyravik.flash.interfaces.SWFTags;

import java.io.IOException;

/**
 * Writes tags into a located SwfFileRewriter instance.
 */
class TagForwarder implements SWFTags {
	/** Output writer instance */
	private SwfFileRewriter writer;

	/** Owning SwfFileRewriter instance */
	final SwfFileRewriter owner;

	/**
	 * Constructor
	 * @param o SwfFileRewriter instance
	 * @param writer Instance to write tags to
	 */
	public TagForwarder(SwfFileRewriter o, SwfFileRewriter writer) {
		owner = o;
		this.writer = writer;
	}

	/**
	 * We override the {@code tag} method because we merely want to forward
	 * the tag to the specified {@code writer} inctance.
	 */
	public void tag(int type, boolean longTag, byte[] data) throws IOException 
	{
		writer.tag(type, longTag, data);
	}
	
	/**	
	 * Use a new rect for the frame size - and set compression
	 */
	public void header(int version, long file_length, int width, int height, int frame_rate, int frame_count, boolean compressed) 
		throws IOException 
	{
		writer.header( version, file_length, width, height, frame_rate, frame_count, true );
	}
}
