/*
 * A process-wide static holder for an OAID, null until something assigns it.
 */
package com.eltator.gamesdk.net.status;

public class TwBaseInfo {

    public static String gOAId;
}
