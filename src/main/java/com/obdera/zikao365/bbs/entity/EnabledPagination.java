/*
 * Pagination state plus an on/off switch that stays false until setEnabled is called.
 */
package com.obdera.zikao365.bbs.entity;

public final class EnabledPagination extends Pagination {
	private boolean enabled = false;

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
