package com.lorrodor.shasta.dialog4;

/**
 * The options of a find/replace run: the text to find and its replacement,
 * case matching, direction, scope and the page range searched (the find and
 * replace panels save into and load from it; per-package copy of one bean, as
 * 011 database.SearchOptions / 001 ui4.ViewSettings).
 */
final class Profile
{
	private String searchText;
	private String replaceText;
	private boolean caseSensitive;
	private int direction;
	private int scope;
	private int currentIndex;
	private int pageCount;
	private int rangeStart;
	private int rangeEnd;

	Profile()
	{
	}

	public String getSearchText()
	{
		return searchText;
	}

	public void setSearchText(String searchText)
	{
		this.searchText = searchText;
	}

	public String getReplaceText()
	{
		return replaceText;
	}

	public void setReplaceText(String replaceText)
	{
		this.replaceText = replaceText;
	}

	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}

	public int getDirection()
	{
		return direction;
	}

	public void setDirection(int direction)
	{
		this.direction = direction;
	}

	public int getScope()
	{
		return scope;
	}

	public void setScope(int scope)
	{
		this.scope = scope;
	}

	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex)
	{
		this.currentIndex = currentIndex;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public int getRangeStart()
	{
		return rangeStart;
	}

	public void setRangeStart(int rangeStart)
	{
		this.rangeStart = rangeStart;
	}

	public int getRangeEnd()
	{
		return rangeEnd;
	}

	public void setRangeEnd(int rangeEnd)
	{
		this.rangeEnd = rangeEnd;
	}
}
