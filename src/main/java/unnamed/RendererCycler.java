/*
 * Cycles through a fixed list of two clock renderers, digital first. next() advances and wraps, so
 * from index 1 it returns to 0.
 */
package unnamed;

import java.util.ArrayList;

public class RendererCycler {
	private ArrayList<ClockRenderer> renderers = new ArrayList<ClockRenderer>();
	private int index;
	
	public RendererCycler(ClockPaints paints) {
		renderers.add(new DigitalClock(paints));
		renderers.add(new ClockHands(paints));
		index = 0;
	}
	
	public ClockRenderer current() {
		return renderers.get(index);
	}
	
	public ClockRenderer next() {
		index++;
		if (index >= renderers.size())
			index = 0;
		return renderers.get(index);
	}
}
