package com.lorrodor.shasta.diagram;

/**
 * The kinds of viewlet that ui2.ViewletFactory builds, by name.
 */
public final class ProxyType {

	public static final ProxyType VALUE_LIST = new ProxyType("valueList");
	public static final ProxyType VALUE_BAR = new ProxyType("valueBar");
	public static final ProxyType VALUE_REPEATED_ICON = new ProxyType("valueRepeatedIcon");
	public static final ProxyType GROUP_ICON = new ProxyType("groupIcon");
	public static final ProxyType GROUP_ICON_SHAPE = new ProxyType("groupIconShape");
	public static final ProxyType GROUP_LIST = new ProxyType("groupList");
	public static final ProxyType GROUP_BAR = new ProxyType("groupBar");
	public static final ProxyType GROUP_REPEATED_ICON = new ProxyType("groupRepeatedIcon");
	public static final ProxyType GROUP_ICON_ALTERNATE = new ProxyType("groupIconAlternate");
	public static final ProxyType TABLE_ICON = new ProxyType("tableIcon");
	public static final ProxyType LISTENER_SOURCE = new ProxyType("listenerSource");
	public static final ProxyType ICON_ITEM = new ProxyType("iconItem");

	private static final ProxyType[] ALL = { VALUE_LIST, VALUE_BAR, VALUE_REPEATED_ICON,
		GROUP_ICON, GROUP_ICON_SHAPE, GROUP_LIST, GROUP_BAR, GROUP_REPEATED_ICON,
		GROUP_ICON_ALTERNATE, TABLE_ICON, LISTENER_SOURCE, ICON_ITEM };

	public static ProxyType forName(String name) {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].getName().equals(name)) {
				return ALL[i];
			}
		}
		return VALUE_LIST;
	}

	private final String name;

	private ProxyType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
