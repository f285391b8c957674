/*
 * Declares a class that has no fields, constructors or methods.
 */
package com.jalnetro.plugins.original.utils;

public class LocalTempHelper {
}
