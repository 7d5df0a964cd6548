/*
 * Declares a class with no members and no behaviour.
 */
package com.aldato.dududiary.activities.fragments;

public class EmptyFragment
{
}
