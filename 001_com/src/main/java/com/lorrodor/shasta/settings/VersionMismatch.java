package com.lorrodor.shasta.settings;

/**
 * A library whose version at run time is not the one the application requires.
 */
public class VersionMismatch {

	private final String name;
	private final String requiredVersion;
	private final String foundVersion;

	/**
	 * @param foundVersion the version found at run time, <tt>null</tt> when the library tells none.
	 */
	public VersionMismatch(String name, String requiredVersion, String foundVersion) {
		this.name = name;
		this.requiredVersion = requiredVersion;
		this.foundVersion = foundVersion;
	}

	public String getName() {
		return name;
	}

	public String getRequiredVersion() {
		return requiredVersion;
	}

	public String getFoundVersion() {
		return foundVersion;
	}
}
