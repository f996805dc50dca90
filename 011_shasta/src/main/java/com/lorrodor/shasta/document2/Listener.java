package com.lorrodor.shasta.document2;

/**
 * A named listener of a page tool (PageTool.addListener): the element it
 * targets and the handler it listens to (as 006 model.Connection of the
 * tool view).
 */
public class Listener {
    private String name;
    private Element2 target;
    private Handler source;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Element2 getTarget() { return target; }
    public void setTarget(Element2 target) { this.target = target; }

    public Handler getSource() { return source; }
    public void setSource(Handler source) { this.source = source; }
}
