/*
 * Contract for loading share topics and for releasing the view when done.
 */
package app.tour.presenter;

public interface ShareTopicPresenter {

    void release();

    void loadShareTopics();
}
