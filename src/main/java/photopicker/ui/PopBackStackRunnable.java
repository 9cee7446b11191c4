/*
 * Runnable that pops the picker activity's top fragment back-stack entry when one exists.
 */
package photopicker.ui;

import me.iwf.photopicker.PhotoPickerActivity;

public class PopBackStackRunnable implements Runnable {

    private final PhotoPickerActivity activity;

    public PopBackStackRunnable(final PhotoPickerActivity activity){
        this.activity = activity;    
    }

    @Override
    public void run(){
        // The count check skips the pop when the back stack is empty. popBackStack itself is
        // queued, not run immediately.
        if (activity
            .getSupportFragmentManager()
            .getBackStackEntryCount() > 0) {

            activity
                .getSupportFragmentManager()
                .popBackStack();
        }
    }
}
