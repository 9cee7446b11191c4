/*
 * Lets a view request driving analysis and later detach itself.
 */
package app.presenter;

public interface DriveAnalysisPresenter {

    public void analyze();

    public void release();

}
