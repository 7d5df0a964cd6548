package com.aldato.dududiary.network;

import com.koushikdutta.async.c.l;

import java.util.ArrayList;

/**
 * Fixes the result type of l to a list of strings.
 */
public class UploadResultCallback extends l<ArrayList<String>> {

}
