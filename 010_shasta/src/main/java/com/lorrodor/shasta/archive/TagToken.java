package com.lorrodor.shasta.archive;

/**
 * A token read by {@link TagTextCodec}: an opening tag (type 0), a closing
 * tag (type 1) or the text between tags (type 2), with its name or text.
 */
class TagToken
{
	int type;
	String text;
}
