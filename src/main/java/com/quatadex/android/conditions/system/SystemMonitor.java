/*
 * Holds the state shared by memory polling and locale reporting: a handler for scheduling, a
 * reader for /proc/meminfo, and the last memory snapshot. The poll task and locale receiver are
 * built with this monitor as their owner. The poll task reads and replaces last on every run.
 */
package com.quatadex.android.conditions.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import com.quatadex.android.util.Files;

import java.io.File;
import java.util.Map;

public class SystemMonitor {
    Runnable pollTask = new PollTask(this);

    BroadcastReceiver localeReceiver = new LocaleReceiver(this);

    Context context;
    MemoryReader reader;
    /**
     * Baseline for the next poll's comparison; it starts as a fresh MemorySnapshot and is replaced
     * by each read.
     */
    MemorySnapshot last;
    Handler handler;

    public SystemMonitor(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's looper, so posted poll runs
        // execute on that thread.
        this.handler = new Handler();
        this.reader = new MemoryReader();
        this.last = new MemorySnapshot();
    }

    static class MemoryReader {

        public MemoryReader() {
        }

        /**
         * Reads MemTotal and MemFree from /proc/meminfo into a new snapshot on each call, keeping
         * the values as strings.
         */
        public MemorySnapshot read() {
            Map<String, String> proc = Files
                    .readKeyValues(new File("/proc/meminfo"));
            MemorySnapshot memory = new MemorySnapshot();
            memory.total = proc.get("MemTotal");
            memory.free = proc.get("MemFree");
            return memory;
        }

    }

    static class MemorySnapshot {
        public MemorySnapshot() {
            total = "";
            free = "";
        }

        public String total;
        public String free;
    }
}
