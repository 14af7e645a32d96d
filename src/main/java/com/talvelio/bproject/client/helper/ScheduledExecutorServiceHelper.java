/*
 * Repeatedly runs a listener's run() on one background thread with a fixed delay, and calls its
 * resume() on every stop. start() builds a fresh single-thread scheduler each time, and stop()
 * shuts it down. The running flag lets toggle() alternate between the two and makes start()
 * restart an active schedule. TimeInterval is read only when start() schedules, so a new value
 * takes effect at the next start.
 */
package com.talvelio.bproject.client.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutorServiceHelper {
    ScheduledExecutorService scheduler = null;
    private boolean running = false;
    private OnScheduleListener onScheduleListener = null;
    /**
     * Delay in milliseconds between the end of one run and the start of the next. Calling start()
     * while running reschedules with the current value.
     */
    public long TimeInterval = 200; // 毫秒

    public ScheduledExecutorServiceHelper(OnScheduleListener onScheduleListener){
        this.onScheduleListener = onScheduleListener;
    }
    public class runner implements Runnable{

        @Override
        public void run() {
            if(onScheduleListener!=null){
                onScheduleListener.run();
            }
        }
    }
    /*
     * 开始执行
     */
    public void start() {
        // When already running, stop() clears the flag, so the recursive start() takes the first
        // branch and builds a new pool. resume() is called in between.
        if(!running){//没有运行
            scheduler = Executors.newScheduledThreadPool(1);
            // An initial delay of 0 runs the listener at once. Fixed delay on a one-thread pool
            // means runs never overlap: with 200, each run starts 200 ms after the previous one
            // returns.
            scheduler.scheduleWithFixedDelay(new runner(), 0, TimeInterval,TimeUnit.MILLISECONDS);
        }else{//正在运行
            stop();
            start();
        }
        running = true;
    }
    /*
     * 停止执行
     */
    public void stop() {
        if(running){
            if(scheduler!=null){
                // shutdown() lets a run in progress finish, and by the executor's default policy
                // cancels the periodic task's future runs.
                scheduler.shutdown();
                scheduler=null;
            }
            // resume() is called on both branches, so every stop() notifies the listener even if
            // nothing was scheduled.
            if(onScheduleListener!=null)
                onScheduleListener.resume();
        }else{
            if(onScheduleListener!=null)
                onScheduleListener.resume();
        }
        running = false;
    }
    /*
     * 启动或停止
     */
    public void toggle(){
        if(running){
            stop();
        }else{
            start();
        }
    }

    public long getTimeInterval() {
        return TimeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.TimeInterval = timeInterval;
    }

    public interface OnScheduleListener {
        public abstract void run();
        public abstract void resume();
    }
}
