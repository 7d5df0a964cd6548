package com.aldato.dududiary.app.events;

/**
 * Posted on BusHolder's bus when an artwork collection was uploaded; artwork lists reload.
 */
public class RefreshArtworkEvent {
}
