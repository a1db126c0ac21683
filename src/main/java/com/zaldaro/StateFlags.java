/*
 * Plain holder for three boolean flags (locked, kicked and searching), each false until set; it
 * does no synchronization of its own.
 */
package com.zaldaro;

final class StateFlags {
	private boolean locked = false;
	private boolean kicked = false;
	private boolean searching = false;

	protected final void setLocked(boolean p) {
		locked = p;
	}

	protected final boolean getLocked() {
		return locked;
	}

	protected final void setKicked(boolean p) {
		kicked = p;
	}

	protected final boolean getKicked() {
		return kicked;
	}

	protected final void setSearching(boolean p) {
		searching = p;
	}

	protected final boolean getSearching() {
		return searching;
	}

}
