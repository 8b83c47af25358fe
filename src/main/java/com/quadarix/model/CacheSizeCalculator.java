/*
 * Estimates the memory footprint of cached model objects in bytes. It sums fixed sizes for boxed
 * primitives and a per-character count for text. sizeOf(Object) dispatches by runtime type and
 * hands SizeProvider objects to their own getSize, which calls back into these overloads for each
 * field, so a nested model is sized by recursion. Null always counts 0, and a type that no branch
 * recognises throws IllegalArgumentException.
 */
package com.quadarix.model;

import com.zenrevo.utils.ListUtils;

import java.util.List;

public class CacheSizeCalculator {
    public static int sizeOf(Object obj){
        int size = 0;
        if(obj != null){
            // SizeProvider is tested first, so a class implementing it is sized by its own getSize
            // even if it is also a CharSequence. Overloads bind by declared type, so a List passed
            // as Object lands here and throws unless it implements SizeProvider.
            if(obj instanceof SizeProvider){
                size += ((SizeProvider) obj).getSize();
            }else if(obj instanceof Byte){
                size += sizeOf((Byte) obj);
            }else if(obj instanceof Short){
                size += sizeOf((Short) obj);
            }else if(obj instanceof Integer){
                size += sizeOf((Integer) obj);
            }else if(obj instanceof Long){
                size += sizeOf((Long) obj);
            }else if(obj instanceof Float){
                size += sizeOf((Float) obj);
            }else if(obj instanceof Double){
                size += sizeOf((Double) obj);
            }else if(obj instanceof Boolean){
                size += sizeOf((Boolean) obj);
            }else if(obj instanceof Character){
                size += sizeOf((Character) obj);
            }else if(obj instanceof CharSequence){
                size += sizeOf((CharSequence) obj);
            }else {
                throw new IllegalArgumentException("Unsupported element type: " + obj.getClass().toString());
            }
        }
        return size;
    }

    /**
     * Fixed widths follow the Java primitive sizes: byte 1, short 2, int 4, long 8, float 4,
     * double 8, char 2, with boolean counted as 1.
     */
    public static int sizeOf(Byte aByte){
        return aByte == null ? 0 : 1;
    }

    public static int sizeOf(Short aShort){
        return aShort == null ? 0 : 2;
    }

    public static int sizeOf(Integer aInteger){
        return aInteger == null ? 0 : 4;
    }

    public static int sizeOf(Long aLong){
        return aLong == null ? 0 : 8;
    }

    public static int sizeOf(Float aFloat){
        return aFloat == null ? 0 : 4;
    }

    public static int sizeOf(Double aDouble){
        return aDouble == null ? 0 : 8;
    }

    public static int sizeOf(Boolean aBoolean){
        return aBoolean == null ? 0 : 1;
    }

    public static int sizeOf(Character aCharacter){
        return aCharacter == null ? 0 : 2;
    }

    public static int sizeOf(CharSequence charSequence){
        int size = 0;
        if(charSequence != null){
            for(int i = 0; i < charSequence.length(); i++){
                // Counts 1 per index whose code point lies in 0–255 and 2 otherwise, so "aé中"
                // gives 1 + 1 + 2 = 4. A character outside the basic plane spans two indices, each
                // read as above 255, so it counts 4.
                int c = Character.codePointAt(charSequence, i);
                if((c >= 0) && (c <= 255)){
                    size += 1;
                }else {
                    size += 2;
                }
            }
        }
        return size;
    }

    public static int sizeOf(List list){
        int size = 0;
        // Each element goes through sizeOf(Object), so a single element of an unsupported type
        // makes the whole call throw.
        if(!ListUtils.isEmpty(list)){
            for(Object obj : list){
                size += sizeOf(obj);
            }
        }
        return size;
    }

    /**
     * Lets a model compute its own size, as the article models do by summing sizeOf over their
     * fields.
     */
    public interface SizeProvider{
        int getSize();
    }
}
