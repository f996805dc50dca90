/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The action bytes of a frame, button or clip event, written through the served action writer.
 * The additions write the actions of common assignments: each one appends its actions to those
 * written so far, and {@link #end()} completes the bytes as usual.
 */
public class Actions extends com.anotherbigidea.flash.movie.Actions implements com.cyravik.flash.interfaces.SWFActions, Iterable<Actions> {

    /** The actions that follow these in the same frame (a frame may carry several DoAction tags). */
    protected Actions next;

    public Actions(int conditions, int flashVersion) {
        super(conditions, flashVersion);
    }

    public Actions(int flashVersion) {
        super(flashVersion);
    }

    /** Sets the variable to the text (null: to null). */
    public void setActionscriptVariable(String name, String value) throws IOException {
        push(name);
        pushValue(value);
        setVariable();
    }

    /** Sets the variable to the number. */
    public void setActionscriptVariable(String name, int value) throws IOException {
        push(name);
        push(value);
        setVariable();
    }

    /** Sets the variable to the boolean. */
    public void setActionscriptVariable(String name, boolean value) throws IOException {
        push(name);
        push(value);
        setVariable();
    }

    /** Sets the member of the object held by the variable to the text (null: to null). */
    public void setActionscriptVariable(String object, String member, String value) throws IOException {
        pushObject(object);
        push(member);
        pushValue(value);
        setMember();
    }

    /** Sets the member of the object held by the variable to the number. */
    public void setActionscriptVariable(String object, String member, int value) throws IOException {
        pushObject(object);
        push(member);
        push(value);
        setMember();
    }

    /** Sets the member of the object held by the variable to the boolean. */
    public void setActionscriptVariable(String object, String member, boolean value) throws IOException {
        pushObject(object);
        push(member);
        push(value);
        setMember();
    }

    /** Sets the variable to a new empty Array. */
    public void createArray(String name) throws IOException {
        push(name);
        push(0);
        push("Array");
        newObject();
        setVariable();
    }

    /** Sets the variable to a new empty Object. */
    public void createObject(String name) throws IOException {
        push(name);
        push(0);
        push("Object");
        newObject();
        setVariable();
    }

    /** Appends the text (null: null) to the array held by the variable: array.push(value). */
    public void pushToArray(String array, String value) throws IOException {
        pushValue(value);
        callPush(array);
    }

    /** Appends the number to the array held by the variable: array.push(value). */
    public void pushToArray(String array, int value) throws IOException {
        push(value);
        callPush(array);
    }

    /** Appends the boolean to the array held by the variable: array.push(value). */
    public void pushToArray(String array, boolean value) throws IOException {
        push(value);
        callPush(array);
    }

    /** Appends the object held by the second variable to the array held by the first: array.push(object). */
    public void pushObjectToArray(String array, String object) throws IOException {
        pushObject(object);
        callPush(array);
    }

    /** Sets the variable to the object held by the other variable (or named by a path such as this). */
    public void setObjectToVariable(String variable, String object) throws IOException {
        push(variable);
        pushObject(object);
        setVariable();
    }

    /** Sets the member of the first object to the object held by the variable: object.member = value. */
    public void setObjectToObjectMember(String object, String member, String valueObject) throws IOException {
        pushObject(object);
        push(member);
        pushObject(valueObject);
        setMember();
    }

    /** Takes a copy of the other actions' bytes as these actions' bytes. */
    public void copyBytes(Actions source) {
        bytes = source.bytes == null ? null : source.bytes.clone();
    }

    /** These actions and those that follow them in the same frame, in order. */
    @Override
    public Iterator<Actions> iterator() {
        return new Iterator<Actions>() {
            private Actions current = Actions.this;

            @Override
            public boolean hasNext() {
                return current != null;
            }

            @Override
            public Actions next() {
                if (current == null) {
                    throw new NoSuchElementException();
                }
                Actions a = current;
                current = current.next;
                return a;
            }
        };
    }

    /** No actions: an empty list, what a frame without actions answers. */
    static Actions none() {
        return new Actions(0) {
            @Override
            public Iterator<Actions> iterator() {
                return Collections.emptyIterator();
            }
        };
    }

    /** Appends actions to follow these (and those already following) in the same frame. */
    void append(Actions following) {
        Actions last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = following;
    }

    byte[] getBytes() {
        return bytes;
    }

    private void pushValue(String value) throws IOException {
        if (value == null) {
            pushNull();
        } else {
            push(value);
        }
    }

    private void pushObject(String name) throws IOException {
        push(name);
        getVariable();
    }

    private void callPush(String array) throws IOException {
        push(1);
        pushObject(array);
        push("push");
        callMethod();
        pop();
    }
}
