package com.lorrodor.shasta.dialogs;

/**
 * Associates name and value.
 */
class NameValuePair {

	/* instance */
	private String key;
	private String value;
	final PairOwner owner;

	/**
	 * Creates new instance.
	 * @param owner owning object
	 * @param key data key
	 * @param value data value
	 */
	public NameValuePair(PairOwner owner, String key, String value) {

		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {

		return this.value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {

		this.value = value;
	}

	/**
	 * @return the key
	 */
	public String getKey() {

		return this.key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {

		this.key = key;
	}
}
