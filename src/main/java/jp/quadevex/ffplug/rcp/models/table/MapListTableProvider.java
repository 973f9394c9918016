/*
 * Feeds a JFace table viewer from a Collection of Maps, returning the collection as the row array
 * and reading each cell from the row map itself. The key looked up is the header value at the
 * column's position, and a null or missing entry shows as an empty cell.
 */
package jp.quadevex.ffplug.rcp.models.table;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.map.AbstractLinkedMap;
import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Mapの1種でTableを作る。
 * */
public class MapListTableProvider implements ITableLabelProvider, IStructuredContentProvider {
	
	/**
	 * テーブルで表示する項目。item#propertyの順に並ぶ。
	 * */
	protected LinkedMap header = new LinkedMap();
	
	public MapListTableProvider() {
	}
	
	/**
	 * There is no setter, so outside subclasses the column layout is fixed by this constructor or
	 * left as the empty default map.
	 */
	public MapListTableProvider(LinkedMap header) {
		this.header = header;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Mapからそれぞれの値を取り出す。
		Map map = (Map)element;
		Object value = map.get(this.header.getValue(columnIndex));
		
		if(value == null)
			return "";
		else
			return value.toString();
	}

	public void addListener(ILabelProviderListener listener) {}

	public void dispose() {}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {}

	public Object[] getElements(Object inputElement) {
		Collection inList = (Collection) inputElement;
		return inList.toArray();
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

	public AbstractLinkedMap getHeader() {
		return header;
	}
}
