package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.Assets;

import java.util.ArrayList;

import motors.Motor;

public class BuildScreen implements Screen {
	public float Credits;
	String currElement;
	MouseJoint mouseJoint;
	final int size;
	ArrayList<Square> squares;
	ArrayList<Triangle> triangles;
	ArrayList<Motor> motors;
	ArrayList<Artillery> artilleries;
	Array<Body> removeBodies;
	boolean elementCreated;
	Vector3 tmp;
	boolean firstBody;
	public int[][] bodyParts;
	public int[][] extraMotors;
	public int[][] extraArtillery;
	public boolean canCatch;
	int heartX, heartY;
	private boolean checkInAirParts;
	private boolean saved;
	SpriteBatch batch;
	public Stage stage;
	World world;
	MouseJointDef mouseJointDef;
	PopUp popup;
	PopUp goPopup;

	private class Scientist {
		float x, y, vX;
		float currTime;
		float changeTime = 0.075f;
		int currFrame = 0;

		public Scientist(float x, float y, float vX) {
			this.x = x;
			this.y = y;
			this.vX = vX;
		}

		public void draw(SpriteBatch batch, float delta) {
			// A negative x scale mirrors the frame, so the scientist faces left when moving left.
			if (vX > 0) {
				Assets.scientist[currFrame].setScale(1, 1);
			} else {
				Assets.scientist[currFrame].setScale(-1, 1);
			}
			Assets.scientist[currFrame].setPosition(x, y);
			Assets.scientist[currFrame].draw(batch);
			x += vX * delta;
			currTime += delta;
			if (currTime > changeTime) {
				currTime = 0;
				currFrame++;
				// Eight frames at 0.075 s each give a 0.6 s walk cycle.
				if (currFrame >= 8)
					currFrame = 0;
			}
		}
	}

	/**
	 * Picks up the part under the touch point: removes placed weapons and
	 * motors (refunding their price), or detaches a body part and attaches it
	 * to a mouse joint so it can be dragged.
	 */
	private boolean catchPart(float x, float y) {
		if (!popup.getVisible() && !goPopup.getVisible() && canCatch) {
			stage.getCamera().unproject(tmp.set(x, y, 0));
			// Converts stage coordinates to world units, where one grid cell is 7 units wide; for
			// example, unprojected x = 24.5 becomes 3.5, which falls in cell 3.
			tmp.x = tmp.x / 7f;
			tmp.y = tmp.y / 7f;

			while (world.isLocked()) {
			}

			world.QueryAABB(new QueryCallback() {
				@Override
				public boolean reportFixture(Fixture fixture) {
					// ignore fixtures that do not contain the touch point
					if (!fixture.testPoint(tmp.x, tmp.y)) {
						// Returning true tells Box2D to keep reporting other fixtures in the box;
						// every return false below ends the query after the first hit.
						return true;
					} else {
						if (squares.size() == 0 && triangles.size() == 0)
							firstBody = true;
						boolean add = true;
						mouseJointDef.bodyB = fixture.getBody();
						if (mouseJointDef.bodyB.getType().equals(
								BodyDef.BodyType.StaticBody)) {
							// While a part is already attached to the mouse joint, touching
							// another placed part does nothing.
							if (!elementCreated) {
								saved = false;
								// The int cast truncates the body position to its grid cell, so
								// 3.5 maps to index 3 in bodyParts, extraMotors and
								// extraArtillery.
								int xIndex = (int) mouseJointDef.bodyB
										.getPosition().x;
								int yIndex = (int) mouseJointDef.bodyB
										.getPosition().y;

								if (checkUserData(mouseJointDef.bodyB,
										"triangle")) {
									removeextraArtilleryTriangle(xIndex,
											yIndex);
								} else {
									if (checkUserData(mouseJointDef.bodyB,
											"square"))
										removeextraArtillerySquare(xIndex,
												yIndex);
								}

								// On the heart cell only a weapon can be removed. The heart itself
								// is never picked up, because this branch always ends the query
								// without creating a joint.
								if (xIndex == heartX && yIndex == heartY) {
									if (artilleries.size() > 0)
										for (Artillery artillery : artilleries) {
											if (artillery.getBody() == mouseJointDef.bodyB) {
												extraArtillery[xIndex][yIndex] = 0;
												// Swaps the matched weapon with the last element so
												// it can be removed from the end of the list.
												Artillery temp = artilleries
														.get(artilleries.size() - 1), temp2;
												temp2 = artillery;
												Credits += artillery.getPrice();
												artilleries
														.set(artilleries.indexOf(artillery),
																temp);
												artilleries.set(
														artilleries.size() - 1,
														temp2);
												// The body is queued in removeBodies rather than
												// destroyed here, because this runs inside a world
												// query callback.
												removeBodies
														.add(artilleries
																.get(artilleries
																		.size() - 1)
																.getBody());
												artilleries.remove(artilleries
														.size() - 1);
												elementCreated = false;
												return false;
											}
										}
									return false;
								}

								if (checkUserData(mouseJointDef.bodyB,
										"artillery")) {

									for (Artillery artillery : artilleries) {
										if (artillery.getBody().equals(
												mouseJointDef.bodyB)) {
											extraArtillery[xIndex][yIndex] = 0;

											// (index + 0.5) * 7 is the cell centre in stage units;
											// cell 3 gives 24.5.
											addDisappearEffect((xIndex + 0.5f)
													* 7f, (yIndex + 0.5f) * 7f);
											Artillery temp = artilleries
													.get(artilleries.size() - 1), temp2;
											temp2 = artillery;
											Credits += temp2.getPrice();
											artilleries.set(
													artilleries.indexOf(artillery),
													temp);
											artilleries.set(
													artilleries.size() - 1,
													temp2);
											break;
										}
									}
									// Removed parts are refunded and destroyed, never dragged, so
									// no mouse joint is created for them.
									add = false;
									artilleries
											.remove(artilleries.size() - 1);
									removeBodies.add(mouseJointDef.bodyB);
									elementCreated = false;
									checkInAirParts = true;
								} else if (checkUserData(mouseJointDef.bodyB,
										"motor")) {
									for (Motor motor : motors) {
										if (motor.getBody().equals(
												mouseJointDef.bodyB)) {
											addDisappearEffect((xIndex + 0.5f)
													* 7f, (yIndex + 0.5f) * 7f);
											extraMotors[xIndex][yIndex] = 0;
											Credits += motor.getPrice();
											Motor temp = motors.get(motors
													.size() - 1), temp2;
											temp2 = motor;
											motors.set(motors.indexOf(motor),
													temp);
											motors.set(motors.size() - 1, temp2);
											break;
										}
									}
									add = false;
									motors.remove(motors.size() - 1);
									removeBodies.add(mouseJointDef.bodyB);
									elementCreated = false;
									checkInAirParts = true;
								} else if (checkUserData(mouseJointDef.bodyB,
										"triangle")) {
									// A placed part becomes dynamic so the mouse joint can move
									// it. Its grid slot is cleared so the cell counts as empty
									// while the part is being carried.
									mouseJointDef.bodyB
											.setType(BodyDef.BodyType.DynamicBody);
									for (galberia.Triangle triangle : triangles) {
										if (triangle.getBody().equals(
												mouseJointDef.bodyB)) {
											bodyParts[xIndex][yIndex] = 0;
											galberia.Triangle temp = triangles
													.get(triangles.size() - 1), temp2;
											temp2 = triangle;
											triangles
													.set(triangles
															.indexOf(triangle),
															temp);
											triangles
													.set(triangles.size() - 1,
															temp2);
											currElement = "triangle";
											break;
										}
									}

								} else if (checkUserData(mouseJointDef.bodyB,
										"square")) {
									mouseJointDef.bodyB
											.setType(BodyDef.BodyType.DynamicBody);

									for (galberia.Square square : squares) {
										if (square.getBody().equals(
												mouseJointDef.bodyB)) {
											bodyParts[xIndex][yIndex] = 0;
											galberia.Square temp = squares
													.get(squares.size() - 1), temp2;
											temp2 = square;
											squares.set(
													squares.indexOf(square),
													temp);
											squares.set(squares.size() - 1,
													temp2);
											currElement = "square";
											break;
										}
									}
								}
							} else
								return false;

						}
						// attach the caught body to a mouse joint for dragging
						if (add) {
							// Heavy angular damping keeps the dragged part from spinning around
							// the joint anchor.
							mouseJointDef.bodyB.setAngularDamping(500);

							mouseJointDef.target.set(tmp.x, tmp.y);

							mouseJoint = (MouseJoint) world
									.createJoint(mouseJointDef);
							elementCreated = true;
							checkInAirParts = true;
						}
						return false;
					}
				}
			}, tmp.x, tmp.y, tmp.x, tmp.y);

		} else {
			// Returns true only when input is blocked by a visible popup or because canCatch is
			// false.
			return true;
		}
		return false;
	}

	private class PartPriceButton extends Button {
		Sprite coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
		int price;

		public PartPriceButton(Drawable drawable, int price) {
			super(drawable);
			this.price = price;
			// fontBg is a shared sprite in Assets, so each button constructor resizes it for every
			// button; the size set by the last button constructed is the one that is kept.
			Assets.fontBg.setSize(100, 100);
			// The coin is made square by using its width for both sides, at 1/5.5 of the region's
			// width.
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		public void updateSprites() {
			// Rebuilds the coin from whatever region the atlas currently holds for "coin".
			coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			Assets.fontBg.setPosition(getX() - 10f, getY() - 15f);
			Assets.fontBg.draw(batch);
			coin.setPosition(getX() + 2f, getY() - 10f);
			coin.draw(batch);
			Assets.font26.setColor(1f, 0.8f, 0f, 1f);
			// 27 - 18 places the price text 9 units above the button's y.
			Assets.font26.draw(batch, price + "", getX() + 32f, getY() + 27f
					- 18f);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.price = price;
		}

		public float getPrice() {
			return price;
		}
	}

	private class MotorPriceButton extends Button {
		Sprite coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
		int price;

		public MotorPriceButton(Drawable drawable, int price) {
			super(drawable);
			this.price = price;
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		public void updateSprites() {
			coin = new Sprite(Assets.buildScreenAtlas.findRegion("coin"));
			Assets.fontBg.setSize(100, 100);
			coin.setSize(coin.getWidth() / 5.5f, coin.getWidth() / 5.5f);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Same layout as PartPriceButton, shifted 20 units lower.
			Assets.fontBg.setPosition(getX() - 10f, getY() - 35f);
			Assets.fontBg.draw(batch);
			coin.setPosition(getX() + 2f, getY() - 30f);
			coin.draw(batch);
			Assets.font26.setColor(1f, 0.8f, 0f, 1f);
			Assets.font26.draw(batch, price + "", getX() + 32f, getY() + 27f
					- 38f);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.price = price;
		}

		public float getPrice() {
			return price;
		}
	}

	private class BodyPartButton extends Button {
		int count;

		public BodyPartButton(Drawable drawable, int count) {
			super(drawable);
			this.count = count;
			Assets.fontBg.setSize(80, 80);
			Assets.fontBg.setAlpha(1f);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			Assets.fontBg.setPosition(getX() - 20f, getY() - 30f);
			Assets.font26.setColor(1f, 1f, 1f, 1f);
			Assets.fontBg.draw(batch);
			Assets.font26.draw(batch, count + "", getX() + 2f, getY() + 25f
					- 29f);
			super.draw(batch, parentAlpha);
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
