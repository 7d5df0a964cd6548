/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.aldato.dududiary.provider;

class ProviderStub {
}
