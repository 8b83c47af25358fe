/*
 * Holds read-only int carriers. IntPairHolder keeps two ints read through getFirst and getSecond,
 * and SizeHolder keeps one size. Both receive their values only through the constructor and have
 * no setters.
 */
package com.quadarix.wrapper;

public class SizeHolders {

    public static class IntPairHolder {
        private int first;
        private int second;

        public IntPairHolder(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }
    }

    public static class SizeHolder {
        private int size;

        public SizeHolder(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
