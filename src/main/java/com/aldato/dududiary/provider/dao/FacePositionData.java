package com.aldato.dududiary.provider.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A face box as the post upload sends it: centre and size. The photo stores its faces as
 * FaceRect edges; this converts them.
 */
public class FacePositionData {
    public float centerX;
    public float centerY;
    public int width;
    public int height;

    public FacePositionData(FaceRect rect) {
        centerX = (rect.left + rect.right) / 2f;
        centerY = (rect.top + rect.bottom) / 2f;
        width = rect.right - rect.left;
        height = rect.bottom - rect.top;
    }

    public static ArrayList<FacePositionData> of(List<FaceRect> rects) {
        ArrayList<FacePositionData> faces = new ArrayList<>();
        for (FaceRect rect : rects) {
            faces.add(new FacePositionData(rect));
        }
        return faces;
    }
}
