/*
 * Holds static tables of map marker drawables, filled once when the class loads. Each of the four
 * arrays lists green, blue, yellow, red in that order, so one index picks the same colour across
 * the in, out and selected variants.
 */
package com.prirazo.lxpark.bean;

import android.graphics.Bitmap;

import com.prirazo.lxpark.R;

public class Image {
    public static int [] NormalParks;
    public static int [] RoadParks;
    public static int [] NormalselParks;
    public static int [] RoadselParks;
    /**
     * Shared Bitmap slot with no initial value; it stays null until some code assigns it.
     */
    public static Bitmap bitmap;
    static {
        NormalParks = new int[] {R.mipmap.icon_park_in_green,R.mipmap.icon_park_in_blue,R.mipmap.icon_park_in_yellow,R.mipmap.icon_park_in_red};
        RoadParks = new int[] {R.mipmap.icon_park_out_green,R.mipmap.icon_park_out_blue,R.mipmap.icon_park_out_yellow,R.mipmap.icon_park_out_red};
        NormalselParks = new int[] {R.mipmap.icon_park_sel_in_green,R.mipmap.icon_park_sel_in_blue,R.mipmap.icon_park_sel_in_yellow,R.mipmap.icon_park_sel_in_red};
        RoadselParks = new int[] {R.mipmap.icon_park_sel_out_green,R.mipmap.icon_park_sel_out_blue,R.mipmap.icon_park_sel_out_yellow,R.mipmap.icon_park_sel_out_red};
    }
}
