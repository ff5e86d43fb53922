/*
 * Holds one mounted storage volume's display state: its free and total size as preformatted text,
 * its path, and whether it is the chosen volume. equals and hashCode compare all four of these
 * fields with null-safe checks. The activity reference is left out of equals, hashCode and
 * toString.
 */
package com.cydarex.qklive.ui.setting;

class SDStatus {
	final SdCardActivity activity;
	
	private String free;
	
	private String all;
	
	/**
	 * Set true for the chosen row. A click in SdViewHolder sets it true for the clicked entry and
	 * false for every other entry.
	 */
	private boolean bSelect;
	
	private String path;

	public SDStatus(SdCardActivity activity) {
		this.activity = activity;
	}

	/**
	 * equals calls this on the other object, so both sides must accept the comparison; a subclass
	 * that overrides it can refuse equality with a plain SDStatus.
	 */
	public boolean canEqual(Object other) {
		return other instanceof SDStatus;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SDStatus))
			return false;
		SDStatus other = (SDStatus) o;
		if (!other.canEqual((Object) this))
			return false;
		String this$free = getFree();
		String other$free = other.getFree();
		// Two null values count as equal; null against non-null does not.
		if (this$free == null ? other$free != null : !this$free
				.equals(other$free))
			return false;
		String this$all = getAll();
		String other$all = other.getAll();
		if (this$all == null ? other$all != null : !this$all.equals(other$all))
			return false;
		if (isBSelect() != other.isBSelect())
			return false;
		String this$path = getPath();
		String other$path = other.getPath();
		if (this$path == null ? other$path != null : !this$path
				.equals(other$path))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		String $free = getFree();
		// Each field is folded in with multiplier 59, nulls add 0 and the flag adds 79 or 97. With
		// every string null and the flag false, the result is 12123084: 59, then 3481, then 205379
		// plus 97, then times 59.
		result = result * 59 + ($free == null ? 0 : $free.hashCode());
		String $all = getAll();
		result = result * 59 + ($all == null ? 0 : $all.hashCode());
		result = result * 59 + (isBSelect() ? 79 : 97);
		String $path = getPath();
		result = result * 59 + ($path == null ? 0 : $path.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "SdCardActivity.SDStatus(free=" + getFree() + ", all="
				+ getAll() + ", bSelect=" + isBSelect() + ", path=" + getPath()
				+ ")";
	}

	public String getFree() {
		return free;
	}

	public void setFree(String free) {
		this.free = free;
	}

	public String getAll() {
		return all;
	}

	public void setAll(String all) {
		this.all = all;
	}

	public boolean isBSelect() {
		return bSelect;
	}

	public void setBSelect(boolean select) {
		bSelect = select;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
