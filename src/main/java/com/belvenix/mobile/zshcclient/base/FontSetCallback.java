/*
 * Font size choice callback; the three constants are the values passed to onFontChange.
 */
package com.belvenix.mobile.zshcclient.base;

public interface FontSetCallback {
    int SMALL_FONT=10001;
    int MIDDLE_FONT=10002;
    int BIG_FONT=10003;

    void onFontChange(int currentFont);
}
