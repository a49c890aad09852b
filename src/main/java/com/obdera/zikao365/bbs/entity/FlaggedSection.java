/*
 * A Section that carries one boolean flag, which stays false until setFlag sets it.
 */
package com.obdera.zikao365.bbs.entity;

public final class FlaggedSection extends Section {
	private boolean flag = false;

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	public final boolean isFlag() {
		return this.flag;
	}
}
