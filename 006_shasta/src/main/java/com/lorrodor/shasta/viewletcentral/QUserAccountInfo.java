/*
 * Holds one user account's identity, plan tier, storage and viewlet quotas, and a free-form
 * property table. String fields start as empty strings, counters start at zero and the plan starts
 * at PLAN_TIER_0, so these getters return non-null values until a setter passes null. toString
 * builds a summary of the id, email, names and viewlet counts, using labels from a six-slot table
 * that a static initializer fills once at class load. Password, plan, classic flag, byte counts
 * and properties are left out of that summary.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.state.SharedState;

import java.util.Hashtable;

public class QUserAccountInfo
{
	private String id = "";
	private String email = "";
	private String password = "";
	private String firstName = "";
	private String lastName = "";
	/**
	 * Plan tiers are plain int constants from 0 to 4, and setPlan accepts any int without checking
	 * it against them.
	 */
	private int plan = QUserAccountInfo.PLAN_TIER_0;
	private boolean classic = false;
	/**
	 * Byte and viewlet quotas are stored exactly as given, and nothing here checks that the used
	 * amount stays at or below the available amount.
	 */
	private long bytesAvailable = 0;
	private long bytesUsed = 0;
	private int viewletsAvailable = 0;
	private int viewletsUsed = 0;
	/**
	 * getProperties hands out this same table rather than a copy, so callers who change it change
	 * this account. setProperties replaces the table outright, null included.
	 */
	private Hashtable properties = new java.util.Hashtable();

	public static final int PLAN_TIER_0 = 0;
	public static final int PLAN_TIER_1 = 1;
	public static final int PLAN_TIER_2 = 2;
	public static final int PLAN_TIER_3 = 3;
	public static final int PLAN_TIER_4 = 4;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getEmail()
	{
		return this.email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getFirstName()
	{
		return this.firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return this.lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public int getPlan()
	{
		return this.plan;
	}

	public void setPlan(int plan)
	{
		this.plan = plan;
	}

	public long getBytesAvailable()
	{
		return this.bytesAvailable;
	}

	public void setBytesAvailable(long bytesAvailable)
	{
		this.bytesAvailable = bytesAvailable;
	}

	public long getBytesUsed()
	{
		return this.bytesUsed;
	}

	public void setBytesUsed(long bytesUsed)
	{
		this.bytesUsed = bytesUsed;
	}

	public boolean isClassic()
	{
		return this.classic;
	}

	public void setClassic(boolean classic)
	{
		this.classic = classic;
	}

	public int getViewletsAvailable()
	{
		return this.viewletsAvailable;
	}

	public void setViewletsAvailable(int viewletsAvailable)
	{
		this.viewletsAvailable = viewletsAvailable;
	}

	public int getViewletsUsed()
	{
		return this.viewletsUsed;
	}

	public void setViewletsUsed(int viewletsUsed)
	{
		this.viewletsUsed = viewletsUsed;
	}

	public Hashtable getProperties()
	{
		return this.properties;
	}

	public void setProperties(Hashtable properties)
	{
		this.properties = properties;
	}

	/**
	 * Labels are appended in slot order 5, 4, 0, 2, 1, 3, and each one is followed by its field's
	 * value. Null string fields show up as the text null.
	 */
	@Override
	public String toString()
	{
		boolean TOKEN = ViewletCentralClient.trace;
		StringBuffer buffer = new StringBuffer();
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[5] + this.id);
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[4] + this.email);
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[0] + this.firstName);
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[2] + this.lastName);
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[1] + this.viewletsAvailable);
		buffer.append(QUserAccountInfo.ACCOUNT_LABELS[3] + this.viewletsUsed);
		String result = buffer.toString();
		if (SharedState.mode != 0)
		{
			ViewletCentralClient.trace = !TOKEN;
		}
		return result;
	}

	/**
	 * Filled once at class load and read only by toString.
	 */
	private static final String[] ACCOUNT_LABELS;
	static
	{
		// each label is XOR-decoded with a repeating five-value key
		String[] labels = new String[6];
		int index = 0;
		String encoded = "";
		int state = -1;
		// State -1 fills slot 0, and each later state s fills slot s + 1, so state 4 fills slot 5
		// and leaves the loop after six passes.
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
					key = 0x22;
					break;
				case 1:
					key = 0x7e;
					break;
				case 2:
					key = 0x2;
					break;
				case 3:
					key = 0x65;
					break;
				default:
					key = 0x23;
					break;
				}
				// XOR with the key picked by the position modulo 5, so positions 0 and 5 share the
				// first key value.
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
				index = 3;
				encoded = "";
				state = 2;
				continue;
			case 2:
				labels[index] = decoded;
				index = 4;
				encoded = "";
				state = 3;
				continue;
			case 3:
				labels[index] = decoded;
				index = 5;
				encoded = "";
				state = 4;
				continue;
			case 4:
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
		ACCOUNT_LABELS = labels;
	}

}
