/*
 * Tracks which pointer holds each thumb image on the overlay. Down, pointer-down and move events
 * let the acting pointer claim a free thumb. Moves also release a thumb whose pointer slid off it,
 * and up events release the lifted pointer's thumb. Each change calls updateSpinState so the
 * instructions and spin state follow, and each loss also shows the keep-thumbs hint.
 */
package com.ellalix.service;

import android.view.MotionEvent;
import android.view.View;

class ThumbTouchListener implements View.OnTouchListener 
{
	final WakeUpService service;

	ThumbTouchListener(WakeUpService service) 
	{
		this.service = service;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		boolean handled = false;
		int action = event.getActionMasked(), pointerIndex = event.getActionIndex();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX(pointerIndex), y = (int) event.getY(pointerIndex);
				// -1 marks a free thumb. The left thumb is tried first, so one event claims at
				// most one thumb.
				if (service.leftPointerId == -1 && service.isPointInView(x, y, service.leftThumb))
				{
					service.leftPointerId = event.getPointerId(pointerIndex);
					service.updateSpinState();
				}
				else if (service.rightPointerId == -1 && service.isPointInView(x, y, service.rightThumb))
				{
					service.rightPointerId = event.getPointerId(pointerIndex);
					service.updateSpinState();
				}
				
				if (action == MotionEvent.ACTION_MOVE)
				{
					// check for finger pointers slipping off of their thumbs
					for (int i = 0; i < event.getPointerCount(); i++)
					{
						x = (int) event.getX(i);
						y = (int) event.getY(i);
						if (service.leftPointerId != -1 && service.leftPointerId == event.getPointerId(i) && !service.isPointInView(x, y, service.leftThumb))
						{
							service.leftPointerId = -1;
							service.updateSpinState();
							service.showKeepThumbsHint();
						}
						else if (service.rightPointerId != -1 && service.rightPointerId == event.getPointerId(i) && !service.isPointInView(x, y, service.rightThumb))
						{
							service.rightPointerId = -1;
							service.updateSpinState();
							service.showKeepThumbsHint();
						}
					}
				}
				handled = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// The lifted pointer is matched by id, not position, so its thumb is released even
				// if the finger lifted elsewhere.
				if (service.leftPointerId == event.getPointerId(pointerIndex))
				{
					service.leftPointerId = -1;
					service.updateSpinState();
				}
				else if (service.rightPointerId == event.getPointerId(pointerIndex))
				{
					service.rightPointerId = -1;
					service.updateSpinState();
				}
				// The hint is posted on every up, even when the lifted pointer held no thumb.
				service.showKeepThumbsHint();
				handled = true;
				break;
		}
		// Returning true on down keeps later events of the gesture coming here; unlisted actions
		// such as cancel return false.
		return handled;
	}
}
