/*
 * Holds two arbitrary, possibly null references in final fields and compares pairs by value, so a
 * pair can serve as a composite key in hash-based collections.
 */
package ru.yandex;

public final class Pair2 {
	final Object first;
	final Object second;

	public Pair2(Object first, Object second) {
		
		this.first = first;
		this.second = second;
	}
	
	public static Pair2 of(Object first, Object second) {
		return new Pair2(first, second);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Pair2 other = (Pair2) obj;
		if (first == null) {
			if (other.first != null)
				return false;
		} else if (!first.equals(other.first))
			return false;
		if (second == null) {
			if (other.second != null)
				return false;
		} else if (!second.equals(other.second))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Nulls contribute 0, so Pair2.of(null, null) hashes to 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}
	
}
