/*
 * Three constants with no fields or methods of their own.
 */
package com.eltator.jrtt;

public enum RegisterEvent {
    REGISTER, ROLE_LEVEL_UP, ROLE_CREATE
}
