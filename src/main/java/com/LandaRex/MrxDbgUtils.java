/*
 * Static entry points that let the user pick an entity through native code and return a long; the
 * one-argument overload passes false for the flag.
 */
package com.LandaRex;

public class MrxDbgUtils
{

    private native static long nativeselectEnt(String prompt, boolean flag);

    public static long selectEnt(String prompt, boolean flag)
    {
        return nativeselectEnt(prompt, flag);
    }

    public static long selectEnt(String prompt)
    {
        return nativeselectEnt(prompt, false);
    }

    private long[] m_aryId;
}
