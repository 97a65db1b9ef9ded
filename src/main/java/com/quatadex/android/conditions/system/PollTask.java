/*
 * Polls memory figures through the owning monitor's reader and sends only the fields that changed
 * since the previous read. It then reschedules itself on the monitor's handler 30 seconds later.
 * The monitor's last snapshot is the state shared between runs, so each run diffs against the one
 * before it.
 */
package com.quatadex.android.conditions.system;

import com.quatadex.android.MyApplication;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import org.json.JSONObject;

class PollTask implements Runnable {

    final SystemMonitor owner;

    PollTask(SystemMonitor owner) {
        this.owner = owner;
    }

    public void run() {
        SystemMonitor.MemorySnapshot memory = owner.reader.read();
        // Values are compared as the strings read from /proc/meminfo, so any textual difference
        // counts as a change.
        boolean freeUpdated = !owner.last.free.equals(memory.free);
        boolean totalUpdated = !owner.last.total.equals(memory.total);
        JSONObject memoryNode = new JSONObject();
        if (freeUpdated) {
            JsonUtils.put(memoryNode, "free", memory.free);
        }
        if (totalUpdated) {
            JsonUtils.put(memoryNode, "total", memory.total);
        }
        // Stored before any send, so the next run diffs against this read even when nothing was
        // queued.
        owner.last = memory;
        // An empty node means neither value changed, and no event is sent. Example: free changed
        // and total did not, which gives {"system":{"memory":{"free":...}}}.
        if (memoryNode.length() != 0) {
            JSONObject memoryEvent = new JSONObject();
            JsonUtils.put(memoryEvent, "memory", memoryNode);
            JSONObject systemEvent = new JSONObject();
            JsonUtils.put(systemEvent, "system", memoryEvent);
            MyApplication.client.queueMessage(systemEvent, EventType.SYSTEM);
        }
        // Rescheduling after the work leaves a 30000 ms gap after each run, on the handler's
        // thread.
        owner.handler.postDelayed(owner.pollTask, 30000);
    }
}
