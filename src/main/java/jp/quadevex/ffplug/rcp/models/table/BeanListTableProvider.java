/*
 * Supplies a JFace table viewer with both its rows and its cell text from a list of beans.
 * getElements turns the viewer's input, which must be a Collection, into the row array.
 * getColumnText reads each cell by property name from the header map, whose value at a column's
 * position names the bean property shown there.
 */
package jp.quadevex.ffplug.rcp.models.table;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.BeanMap;
import org.apache.commons.collections.map.AbstractLinkedMap;
import org.apache.commons.collections.map.LinkedMap;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Beanの1種でTableを作る。
 * */
public class BeanListTableProvider implements ITableLabelProvider, IStructuredContentProvider {
	
	/**
	 * テーブルで表示する項目。item#propertyの順に並ぶ。
	 * */
	protected LinkedMap header = new LinkedMap();
	
	public BeanListTableProvider() {
	}
	
	public BeanListTableProvider(LinkedMap header) {
		this.header = header;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// Beanからそれぞれの値を取り出す。
		Map map = new BeanMap(element);
		// header.getValue(columnIndex) picks by insertion order, so the map must be filled in
		// column order; the bean is wrapped anew for every cell.
		Object value = map.get(this.header.getValue(columnIndex));
		// A null property shows as an empty cell rather than the text "null".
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

	public void setHeader(LinkedMap header) {
		this.header = header;
	}
	
}
