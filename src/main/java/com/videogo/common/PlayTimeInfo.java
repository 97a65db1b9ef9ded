/*
 * Records how long each stage of starting a playback takes, in milliseconds, and serializes the
 * stage durations under short keys. startTime is a moving checkpoint: most no-argument setters
 * store now minus startTime and then reset it, so each stage measures the time since the previous
 * one. That means calls must come in stage order after setPlayStartTime. The no-argument setters
 * and the describe, setup and play setters keep only the first nonzero value.
 */
package com.videogo.common;

import com.videogo.openapi.annotation.Serializable;

public class PlayTimeInfo {
	@Serializable(name = "t")
	private long totalTime;
	
	@Serializable(name = "a")
	private long typeTime;
	private long playStartTime = 0; 
	
	@Serializable(name = "b")
	private long requestTime;
	
	@Serializable(name = "c_d")
	private long describeTime;
	
	@Serializable(name = "d_s")
	private long setupTime;
	
	@Serializable(name = "s_p")
	private long playTime;
	
	@Serializable(name = "c")
	private long headerTime;
	private long startRequestTime;
	
	@Serializable(name = "c_b")
	private long bodyTime;
	
	@Serializable(name = "d")
	private long decodeTime;
	private long startTime;

	/**
	 * Only the first call counts; it sets both the origin for the total time and the first stage
	 * checkpoint.
	 */
	public void setPlayStartTime() {
		if (0 == playStartTime) {
			playStartTime = System.currentTimeMillis();
			startTime = System.currentTimeMillis();
		}
	}
	
	public PlayTimeInfo() {
		
	}
	
	public long getStartRequestTime() {
		return startRequestTime;
	}

	public void setStartRequestTime(long startRequestTime) {
		this.startRequestTime = startRequestTime;
	}
	
	public void setStartRequestTime() {
		setStartRequestTime(System.currentTimeMillis());
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setStartTime() {
		setStartTime(System.currentTimeMillis());
	}
	
	public long getTypeTime() {
		return typeTime;
	}

	public void setTypeTime(long typeTime) {
		this.typeTime = typeTime;
	}
	
	public void setTypeTime() {
		if (0 == typeTime) {
			setTypeTime(System.currentTimeMillis() - startTime);
			setStartTime();
		}
	}

	public long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	
	public void setRequestTime() {
		if (0 == requestTime) {
			// A request of 100 ms or less leaves requestTime at 0, so a later call may still
			// record it, while the checkpoint still moves.
			long t = System.currentTimeMillis() - startTime;
			if (t > 100)// durations of 100 ms or less are not recorded
				setRequestTime(t);
			setStartTime();
		}
	}

	public long getDescribeTime() {
		return describeTime;
	}

	public void setDescribeTime(long describeTime) {
		if (0 == this.describeTime)
			this.describeTime = describeTime;
	}

	public long getSetupTime() {
		return setupTime;
	}

	public void setSetupTime(long setupTime) {
		if(0 == this.setupTime)
			this.setupTime = setupTime;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		// The value comes from the caller, but the checkpoint is still reset so the next stage is
		// measured from here.
		if(0 == this.playTime) {
			this.playTime = playTime;
			setStartTime();
		}
	}
	
	public long getHeaderTime() {
		return headerTime;
	}

	public void setHeaderTime(long headerTime) {
		this.headerTime = headerTime;
	}
	
	public void setHeaderTime() {
		if (0 == headerTime) {
			// With a request start recorded, header time runs from it and the checkpoint is left
			// alone; otherwise it runs from the checkpoint, which then moves.
			if (startRequestTime != 0) {
				setHeaderTime(System.currentTimeMillis() - startRequestTime);
			} else {
				setHeaderTime(System.currentTimeMillis() - startTime);
				setStartTime();
			}
		}
	}
	
	public long getBodyTime() {
		return bodyTime;
	}

	public void setBodyTime(long bodyTime) {
		this.bodyTime = bodyTime;
	}
	
	public void setBodyTime() {
		if (0 == bodyTime) {
			setBodyTime(System.currentTimeMillis() - startTime);
			setStartTime();
		}
	}
	
	public long getDecodeTime() {
		return decodeTime;
	}

	public void setDecodeTime(long decodeTime) {
		this.decodeTime = decodeTime;
	}
	
	public void setDecodeTime() {
		// Unlike the other stage setters, this one does not reset the checkpoint.
		if (0 == decodeTime)
			setDecodeTime(System.currentTimeMillis() - startTime);
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		// The stored total is at least the sum of the stage durations: passing 500 when the stages
		// add up to 620 stores 620.
		this.totalTime = Math.max(totalTime, (typeTime+requestTime+describeTime
				+setupTime+playTime+headerTime+bodyTime+decodeTime));
	}
	
	public void setTotalTime() {
		if (0 == totalTime)
			setTotalTime(System.currentTimeMillis() - playStartTime);
	}
}
