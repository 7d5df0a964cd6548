/*
 * Declares an empty class with no members and no superclass beyond Object.
 */
package com.aldato.dududiary.activities.fragments;

public class ForgetPasswordFragment {
}
