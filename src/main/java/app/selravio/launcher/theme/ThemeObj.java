/*
 * Holds parsed theme entries, each with string fields and a "new" badge computed lazily from its
 * time string `t`.
 */
package app.selravio.launcher.theme;

import app.selravio.launcher.theme.util.DateUtils;

public class ThemeObj {

	public ThemeData[] data;

	public static class ThemeData {

		int newFlag; // 0默认1新2不新

		public String k;
		public String n;
		public String d;
		public String zip;
		public String t; // 修改时间，用来标记新
		public String cin;

		public String id;

		public boolean installed;

		/**
		 * A flag of 2 is returned at once. A flag of 0 or 1 is worked out again from `t` on each
		 * call: a day difference of 0 or less gives 1, and 3 gives 2. Once the flag is 2, it stays
		 * 2.
		 */
		public int getNewFlag() {
			if (newFlag > 1) {
				return newFlag;
			} else {
				int betweenDays = (int) DateUtils.daysBetween(t, "yyyy-MM-dd");
				if (betweenDays <= 0) {// 今天或以后就都标记为new
					newFlag = 1;
				} else {
					newFlag = 2;
				}
				return newFlag;
			}
		}

		/**
		 * Sets 2 so later getNewFlag calls skip the date check and never show the item as new
		 * again.
		 */
		public void cancelFlag() {
			newFlag = 2;
		}

		@Override
		public String toString() {
			// Only n, d, k, t and cin are printed.
			StringBuilder sb = new StringBuilder();
			sb.append("n:").append(n).append(" d:").append(d)
					.append(" k:").append(k).append(" t:").append(t)
					.append(" cin:").append(cin);
			return sb.toString();
		}
	}

	protected int err;
	protected int len;
}
