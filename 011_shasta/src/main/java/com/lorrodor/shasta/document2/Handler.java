package com.lorrodor.shasta.document2;

/**
 * A named handler of a page tool (PageTool.addHandler): the element it
 * targets (as 006 model.Binding of the tool view).
 */
public class Handler {
    private String name;
    private Element2 target;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Element2 getTarget() { return target; }
    public void setTarget(Element2 target) { this.target = target; }
}
