package com.zaldaro;

final class StateFlags {
	private boolean playing = false;
	private boolean paused = false;
	private boolean buffering = false;

	protected final void setPlaying(boolean p) {
		playing = p;
	}

	protected final boolean getPlaying() {
		return playing;
	}

	protected final void setPaused(boolean p) {
		paused = p;
	}

	protected final boolean getPaused() {
		return paused;
	}

	protected final void setBuffering(boolean p) {
		buffering = p;
	}

	protected final boolean getBuffering() {
		return buffering;
	}

}
