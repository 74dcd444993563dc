/*
 * Runs submitted requests one at a time on its own worker thread, which the constructor starts,
 * always taking the lowest priority value first. addData enqueues a request and wakes the worker;
 * run sleeps while the queue is empty and runs each polled request outside the lock; shutdown ends
 * the loop and drops the queue. state tracks the worker, and once it is STATE_DONE any later add
 * does nothing.
 */
package com.obdaria.pushingx.weishi.util;

import android.util.Log;

import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.ImageRequest;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public class RequestQueue implements Runnable {
    public static final byte STATE_INIT = 0;

    public static final byte STATE_RUNNING = 1;

    public static final byte STATE_WAITING = 2;

    public static final byte STATE_DONE = 3;

    public volatile byte state = STATE_INIT;

    /**
     * Ascending order, so a request with priority 1 runs before one with priority 5.
     */
    private Comparator<BaseSubmit> c = new Comparator<BaseSubmit>() {

        @Override
        public int compare(BaseSubmit i1, BaseSubmit i2) {
            return i1.priority - i2.priority;
        }
    };

    private Queue<BaseSubmit> queue = new PriorityQueue<BaseSubmit>(20, c);

    private BaseSubmit curRequest;

    private Thread thread = new Thread(this);

    public RequestQueue() {
        thread.start();
    }

    public void addData(BaseSubmit data) {
        // the queue is only used under this lock, which the worker holds from its look at the
        // queue until it waits, so no add goes unseen; it drops the lock while a request runs
        synchronized (this) {
        if (state == STATE_DONE)
            return;
        // skip image requests whose url is already queued
        if (data instanceof ImageRequest) {
            for (BaseSubmit queued : queue) {
                if (data.getUrl().equals(queued.getUrl()))
                    return;
            }
        }

        queue.add(data);
        // Only a worker that is not marked running needs waking. Setting RUNNING here means
        // repeated adds do not notify again.
        if (state != STATE_RUNNING) {
                state = STATE_RUNNING;
                notifyAll();
            }
        }
    }

    @Override
    public void run() {
        this.state = STATE_RUNNING;

        while (this.state != STATE_DONE) {

            synchronized (this) {
            if (queue != null && queue.isEmpty()) {

                try {
                    state = STATE_WAITING;
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // After shutdown the queue is null, which ends the loop even when the wait was just
            // woken by shutdown itself.
            if (queue == null)
                break;
            curRequest = queue.poll();
            }
            
			if (curRequest != null) {
				curRequest.requestdo();
				if (curRequest instanceof ImageRequest) {
					Log.v("msg", "开始一个图片请求");
				}

			}

        }

    }

    public void shutdown() {

        // The running request is not interrupted; it is only marked with setDone, and the worker
        // leaves the loop after requestdo returns.
        if (curRequest != null) {
            curRequest.setDone(true);
        }

        synchronized (this) {
            this.state = STATE_DONE;
            notifyAll();
            queue.clear();
            queue = null;
        }
        this.thread = null;


    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

}
