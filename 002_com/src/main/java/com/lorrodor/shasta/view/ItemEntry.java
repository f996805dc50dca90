package com.lorrodor.shasta.view;

public class ItemEntry {

    private String name;
    private ComponentNode target;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComponentNode getTarget() {
        return target;
    }

    public void setTarget(ComponentNode target) {
        this.target = target;
    }

}
