/*
 * Counts a dialog's timer down once a second, refreshing its text on each tick, and dismisses the
 * dialog at zero.
 */
package e.o.b.listener;

import com.prilalio.cartools.widget.DialogFindCarOrderSendSuccess;

public class DialogCountdownTask implements Runnable {
    public final DialogFindCarOrderSendSuccess dialog;

    public DialogCountdownTask(DialogFindCarOrderSendSuccess dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Decrements before checking: starting from 3, the first two runs show 2 and 1, and the
        // third run dismisses.
        DialogFindCarOrderSendSuccess.decrementTime(dialog);
        if (DialogFindCarOrderSendSuccess.getTime(dialog) > 0) {
            DialogFindCarOrderSendSuccess.refreshCountdownText(dialog);
            // Re-posts the task held by the dialog for one more tick, one second later.
            DialogFindCarOrderSendSuccess.getHandler(dialog).postDelayed(DialogFindCarOrderSendSuccess.getCountdownTask(dialog), 1000 * 1L);
        } else {
            dialog.dismiss();
        }
    }
}
