package com.aldato.dududiary.network;

import com.koushikdutta.async.future.SimpleFuture;

import java.util.ArrayList;

/**
 * Fixes the result type of SimpleFuture to a list of strings.
 */
public class UploadResultCallback extends SimpleFuture<ArrayList<String>> {

}
