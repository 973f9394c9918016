/*
 * Tests a bean by reading one named property through a BeanMap and handing only that value to the
 * wrapped predicate, so the wrapped test never sees the bean itself.
 */
package jp.quadevex.ffplug.rcp.models.table;

import java.util.Map;

import org.apache.commons.collections.BeanMap;
import org.apache.commons.collections.Predicate;

/**
 * 対象のBeanから指定したプロパティだけを取り出して
 * Predicateの基準と比較して判定するPredicate。
 * */
public class BeanPredicate implements Predicate {

	private String field;
	private Predicate predicate;
	public BeanPredicate(String field, Predicate predicate) {
		this.field = field;
		this.predicate = predicate;
	}
	
	public boolean evaluate(Object beanInput) {
		Map map = new BeanMap(beanInput);
		Object input = map.get(this.field);
		return this.predicate.evaluate(input);
	}
}
