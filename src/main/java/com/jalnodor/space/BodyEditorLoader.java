package com.jalnodor.space;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

/**
 * Reads named collision shapes from a JSON file and attaches them to bodies. Each entry of
 * "rigidBodies" has a "name", "polygons" (lists of {x, y} points, in units of the image width)
 * and "circles" ({cx, cy, r}).
 */
public class BodyEditorLoader {

	private final HashMap<String, JsonValue> shapes = new HashMap<String, JsonValue>();

	public BodyEditorLoader(FileHandle file) {
		for (JsonValue rigidBody : new JsonReader().parse(file).get("rigidBodies")) {
			shapes.put(rigidBody.getString("name"), rigidBody);
		}
	}

	/**
	 * Adds one fixture per polygon and circle of the named shape, scaled by scale, using fd for
	 * everything but the shape.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		JsonValue rigidBody = shapes.get(name);
		for (JsonValue polygon : rigidBody.get("polygons")) {
			Vector2[] vertices = new Vector2[polygon.size];
			for (int i = 0; i < vertices.length; i++) {
				JsonValue point = polygon.get(i);
				vertices[i] = new Vector2(point.getFloat("x") * scale, point.getFloat("y") * scale);
			}
			PolygonShape shape = new PolygonShape();
			shape.set(vertices);
			fd.shape = shape;
			// libGDX 1.9.12 reuses Fixture objects with the filter of their last use; setting it
			// again makes collisions use fd's filter.
			body.createFixture(fd).setFilterData(fd.filter);
			shape.dispose();
		}
		for (JsonValue circle : rigidBody.get("circles")) {
			CircleShape shape = new CircleShape();
			shape.setPosition(new Vector2(circle.getFloat("cx") * scale, circle.getFloat("cy") * scale));
			shape.setRadius(circle.getFloat("r") * scale);
			fd.shape = shape;
			body.createFixture(fd).setFilterData(fd.filter);
			shape.dispose();
		}
	}
}
