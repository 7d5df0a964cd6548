/*
 * Empty class holding no state, with only a public no-argument constructor.
 */
package com.aldato.dududiary.app.b;

public class PlaceholderOne {

    public PlaceholderOne() {
    }
}
