// Stands in for com.install4j.runtime.installer.helper.Script (the install4j installer runtime, a host
// that is not rebuilt): the base of a compiled installer script, run with its arguments (the installer
// context and the action).
package com.install4j.runtime.installer.helper;

public abstract class Script {

    protected abstract Object evaluate(Object[] args) throws Exception;

    /** What the installer does to run the script. */
    public Object run(Object[] args) throws Exception {
        return evaluate(args);
    }
}
