/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixderia.sgsdk.sgapp;

public class RangersAppUtils {
}
