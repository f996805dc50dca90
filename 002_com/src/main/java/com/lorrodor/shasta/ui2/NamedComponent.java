/*
 * Holds a name, a component and the owner they belong to; only the owner is final.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

class NamedComponent {
	public String name;
	public Component component;
	final ComponentOwner owner;

	public NamedComponent(ComponentOwner owner, String name, Component component) {
		this.owner = owner;
		this.name = name;
		this.component = component;
	}
}
