/*
 * Declares an empty public class with no fields or methods.
 */
package com.sina.app.comicreader.comic.messages;

public class Cartoon {


}
