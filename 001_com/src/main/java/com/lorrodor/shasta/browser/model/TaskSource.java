/*
 * A content item that can supply an associated AbstractItem through getTask.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.ui7.AbstractItem;

public interface TaskSource extends ContentItem {

    AbstractItem getTask();
}
