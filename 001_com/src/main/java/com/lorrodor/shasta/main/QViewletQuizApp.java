package com.lorrodor.shasta.main;

import com.lorrodor.shasta.app.Application;

/**
 * The quiz edition of the program, beside the builder edition QViewletBuilderApp:
 * the project checks tell the editions apart by the class of the running application
 * (each edition allows its own kinds of items).
 */
public class QViewletQuizApp extends Application {
}
