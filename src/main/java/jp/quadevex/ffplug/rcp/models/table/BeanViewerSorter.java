/*
 * Orders JFace viewer rows by one bean property, read from both rows through BeanMap and compared
 * with compareTo, with the sign flipped when reverse is set.
 */
package jp.quadevex.ffplug.rcp.models.table;

import java.util.Map;

import org.apache.commons.collections.BeanMap;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class BeanViewerSorter extends ViewerSorter {

	/**
	 * ソート対象の項目名。
	 */
	private String key = null;
	
	/**
	 * 逆順か。
	 */
	private boolean reverse = false;
	
	/**
	 * 項目名を指定する。
	 * @param key
	 */
	public BeanViewerSorter(String key) {
		this.key = key;
	}

	public BeanViewerSorter(String key, boolean reverse) {
		this.key = key;
		this.reverse = reverse;
	}
	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object o1, Object o2) {
		Map m1 = new BeanMap(o1);
		Map m2 = new BeanMap(o2);
		
		// 値をそれぞれ取り出す。
		Comparable item1 = (Comparable)m1.get(this.key);
		Comparable item2 = (Comparable)m2.get(this.key);
		
		// 大小比較。nullは多分想定外なので特に処理しない。
		int comp = item1.compareTo(item2);
		
		// Both values must be non-null and comparable with each other. For values 3 and 5 the
		// comparison is negative, placing 3 first; reverse turns it positive, so 5 comes first.
		if(reverse) {
			// 逆順ならm1 > m2
			comp *= -1;
		}
		
		return comp;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
