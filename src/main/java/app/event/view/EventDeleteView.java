/*
 * View callbacks for an event delete: success, or failure with an error message.
 */
package app.event.view;

public interface EventDeleteView {

    void onReqFailed(String error);

    void onDeleteSuccess();
}
