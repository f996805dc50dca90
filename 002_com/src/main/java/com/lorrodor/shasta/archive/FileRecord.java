/*
 * Holds a file's name and path, which are fixed after construction, along with a target, an
 * included flag and a last-modified time that callers can change through setters.
 */
package com.lorrodor.shasta.archive;

class FileRecord 
{
	private String name;
	private String path;
	private String target;
	private boolean included;
	/**
	 * Boxed Long so that null, which the constructor sets, can mean no time is known yet.
	 */
	private Long lastModified;

	public FileRecord(String name, String path, String target) 
	{
		this.name = name;
		this.path = path;
		this.target = target;
		this.included = false;
		this.lastModified = null;
	}

	public String getTarget() {
		return target;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}
	
	public Long getLastModified() {
		return lastModified;
	}
	
	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}
	
}
