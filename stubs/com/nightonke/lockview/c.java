/*
 * Stand-in for the LockView library (not served by a registry): the kinds of password its pad
 * takes, under the name the app calls.
 */
package com.nightonke.lockview;

public enum c {
    NUMBER,
    TEXT
}
