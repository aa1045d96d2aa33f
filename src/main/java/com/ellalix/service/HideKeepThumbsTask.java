/*
 * Hides the keep-thumbs hint but keeps its layout space; hideKeepThumbsHint posts it to the
 * handler's front.
 */
package com.ellalix.service;

import android.view.View;

class HideKeepThumbsTask implements Runnable
{
	final WakeUpService service;

	HideKeepThumbsTask(WakeUpService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		service.keepThumbsText.setVisibility(View.INVISIBLE);
	}
}
