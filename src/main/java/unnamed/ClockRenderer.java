/*
 * Common contract for the clock faces: sizing, drawing, fading in and out, visibility and hand
 * updates.
 */
package unnamed;

import android.graphics.Canvas;

public interface ClockRenderer {
	public void setSize(float w, float h);
	public void draw(Canvas canvas);
	public void setVisible(boolean bVisible);
	public void drawFadeIn(Canvas canvas);
	public void updateHands();
	public void drawFadeOut(Canvas canvas);
	public boolean isAnimating();
}
