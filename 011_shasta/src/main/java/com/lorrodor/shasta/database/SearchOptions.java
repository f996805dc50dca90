package com.lorrodor.shasta.database;

/**
 * The options of a find/replace run: the text to find and its
 * replacement, case matching, direction, scope and the page range
 * searched (the find and replace panels save into and load from it).
 */
final class SearchOptions
{
    private String searchText;
    private String replaceText;
    private boolean matchCase;
    private int direction;
    private int scope;
    private int currentPage;
    private int pageCount;
    private int rangeStart;
    private int rangeEnd;

    SearchOptions()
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

    public boolean isMatchCase()
    {
        return matchCase;
    }

    public void setMatchCase(boolean matchCase)
    {
        this.matchCase = matchCase;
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

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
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
