/*
 * Holds app-wide constant values, here the build variant string.
 */
package com.eltevio.dgc.entity;

public class Constants {
    /**
     * Build variant; variants containing "qin" get the recommend menu items.
     */
    public static final String XQ_INNER_VER = "dgc";
}
