/*
 * Groups small result carriers that pair an int code with an optional list of SubjectItem,
 * FavoriteVideo or FavoriteArticle items. None of them has setters, so code and list are fixed
 * once constructed. Each list holder has a code-only constructor that leaves items null and a
 * two-argument constructor that stores the caller's list reference as given.
 */
package com.quadarix.wrapper;

import com.quadarix.model.SubjectItem;
import com.quadarix.model.persistence.FavoriteArticle;
import com.quadarix.model.persistence.FavoriteVideo;

import java.util.List;

public class FavoriteHolders {

    /**
     * Named code values, -1 and 0, that callers can pass as a holder's code.
     */
    public static final int INVALID = -1;
    public static final int NONE = 0;

    /**
     * Carries only a code, with no list.
     */
    public static class IntHolder {
        private int code;

        public IntHolder(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class IntListHolder {
        private int code;
        private List<SubjectItem> items;

        /**
         * Leaves items null, so getItems returns null for this instance.
         */
        public IntListHolder(int code) {
            this.code = code;
        }

        /**
         * Stores the list reference as passed, so later changes to the caller's list show through
         * getItems.
         */
        public IntListHolder(int code, List<SubjectItem> items) {
            this.code = code;
            this.items = items;
        }

        public int getCode() {
            return code;
        }

        public List<SubjectItem> getItems() {
            return items;
        }
    }

    public static class FavoriteVideoListHolder {
        private int code;
        private List<FavoriteVideo> items;

        /**
         * Code-only form: getItems returns null.
         */
        public FavoriteVideoListHolder(int code) {
            this.code = code;
        }

        public FavoriteVideoListHolder(int code, List<FavoriteVideo> items) {
            this.code = code;
            this.items = items;
        }

        public int getCode() {
            return code;
        }

        public List<FavoriteVideo> getItems() {
            return items;
        }
    }

    public static class FavoriteArticleListHolder {
        private int code;
        private List<FavoriteArticle> items;

        /**
         * Code-only form: getItems returns null.
         */
        public FavoriteArticleListHolder(int code) {
            this.code = code;
        }

        public FavoriteArticleListHolder(int code, List<FavoriteArticle> items) {
            this.code = code;
            this.items = items;
        }

        public int getCode() {
            return code;
        }

        public List<FavoriteArticle> getItems() {
            return items;
        }
    }
}
