/*
 * Recomputes derived prices by running calc on every item bean first and then on every synth bean,
 * each in its map's iteration order.
 */
package jp.quadevex.ffplug.rcp.models.data;

import org.apache.commons.collections.MapIterator;
import org.apache.commons.collections.map.LinkedMap;

public class CalcUtils {

	public static void calcAllPrice(LinkedMap synths, LinkedMap items) {
		MapIterator itemIterator = items.mapIterator();
		while (itemIterator.hasNext()) {
			itemIterator.next();
			// Every map value must be an ItemPriceBean here (SynthPriceBean below), or the cast
			// throws ClassCastException.
			ItemPriceBean item = (ItemPriceBean) itemIterator.getValue();
			item.calc();
		}
		MapIterator synthIterator = synths.mapIterator();
		while (synthIterator.hasNext()) {
			synthIterator.next();
			SynthPriceBean synth = (SynthPriceBean) synthIterator.getValue();
			
			synth.calc();
		}
	}
	
}
