/*
 * Holds the entity ids from a native selection. allSelect and userSelect replace the stored array
 * and return false when native code returns null. After that, size gives 0, and at gives 0 for any
 * index past the end.
 */
package com.LandaRex;

public class MrxDbgSelSet
{
    private native static long[] nativeallSelect();
    public boolean allSelect(){
        m_aryId = nativeallSelect();
        return m_aryId != null;
    }

    private native static long[] nativeuserSelect();
    public boolean userSelect(){
        m_aryId = nativeuserSelect();
        return m_aryId != null;
    }

    public int size(){
        if (m_aryId == null)
        {
            return 0;
        }
        return m_aryId.length;
    }

    public long at(int i){
        if (m_aryId == null || i >= m_aryId.length)
        {
            return 0;
        }
        return m_aryId[i];
    }

    private long[] m_aryId = null;
}
