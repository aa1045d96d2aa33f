/*
 * Makes the keep-thumbs hint visible; showKeepThumbsHint posts it to the front of the handler
 * queue.
 */
package com.ellalix.service;

import android.view.View;

class ShowKeepThumbsTask implements Runnable
{
	final WakeUpService service;

	ShowKeepThumbsTask(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.keepThumbsText.setVisibility(View.VISIBLE);
	}
}
