/*
 * The worker threads of all handlers take from one shared priority queue, so each job goes to at
 * most one handler, whichever worker takes it first. add may be called at any time, and jobs wait
 * while the queue is stopped. start and stop flip running and start or interrupt workers under the
 * object lock.
 */
package org.fenrerel.jobqueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Producer-consumer queue: add() puts jobs in, one worker thread per JobHandler takes them out,
 * higher Priority first and, within one priority, first in first out. Jobs cancelled while they
 * wait are skipped.
 */
public class PcQueue<T extends Job> implements JobQueueManager<T> {

	private final PriorityBlockingQueue<Entry<T>> queue = new PriorityBlockingQueue<Entry<T>>();
	private final List<JobHandler<T>> handlers = new ArrayList<JobHandler<T>>();
	private final List<Thread> workers = new ArrayList<Thread>();
	private final AtomicLong sequence = new AtomicLong();
	private volatile boolean running;

	@Override
	public synchronized void addJobHandler(JobHandler<T> handler) {
		handlers.add(handler);
		if (running) {
			startWorker(handler);
		}
	}

	@Override
	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		for (JobHandler<T> handler : handlers) {
			startWorker(handler);
		}
	}

	@Override
	public synchronized void stop() {
		running = false;
		for (Thread worker : workers) {
			// Interrupting wakes a worker blocked in take. A worker inside a job finishes it, then
			// sees running false and exits.
			worker.interrupt();
		}
		workers.clear();
	}

	@Override
	public void add(T job) {
		queue.put(new Entry<T>(job, sequence.getAndIncrement()));
	}

	private void startWorker(final JobHandler<T> handler) {
		// Names restart at 0 after stop clears the list.
		Thread worker = new Thread("PcQueue-" + workers.size()) {
			@Override
			public void run() {
				while (running) {
					T job;
					try {
						job = queue.take().job;
					} catch (InterruptedException e) {
						return;
					}
					if (!job.isCanceled()) {
						try {
							handler.onExecuteJob(job);
						} catch (RuntimeException e) {
							// one failing job must not stop this worker
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Daemon workers do not keep the JVM alive.
		worker.setDaemon(true);
		workers.add(worker);
		worker.start();
	}

	private static class Entry<T extends Job> implements Comparable<Entry<T>> {
		final T job;
		final long seq;

		Entry(T job, long seq) {
			this.job = job;
			this.seq = seq;
		}

		@Override
		public int compareTo(Entry<T> other) {
			// The arguments are swapped to give descending priority. With A low at seq 0, B high
			// at seq 1 and C high at seq 2, the jobs are taken in the order B, C, A.
			int c = other.job.getPriority().compareTo(job.getPriority());
			return c != 0 ? c : Long.compare(seq, other.seq);
		}
	}
}
