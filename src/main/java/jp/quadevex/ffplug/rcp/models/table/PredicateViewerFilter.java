/*
 * Lets a JFace viewer filter its rows with any commons-collections Predicate: each element is kept
 * when the predicate returns true, and the viewer and parent are ignored.
 */
package jp.quadevex.ffplug.rcp.models.table;

import org.apache.commons.collections.Predicate;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class PredicateViewerFilter extends ViewerFilter {

	private Predicate predicate;
	
	/**
	 * コンストラクタ。
	 * @param predicate
	 */
	public PredicateViewerFilter(Predicate predicate) {
		this.predicate = predicate;
	}
	
	/* (非 Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parent, Object e) {
		return predicate.evaluate(e);
	}

}
