/*
 * Stand-in for the Baidu Frontia share content (a share service that can't be had here): title,
 * text, link, image and content type.
 */
package com.baidu.frontia.a;

import android.graphics.Bitmap;

public class n {
    public String title;
    public String content;
    public String url;
    public Bitmap image;
    public int type;

    public void a(String title) {
        this.title = title;
    }

    public void b(String content) {
        this.content = content;
    }

    public void c(String url) {
        this.url = url;
    }

    public void a(Bitmap image) {
        this.image = image;
    }

    public void a(int type) {
        this.type = type;
    }
}
