/*
 * Advances an upload item's progress by a small random step, never past 98.
 */
package unnamed;

import com.Meltavex.Background.Service.Up_Load_Item;

public class ProgressIncrementTask implements Runnable {

	final Up_Load_Item item;

	public ProgressIncrementTask(Up_Load_Item item) {
		super();
		this.item = item;
	}

	@Override
	public void run() {
		int current = Up_Load_Item.getProgressOf(item);
		// round(random*10) gives 0 to 10 and mod 4 gives 0 to 3, so the step is 1 to 4; 96 plus 4
		// is capped at 98.
		int next = current + 1 + (int) (Math.round((Math.random() * 10)) % 4);
		if (next > 98) {
			next = 98;
		}
		Up_Load_Item.updateProgressOf(item, next);
	}

}
