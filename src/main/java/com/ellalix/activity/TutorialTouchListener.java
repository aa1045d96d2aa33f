package com.ellalix.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks which pointer holds each thumb area, the left in leftPointerId and the right in
 * rightPointerId. -1 means that thumb is free.
 */
class TutorialTouchListener implements View.OnTouchListener
{
	final TutorialActivity activity;
	
	TutorialTouchListener(TutorialActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean handled = false;

		final int action = event.getActionMasked();
		// For ACTION_MOVE the action index is 0, so only the first pointer can claim a thumb here.
		final int index = event.getActionIndex();

		int x, y;

		switch(action)
		{
		// Some of these cases intentionally fall through
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX(index);
			y = (int) event.getY(index);

			// The left area is tested first, so one pointer can never claim both thumbs.
			if (activity.leftPointerId == -1 && activity.isPointInView(x, y, activity.leftThumb)) 
			{
				activity.leftPointerId = event.getPointerId(index);
				activity.updateSpinState();
			} 
			else if (activity.rightPointerId == -1 && activity.isPointInView(x, y, activity.rightThumb)) 
			{
				activity.rightPointerId = event.getPointerId(index);
				activity.updateSpinState();
			}

			if (action == MotionEvent.ACTION_MOVE)
			{
				// A MOVE event carries every pointer, so each held thumb is checked against its
				// own area.
				for (int i = 0; i < event.getPointerCount(); i++) 
				{
					x = (int) event.getX(i);
					y = (int) event.getY(i);

					// If a pointer has moved off its thumb, release that thumb.
					if (activity.leftPointerId != -1 && activity.leftPointerId == event.getPointerId(i) &&	!activity.isPointInView(x, y, activity.leftThumb)) 
					{ 
						activity.leftPointerId = -1;
						activity.updateSpinState();
						activity.showKeepThumbsHint();
					} 
					else if (activity.rightPointerId != -1 && activity.rightPointerId == event.getPointerId(i) && !activity.isPointInView(x, y, activity.rightThumb)) 
					{
						activity.rightPointerId = -1;
						activity.updateSpinState();
						activity.showKeepThumbsHint();
					}
				}
			}

			handled = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Only the lifted pointer's thumb is freed, but showKeepThumbsHint runs on every up
			// event.
			if (activity.leftPointerId == event.getPointerId(index))
			{
				activity.leftPointerId = -1;
				activity.updateSpinState();
			} 
			else if (activity.rightPointerId == event.getPointerId(index)) 
			{
				activity.rightPointerId = -1;
				activity.updateSpinState();
			}

			activity.showKeepThumbsHint();
			handled = true;
			break;
		}

		return handled;
	}
}
