package seq;

// Hash index over int entries: bucket heads plus chained next
// links, with a free list of removed entries.
class IntHashIndex
{
    IntHashIndex(int nSize, int nMaxEntries, boolean bRetainOrder) {
        setCapacity( nSize, nMaxEntries);
        m_bRetainOrder = bRetainOrder;
    }
    void setCapacity( int nSize, int nMaxEntries) {
        int[] buckets = new int[nSize];
        int[] nextEntries = new int[nMaxEntries];
        m_nBuckets = buckets;
        m_nNextIndex = nextEntries;
        clear();
    }
    void clear() {
        int i = m_nBuckets.length;
        int[] buckets = m_nBuckets;
        while(--i >= 0) {
            buckets[i] = -1;
        }
        m_nNextEntry = 0;
        m_nEntryCount = 0;
        m_nNextFreeEntry = -1;
    }
    void reset() {
        // zero the next links, then clear the buckets
        int i = m_nNextIndex.length;
        int[] nNext = m_nNextIndex;
        while( --i >= 0) {
            nNext[i] = 0;
        }
        clear();
    }

    int bucketIndex( int nHash) {
        nHash &=( -1 >>> 1); // 0x7FFFFFFF
        return nHash % m_nBuckets.length;
    }
    int bucketHead( int nHash) {
        nHash &=( -1 >>> 1); // 0x7FFFFFFF
        return m_nBuckets[nHash % m_nBuckets.length];
    }
    int nextOf(int nEntry) {
       return m_nNextIndex[nEntry];
    }

// adds an entry at the front of the list
// or after a specified entry in chain.
    int addEntry(int nBucket, int nPrev) {
        int nIndex = m_nNextFreeEntry;
        if(nIndex == -1) {
            nIndex = m_nEntryCount++;
        } else {
            m_nNextFreeEntry = m_nNextIndex[nIndex];
        }
        if(nPrev == -1) {
            m_nBuckets[nBucket] = nIndex;
        } else {
            m_nNextIndex[nPrev] = nIndex;
        }
        m_nNextIndex[nIndex] = -1;
        ++m_nNextEntry;
        return nIndex;
    }

// removes an entry from the list
    void removeEntry(int nBucket, int nPrev, int nEntry) {
        if(nPrev == -1) {
            m_nBuckets[nBucket] = m_nNextIndex[nEntry];
        } else {
            m_nNextIndex[nPrev] = m_nNextIndex[nEntry];
        }
        m_nNextIndex[nEntry] = m_nNextFreeEntry;
        m_nNextFreeEntry = nEntry;
        m_nNextEntry--;
    }

    // takes the entry at nHashIndex off the free list, compacts
    // m_nNextIndex[] and renumbers the next, bucket and free-list head
    // values that point past it. Returns false if the entry is not on the free list.
    boolean remove(int nHashIndex) {
       boolean bRemoved = false;
       int nPrev = -1;
       int nBucket = m_nNextFreeEntry;
       while( nBucket >=0) {
            if( nBucket == nHashIndex) {
               // now remove
                if(nPrev == -1) {
                    m_nNextFreeEntry =
                        m_nNextIndex[nHashIndex];
                } else {
                    m_nNextIndex[nPrev] =
                        m_nNextIndex[nHashIndex];
                }
                bRemoved = true;
                break;
            }
            nPrev = nBucket;
            nBucket = m_nNextIndex[nBucket];
        }

        if(!bRemoved) return false;

        // now renumber the entries in a lame, inefficient way
        nBucket = 0;
        while(nBucket < m_nEntryCount) {
            if(m_nNextIndex[nBucket] > nHashIndex) {
                --m_nNextIndex[nBucket];
            }
            nBucket = nBucket + 1;
        }
        // back the entries
        System.arraycopy(m_nNextIndex, nHashIndex+1,
                        m_nNextIndex, nHashIndex, m_nEntryCount - nHashIndex - 1);
        // now zero the extra entry at the end.
        m_nNextIndex[m_nEntryCount - 1] = 0;
        --m_nEntryCount;

        nBucket = 0;
        while(nBucket < m_nBuckets.length) {
            if(m_nBuckets[nBucket] > nHashIndex) {
                    --m_nBuckets[nBucket];
            }
            ++nBucket;
        }
        if(m_nNextFreeEntry > nHashIndex) {
            --m_nNextFreeEntry;
        }
        return true;
    }
// instance data
    int[] m_nBuckets;
    int[] m_nNextIndex;
    int m_nEntryCount;
    int m_nNextEntry;
    int m_nNextFreeEntry = -1;
    boolean m_bRetainOrder;
}
