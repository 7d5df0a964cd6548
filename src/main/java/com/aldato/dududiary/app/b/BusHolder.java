package com.aldato.dududiary.app.b;

import com.squareup.a.i;

public class BusHolder {

    private static final com.squareup.a.b bus = new com.squareup.a.b(i.b);

    public static com.squareup.a.b getBus() {
      return bus;
    }
}
