/*
 * Null-safe size and emptiness checks for lists and arrays, plus a helper that pairs neighbouring
 * list elements.
 */
package com.zenrevo.utils;

import android.util.Pair;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List list){
        return list==null || list.isEmpty();
    }
    public static boolean isEmpty(Object[] array){
        return array==null||array.length==0;
    }
    public static int getSize(List list){
        return isEmpty(list)?0:list.size();
    }

    /**
     * Returns false without touching pairList when the list is empty or pairList is null;
     * otherwise pairList is cleared first. For [a,b,c]: i=0 takes a, moves to 1 and takes b,
     * giving (a,b); i=2 takes c, moves to 3, past the end, giving (c,null).
     */
    public static <T> boolean toPairs(List<T> list,List<Pair<T,T>> pairList){
        if(isEmpty(list)||(pairList==null)){
            return false;
        }
        pairList.clear();
        T left=null,right=null;
        int size=list.size();
        for(int i=0;i<size;i++){
            if(i%2==0){
                left=list.get(i);
                // Moving i inside the loop lets each pass consume two elements.
                i++;
            }
            right=(i<size)?list.get(i):null;
            pairList.add(Pair.create(left,right));
        }
        return true;
    }

    public static int sizeOrZero(List list){
        return (list==null)?0:list.size();
    }
}
