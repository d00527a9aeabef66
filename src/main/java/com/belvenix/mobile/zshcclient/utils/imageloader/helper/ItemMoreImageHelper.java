package com.belvenix.mobile.zshcclient.utils.imageloader.helper;

public class ItemMoreImageHelper {

    /**
     * Combines the item position and the image position inside that item into one index.
     */
    public static final int  getNeedPosition(int itemPosition,int imagePosition){
        // Unique only while imagePosition stays 0-9; item 2, image 3 gives 23.
        return itemPosition*10  + imagePosition;
    }
    }
