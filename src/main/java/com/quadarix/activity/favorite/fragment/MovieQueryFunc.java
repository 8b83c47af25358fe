/*
 * Rx mapping step for the favorite-movie fragment: each emitted value goes uncast to fetchVideos,
 * and the stream continues with that method's result.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Func1;

final class MovieQueryFunc implements Func1 {
    private final FavoriteMovieFragment fragment;

    private MovieQueryFunc(FavoriteMovieFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(FavoriteMovieFragment fragment) {
        return new MovieQueryFunc(fragment);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return this.fragment.fetchVideos(obj);
    }
}
