/*
 * Reuses all of DDWebViewActivity's behavior unchanged and adds no members.
 */
package com.aldato.dududiary.activities;

public class DDWebViewActivityNoPortait extends DDWebViewActivity {
}
