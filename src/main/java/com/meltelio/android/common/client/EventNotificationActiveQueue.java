package com.meltelio.android.common.client;

import android.content.Context;

import com.meltelio.android.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Single consumer thread runs run(); producers call addEvent. Batches are retried until the server
 * accepts them.
 */
public class EventNotificationActiveQueue implements Runnable {
	private List<Event> events;
	private Object moreEvents;
	private EventNotifier eventNotifier;
	private static EventNotificationActiveQueue instance;
	
	
	/**
	 * Not synchronized, so concurrent first calls can each create an instance.
	 */
	public static EventNotificationActiveQueue getInstance(Context context) {
		if (instance == null) {
			instance = new EventNotificationActiveQueue(context.getApplicationContext());
		}
		
		return instance;		
	}

	
	
	public EventNotificationActiveQueue(Context context) {
		events = new ArrayList<Event>();
		eventNotifier = new EventNotifier(context);
		moreEvents = new Object();		
	}
	
	public void addEvent(Event event) {
		synchronized (this) {
			events.add(event);
		}
		Logger.i("Event added.");
		synchronized (moreEvents) {
			// notify only wakes a thread that is already waiting; the consumer checks the list
			// before waiting, so an event added while a send is running is still picked up.
			moreEvents.notify();
		}	
		Logger.i("Signalled.");
	}



	@Override
	public void run() {
		// Should never return
		while (true) {
			waitForNewEvents();
			// Every event pending when the send starts is sent, and the sent events are removed only
			// after success.
			sendEventsUntilSuccess();
		}
		
	}

	private void waitForNewEvents() {
		try {
			Logger.i("Waiting for new events...");
			synchronized(moreEvents) {
				while (hasNoEvents()) {
					moreEvents.wait();
				}
			}
		} catch (InterruptedException e) {
			Logger.e(e);
		}
	}
	
	private synchronized boolean hasNoEvents() {
		return events.isEmpty();
	}
	
	private void sendEventsUntilSuccess() {
		boolean success = false;
		List<Event> batch = null;
		while (!success) {
			try {
				synchronized (this) {
					batch = new ArrayList<Event>(events);
				}
				Logger.i("Notifying servers on " + batch.size() + " events");
				eventNotifier.notifyEvents(batch);
				Logger.i("Success!");
				success = true;
			} catch (Exception e) {
				Logger.e(e);				
			}
			if (!success) {
				try {
					Logger.i("Failure! Sleeping...");
					synchronized(moreEvents) {
						// The retry wait also ends early when a new event is added.
						moreEvents.wait(300000); // 300 seconds = 5 min
					}
				} catch (InterruptedException e) {
					Logger.e(e);				
				}
			}
		}
		synchronized (this) {
			// Only the events that were sent are removed; events added meanwhile stay pending.
			events.subList(0, batch.size()).clear();
		}
	}

}
