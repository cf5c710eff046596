/*
 * Tracks which session IDs are active from each remote address, in a static map from address to a
 * set of session IDs. add and remove keep the map consistent under one write lock, so an address
 * stays in the map only while at least one session from it is registered. isAddressOverFlow uses
 * the number of distinct addresses to decide whether a new address would exceed a limit.
 */
package com.fr.web.core;

import com.fr.stable.StringUtils;
import com.fr.third.javax.annotation.Nonnull;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RemoteAddressManager {
    private static final ReadWriteLock LOCK = new ReentrantReadWriteLock();
    private static final Lock READ = LOCK.readLock();
    private static final Lock WRITE = LOCK.writeLock();



    /**
     * The HashSet values are not thread-safe themselves, so every change to a set happens while
     * holding WRITE.
     */
    private static Map<String, Set<String>> addressManager = new ConcurrentHashMap<String, Set<String>>();

    public static void add(@Nonnull String address, @Nonnull String sessionID) {
        WRITE.lock();
        try{
            // The first session from an address creates its set. Later sessions are added to that
            // same set, and a duplicate ID is ignored by the set.
            if(!addressManager.containsKey(address)){
                addressManager.put(address, new HashSet<String>());
            }
            Set<String> sessionIDs = addressManager.get(address);
            sessionIDs.add(sessionID);
        }finally {
            WRITE.unlock();
        }
    }

    public static void remove(@Nonnull String address, @Nonnull String sessionID){
        WRITE.lock();
        try {
            if(!addressManager.containsKey(address)){
                return;
            }

            Set<String> sessionIDs = addressManager.get(address);
            sessionIDs.remove(sessionID);
            // Dropping the empty set keeps the map's size equal to the number of addresses that
            // still have sessions, which is the count isAddressOverFlow compares.
            if(sessionIDs.isEmpty()){
                addressManager.remove(address);
            }
        }finally {
            WRITE.unlock();
        }
    }

    private static void removeAllAddress(){
        WRITE.lock();
        try{
            addressManager.clear();
        }finally {
            WRITE.unlock();
        }
    }

    //true表示超过上限,false表示未超过
    public static boolean isAddressOverFlow(@Nonnull String address, int maxSize){
        READ.lock();
        try{
            // An address already tracked, or a blank one, is never counted as overflow.
            if(addressManager.containsKey(address) || StringUtils.isBlank(address)){
                return false;
            }
        }finally {
            READ.unlock();
        }

        // The size is read after the read lock is released. For example, with maxSize 3 and three
        // addresses tracked, a fourth address gives 3 <= 3, which is true.
        return maxSize <= addressManager.size();
    }

    @Nonnull
    public static Collection<String> getAllAddresses(){
        // The result is a read-only view of the live key set, so it reflects later adds and
        // removes.
        return Collections.unmodifiableSet(addressManager.keySet());
    }

}
