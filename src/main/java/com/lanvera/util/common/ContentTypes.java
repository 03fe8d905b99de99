/*
 * String tags for the kinds of content: url, image, video, audio and file.
 */
package com.lanvera.util.common;

public class ContentTypes {
    public static String url = "url";
    public static String image = "image";
    public static String video = "video";
    public static String audio = "audio";
    public static String file = "file";
}
