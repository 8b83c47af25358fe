/*
 * Stateless Rx mapping step that turns an error into the result of
 * FavoriteMovieFragment.nullOnError; one shared instance serves every caller.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Func1;

final class MovieErrorMapper implements Func1 {
    private static final MovieErrorMapper INSTANCE = new MovieErrorMapper();

    private MovieErrorMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return FavoriteMovieFragment.nullOnError((Throwable) obj);
    }
}
