/*
 * Callback interface with one method that receives the clicked View.
 */
package app.person.listener;

import android.view.View;

public interface OnViewClickListener
{
	void onViewClick(View view);
}
