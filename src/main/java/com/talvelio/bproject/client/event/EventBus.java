/*
 * A process-wide singleton that finds subscriber methods by reflection and keeps one Subscription
 * per subscriber-method pair. post queues each event per thread and drains the queue through
 * postSingleEvent, which snapshots matching subscriptions under the lock. deliver then runs invoke
 * inline, on the main Handler, or on a daemon pool. Subscriptions and the method cache use
 * separate locks, and the Handler and pool are created on first use.
 */
package com.talvelio.bproject.client.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 事件总线. A registered object receives each posted event in its public one-argument methods
 * named "onEvent" + a ThreadMode name whose parameter type accepts the event:
 * <ul>
 * <li>onEventUI(X): on the main (UI) thread; at once when posted from it, else via its Handler;</li>
 * <li>onEventAsync(X): on a background thread.</li>
 * </ul>
 * Registering the same object twice has no further effect; unregistering stops deliveries that
 * are still queued for it. Events posted while a handler runs on the same thread are queued and
 * delivered after it, in order.
 */
public class EventBus {

	private static final String TAG = "EventBus";

	private static final String METHOD_PREFIX = "onEvent";

	private static EventBus instance;

	/**
	 * Reflection results per subscriber class, computed once and shared by all its instances; the
	 * lists are unmodifiable, so they are handed out without copying.
	 */
	private final Map<Class<?>, List<SubscriberMethod>> mMethodCache = new HashMap<Class<?>, List<SubscriberMethod>>();

	/** guarded by this */
	private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

	private final ThreadLocal<PostingThread> mPostingThread = new ThreadLocal<PostingThread>() {
		@Override
		protected PostingThread initialValue() {
			return new PostingThread();
		}
	};

	private Handler mMainHandler;

	private ExecutorService mAsyncExecutor;

	private EventBus() {
	}

	public static synchronized EventBus getInstatnce() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * Subscribes every onEventUI / onEventAsync method of the object.
	 */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		// Reflection runs outside the bus lock, so scanning a new class does not hold up posting
		// threads.
		List<SubscriberMethod> methods = findSubscriberMethods(subscriber.getClass());
		synchronized (this) {
			for (Subscription s : mSubscriptions) {
				if (s.subscriber == subscriber) {
					return;
				}
			}
			for (SubscriberMethod m : methods) {
				mSubscriptions.add(new Subscription(subscriber, m));
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		// Walks backwards so remove(i) does not shift entries still to be visited.
		for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
			Subscription s = mSubscriptions.get(i);
			if (s.subscriber == subscriber) {
				// Cleared before removal because runnables already queued on the Handler or pool
				// hold the Subscription itself; invoke then skips it.
				s.active = false;
				mSubscriptions.remove(i);
			}
		}
	}

	/**
	 * Delivers the event to every registered method whose parameter type accepts it. A null event
	 * is ignored.
	 */
	public void post(Object event) {
		if (event == null) {
			return;
		}
		PostingThread postingThread = mPostingThread.get();
		// Always queued first, so nested and outer posts share one ordered queue.
		postingThread.mEventQueue.add(event);
		if (postingThread.isPosting) {
			// a handler on this thread is posting; its loop below delivers this one next
			return;
		}
		postingThread.isMainThread = Looper.myLooper() == Looper.getMainLooper();
		postingThread.isPosting = true;
		try {
			while (!postingThread.mEventQueue.isEmpty()) {
				// Example: a UI handler for A posts B on the main thread; B is queued, post
				// returns at once, and this loop delivers B after A's deliveries finish.
				postSingleEvent(postingThread.mEventQueue.remove(0), postingThread.isMainThread);
			}
		} finally {
			// Reset in finally so that, if anything throws while draining, the next post on this
			// thread drains again; events left queued are delivered then.
			postingThread.isPosting = false;
			postingThread.isMainThread = false;
		}
	}

	private void postSingleEvent(Object event, boolean isMainThread) {
		List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (this) {
			for (Subscription s : mSubscriptions) {
				// isInstance accepts subtypes, so a method taking Object receives every event.
				if (s.method.eventType.isInstance(event)) {
					targets.add(s);
				}
			}
		}
		if (targets.isEmpty()) {
			Log.d(TAG, "No subscriber for " + event.getClass().getName());
			return;
		}
		for (Subscription s : targets) {
			deliver(s, event, isMainThread);
		}
	}

	private void deliver(final Subscription subscription, final Object event, boolean isMainThread) {
		switch (subscription.method.threadMode) {
		case UI:
			// On the main thread the handler runs inside post; from other threads it is queued, so
			// post returns before the handler runs.
			if (isMainThread) {
				invoke(subscription, event);
			} else {
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						invoke(subscription, event);
					}
				});
			}
			break;
		case Async:
			// Async always goes to the pool, even from a background thread, and pool threads may
			// run deliveries out of posting order.
			getAsyncExecutor().execute(new Runnable() {
				@Override
				public void run() {
					invoke(subscription, event);
				}
			});
			break;
		}
	}

	private void invoke(Subscription subscription, Object event) {
		if (!subscription.active) {
			return;
		}
		try {
			subscription.method.method.invoke(subscription.subscriber, event);
		} catch (InvocationTargetException e) {
			// The handler's own exception is unwrapped and logged, not rethrown, so one failing
			// subscriber does not stop delivery to the others.
			Log.e(TAG, "Could not dispatch " + event.getClass().getName() + " to "
					+ subscription.subscriber.getClass().getName(), e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Could not call " + subscription.method.method, e);
		}
	}

	private synchronized Handler getMainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}

	private synchronized ExecutorService getAsyncExecutor() {
		if (mAsyncExecutor == null) {
			mAsyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				private int count;

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "EventBus-async-" + (++count));
					t.setDaemon(true);
					return t;
				}
			});
		}
		return mAsyncExecutor;
	}

	private List<SubscriberMethod> findSubscriberMethods(Class<?> subscriberClass) {
		synchronized (mMethodCache) {
			List<SubscriberMethod> cached = mMethodCache.get(subscriberClass);
			if (cached != null) {
				return cached;
			}
		}
		List<SubscriberMethod> found = new ArrayList<SubscriberMethod>();
		// getMethods lists public methods including inherited ones, so a subclass receives its
		// parent's handlers too.
		for (Method method : subscriberClass.getMethods()) {
			int modifiers = method.getModifiers();
			if (Modifier.isStatic(modifiers) || method.isBridge() || method.isSynthetic()) {
				continue;
			}
			String name = method.getName();
			if (!name.startsWith(METHOD_PREFIX)) {
				continue;
			}
			Class<?>[] parameterTypes = method.getParameterTypes();
			// Posted events are objects, so a primitive parameter could never match in isInstance.
			if (parameterTypes.length != 1 || parameterTypes[0].isPrimitive()) {
				continue;
			}
			ThreadMode threadMode = null;
			// The suffix must equal a ThreadMode constant name exactly: onEventUI gives UI, while
			// onEventui is skipped.
			String modeName = name.substring(METHOD_PREFIX.length());
			for (ThreadMode mode : ThreadMode.values()) {
				if (mode.name().equals(modeName)) {
					threadMode = mode;
					break;
				}
			}
			if (threadMode == null) {
				continue;
			}
			try {
				// public methods of a class that is not public still need this to be invoked
				method.setAccessible(true);
			} catch (RuntimeException ignored) {
			}
			found.add(new SubscriberMethod(method, threadMode, parameterTypes[0]));
		}
		found = Collections.unmodifiableList(found);
		synchronized (mMethodCache) {
			mMethodCache.put(subscriberClass, found);
		}
		return found;
	}

	private static final class SubscriberMethod {
		final Method method;
		final ThreadMode threadMode;
		final Class<?> eventType;

		SubscriberMethod(Method method, ThreadMode threadMode, Class<?> eventType) {
			this.method = method;
			this.threadMode = threadMode;
			this.eventType = eventType;
		}
	}

	private static final class Subscription {
		final Object subscriber;
		final SubscriberMethod method;
		/**
		 * volatile because invoke reads it on the main or pool threads while unregister writes it
		 * on another.
		 */
		volatile boolean active = true;

		Subscription(Object subscriber, SubscriberMethod method) {
			this.subscriber = subscriber;
			this.method = method;
		}
	}
}
