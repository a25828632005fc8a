/*
 * Runs submitted tasks, either a Runnable or a reflective method call, on reused daemon threads.
 * doWork takes an idle PooledThread from the free stack, or starts a new one when the stack is
 * empty, and hands it the work. After each task the thread offers itself back through free, and it
 * ends when that offer is refused. close sets the limit to zero and wakes the idle threads so each
 * one ends.
 */
package com.ibm.cmm.listener;

import com.ibm.ejs.ras.Tr;
import com.ibm.ejs.ras.TraceComponent;

import java.util.Stack;

public class ThreadPool
{
	protected static TraceComponent tc = Tr.register(ThreadPool.class, "Messaging", "com.ibm.cmm.messaging");
	
	/**
	 * Caps how many idle threads the free list keeps; it does not cap threads that are busy
	 * running work.
	 */
	private int maxFreeThreads;
	/**
	 * Holds the idle started threads; close, getAvailableThread and free lock on it while using
	 * it.
	 */
	private java.util.Stack freeList;

	public ThreadPool( int initFreeThreads)
	{
		Tr.entry(tc,"ThreadPool");
		maxFreeThreads = initFreeThreads;
		freeList = new Stack();

		for (int i = 0; i < initFreeThreads; i++) {
			try {
				Thread t = new PooledThread(this);
				t.start();
				freeList.push(t);

			} catch (Exception e) {
				Tr.exit(tc,"ThreadPool");
				throw new RuntimeException("Could not initialize ThreadPool");
			}
		}
		Tr.exit(tc,"ThreadPool");
	}

	public ThreadPool(int initFreeThreads,int maxPoolSize)
	{
		Tr.entry(tc,"ThreadPool");
		// The cap is separate from the initial count: with 5 initial threads and a cap of 2, once
		// all five run work only the first two to finish are kept.
		maxFreeThreads = maxPoolSize;
		freeList = new java.util.Stack();

		for (int i = 0; i < initFreeThreads; i++) {
			try {
				Thread t = new PooledThread(this);
				t.start();
				freeList.push(t);

			} catch (Exception e) {
				Tr.exit(tc,"ThreadPool");
				throw new MDBRuntimeException(JMSListenerStub.getNestedException(e).getMessage(), e);
			}
		}
		Tr.exit(tc,"ThreadPool");
	}

	public void close()
	{
		Tr.entry(tc,"close");
		// With a zero cap free always returns false, so woken idle threads and threads finishing
		// work leave their run loop.
		maxFreeThreads = 0;
		try{
		synchronized (freeList) {
			while (!freeList.empty()) {
				PooledThread t = (PooledThread) freeList.pop();
				t.close();
			}
		}
		}catch(Exception e){
			Tr.event(tc,"Exception closing SessionThreadPool", e);
		}
		Tr.exit(tc,"close");

	}
	private PooledThread getAvailableThread() {
		Tr.entry(tc,"getAvailableThread");
		PooledThread t;

		synchronized (freeList) {
			try {
				// An empty list never blocks the caller; a fresh thread is started instead.
				if (freeList.empty()) {
					t = new PooledThread(this);
					t.start();

				} else {
					t = (PooledThread) freeList.pop();
				}
			} catch (Exception e) {
				throw new RuntimeException("Could not get a PooledThread");
			}
		}

		Tr.exit(tc,"getAvailableThread");
		return t;
	}

	public void doWork(Runnable work) {
		Tr.entry(tc,"doWork");
		PooledThread t = getAvailableThread();
		t.assignWork(work);
		Tr.exit(tc,"doWork");
	}

	public void doWork(Object target, java.lang.reflect.Method method) {
		Tr.entry(tc,"doWork");
		doWork(target, method, null);
		Tr.exit(tc,"doWork");
	}

	public void doWork(Object target, java.lang.reflect.Method method,
			Object args[]) {
		Tr.entry(tc,"doWork");
		PooledThread t = getAvailableThread();
		t.assignWork(target, method, args);
		Tr.exit(tc,"doWork");
	}

	private boolean free(PooledThread t) {
		Tr.entry(tc,"free");
		boolean freed = false;

		synchronized (freeList) {
			// Example: with a cap of 2 and 2 threads already listed, a third finishing thread is
			// refused and its run loop ends.
			if (freeList.size() < maxFreeThreads) {
				freed = true;
				freeList.push(t);
			}
		}

		Tr.exit(tc,"free");
		return freed;
	}

	static class PooledThread extends Thread {

		private final ThreadPool owner;

		private Runnable work;

		private Object workTarget;

		private java.lang.reflect.Method workMethod;

		private Object workArgs[];

		PooledThread(ThreadPool pool) {

			owner = pool;
			work = null;
			workTarget = null;
			workMethod = null;
			setDaemon(true);
		}	

		synchronized void assignWork(Runnable work) {
			Tr.entry(tc,"assignWork");
			this.work = work;
			notify();
			Tr.exit(tc,"assignWork");
		}

		synchronized  void close() {
			Tr.entry(tc,"close");
			notify();
			Tr.exit(tc,"close");
		}

		synchronized void assignWork(Object target, java.lang.reflect.Method method,
				Object args[]) {
			Tr.entry(tc,"assignWork");
			workTarget = target;
			workMethod = method;
			workArgs = args;
			notify();
			Tr.exit(tc,"assignWork");
		}

		/**
		 * wait releases this monitor so assignWork and close can enter; after notify the thread
		 * takes the monitor back and runs the task while holding it.
		 */
		public synchronized void run() {
			Tr.entry(tc,"run");
			boolean keepRunning = true;

			while (keepRunning) {

				// When woken with no work, as after close, nothing runs and the thread only offers
				// itself back to the pool.
				if (work == null && workTarget == null) {
					try {
						wait();
					} catch (InterruptedException ie) {
						continue;
					}
				}

				try {
					if (work != null) {
						try {
							work.run();
						} catch (Exception e) {
							throw e;
						} finally {
							work = null;
						}
					} else if (workTarget != null) {
						try {
							// A null argument array becomes an empty one before the reflective
							// invoke.
							if(workArgs == null)
								workArgs = new Object[0];
							workMethod.invoke(workTarget, workArgs);
						} catch (java.lang.IllegalAccessException iae) {
								throw iae;
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (java.lang.reflect.InvocationTargetException ite) {
								throw ite;

						} finally {
							workTarget = null;
							workMethod = null;
							workArgs = null;
						}
					}
				} catch (MDBRuntimeException mdbre) {
					// Task failures are logged and the thread still returns to the pool; an
					// MDBRuntimeException gets its own message key.
					Tr.uncondFormattedEvent(tc, "MDBPooledThreadMDBException",
							JMSListenerStub.getNestedException(mdbre).getMessage());
					Tr.debug(tc,"Exception:",mdbre);

				} catch (Exception e) {
					Tr.uncondFormattedEvent(tc, "MDBPooledThreadException",
							JMSListenerStub.getNestedException(e).getMessage());
					Tr.debug(tc,"Exception:",e);

				}
				// Return to the pool; when the pool is full this thread ends
				keepRunning = owner.free(this);
			}
			Tr.exit(tc,"run");
		}
	}
}
