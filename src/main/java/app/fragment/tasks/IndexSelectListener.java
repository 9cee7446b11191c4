/*
 * Callback that reports which index was selected.
 */
package app.fragment.tasks;

public interface IndexSelectListener {

    void onIndexSelected(int index);

}
