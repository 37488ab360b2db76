/*
 * Holds a coin amount, a random position offset and a fade alpha that starts at 1.
 */
package enemies;

import com.jalnodor.space.Assets;

public class Coin {
	float x, y, alpha = 1;
	int amount;

	public Coin(int amount){
		this.amount = amount;
		this.x = Assets.rand.nextInt(50) + Assets.rand.nextFloat();
		this.y = Assets.rand.nextInt(50) + Assets.rand.nextFloat();
		// Shifting by 25 puts each offset in the range [-25, 25).
		this.x -= 25;
		this.y -= 25;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public int getAmount() {
		return amount;
	}
	
	

}
