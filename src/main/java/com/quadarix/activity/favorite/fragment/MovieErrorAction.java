/*
 * Rx error callback for the favorite-movie fragment: each emitted Throwable is cast and passed to
 * onLoadError, so error handling stays inside the fragment.
 */
package com.quadarix.activity.favorite.fragment;

import rx.functions.Action1;

final class MovieErrorAction implements Action1 {
    private final FavoriteMovieFragment fragment;

    private MovieErrorAction(FavoriteMovieFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FavoriteMovieFragment fragment) {
        return new MovieErrorAction(fragment);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.fragment.onLoadError((Throwable) obj);
    }
}
