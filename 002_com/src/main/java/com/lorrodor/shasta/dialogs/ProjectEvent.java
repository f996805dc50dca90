package com.lorrodor.shasta.dialogs;

import java.util.EventObject;

/**
 * Event fired by the {@link ProjectManager}: the name of the project concerned and a
 * type code telling what happened to it.
 */
public class ProjectEvent extends EventObject {
    private String name;
    private int type;

    public ProjectEvent(Object source, String name, int type) {
        super(source);
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
