/*
 * Extra key names shared by Broadcaster and the receivers; a value put under one key must be read
 * back under the same key with the same type, or the reader gets its default.
 */
package com.pelneren.smartcity.message;

public class MessageKeys {
    public static final String ID="ID";
    public static final String STATUS="status";
    public static final String PROGRESS="progress";
    public static final String SOURCE="source";
    public static final String DATA = "data";
    public static final String TEXT = "text";
    public static final String PUSH = "notification";
    public static final String ID_SOURCE = "ID_SOURCE";
}
