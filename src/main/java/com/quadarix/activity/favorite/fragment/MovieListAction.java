/*
 * Rx success callback for the favorite-movie fragment: each emitted value is cast to a raw List
 * and handed to onVideosLoaded, so a non-List value throws ClassCastException.
 */
package com.quadarix.activity.favorite.fragment;

import java.util.List;

import rx.functions.Action1;

final class MovieListAction implements Action1 {
    private final FavoriteMovieFragment fragment;

    private MovieListAction(FavoriteMovieFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FavoriteMovieFragment fragment) {
        return new MovieListAction(fragment);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.fragment.onVideosLoaded((List) obj);
    }
}
