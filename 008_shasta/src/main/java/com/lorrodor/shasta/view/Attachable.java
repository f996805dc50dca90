/*
 * Declares one operation for attaching an object to another Attachable.
 */
package com.lorrodor.shasta.view;

public interface Attachable {

    void attachTo(Attachable target);
}
