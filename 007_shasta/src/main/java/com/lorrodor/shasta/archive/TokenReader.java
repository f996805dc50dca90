package com.lorrodor.shasta.archive;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads tagged text token by token: the text up to the next tag goes into a
 * buffer, and the tag itself is parsed by a {@link TagParser}.
 */
final class TokenReader
{
	private TokenReader() {}

	/**
	 * Reads text into the buffer up to the next tag and returns that tag, or
	 * null once the end of the input is reached.
	 */
	static TagParser nextToken(StringBuffer text, Reader in) throws IOException
	{
		int ch = in.read();
		while (ch != -1 && ch != TagParser.TAG_OPEN)
		{
			text.append((char) ch);
			ch = in.read();
		}
		if (ch == -1)
			return null;

		TagParser tag = new TagParser();
		tag.handleChar((char) ch, in);
		return tag;
	}
}
