/*
 * Holds one history entry for a content item as plain fields that are set and read through getters
 * and setters, with no checks on any value. A static initializer fills a three-slot label table
 * once, when the class loads. toString joins those labels with author, version and comment to give
 * a one-line summary. Event, content id, date and path are stored but are not part of that text.
 */
package com.lorrodor.shasta.viewletcentral;

import java.util.Date;

public class QHistoryInfo
{
	private String event;
	private int contentId;
	private String author;
	private String version;
	private Date date;
	private String comment;
	private String path;

	/**
	 * Filled once by the static block below and read only by toString, which uses the slots in the
	 * order 2, 1, 0.
	 */
	private static final String[] HISTORY_LABELS;
	static
	{
		// each label is XOR-decoded with a repeating five-value key
		String[] labels = new String[3];
		int index = 0;
		String encoded = "";
		int state = -1;
		// The loop is a small state machine: state -1 fills slot 0, state 0 fills slot 1, and
		// state 1 fills slot 2 and then leaves the loop, so each slot is written once.
		while (true)
		{
			int current = state;
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch (pos % 5)
				{
				case 0:
					key = 0x3c;
					break;
				case 1:
					key = 0x3a;
					break;
				case 2:
					key = 0x10;
					break;
				case 3:
					key = 0x23;
					break;
				default:
					key = 0x54;
					break;
				}
				// Each character is XORed with the key picked by its position modulo 5, so
				// position 7 uses the third value.
				chars[pos] = (char) (chars[pos] ^ key);
			}
			String decoded = (new String(chars)).intern();
			switch (current)
			{
			case 0:
				labels[index] = decoded;
				index = 2;
				encoded = "";
				state = 1;
				continue;
			case 1:
				labels[index] = decoded;
				break;
			default:
				labels[index] = decoded;
				index = 1;
				encoded = "";
				state = 0;
				continue;
			}
			break;
		}
		HISTORY_LABELS = labels;
	}

	public String getEvent()
	{
		return this.event;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public int getContentId()
	{
		return this.contentId;
	}

	public void setContentId(int contentId)
	{
		this.contentId = contentId;
	}

	public String getComment()
	{
		return this.comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getAuthor()
	{
		return this.author;
	}

	public void setAuthor(String author)
	{
		this.author = author;
	}

	public String getVersion()
	{
		return this.version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public Date getDate()
	{
		return this.date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	@Override
	public String toString()
	{
		// A null author, version or comment shows up as the text null, because string
		// concatenation converts null that way.
		return QHistoryInfo.HISTORY_LABELS[2] + this.getAuthor() + QHistoryInfo.HISTORY_LABELS[1]
				+ this.getVersion() + QHistoryInfo.HISTORY_LABELS[0] + this.getComment();
	}

}
