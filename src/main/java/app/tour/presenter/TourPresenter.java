/*
 * Contract for loading tours from the network or the cache, and for releasing the view.
 */
package app.tour.presenter;

public interface TourPresenter {
    void loadTours();

    void loadCachedTours();

    void release();
}
