package nortavia;

import artillery.Artillery;

import galberia.Square;
import galberia.Triangle;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.jalnodor.space.GameCore;

import java.util.ArrayList;

import materials.Material;

import motors.Motor;

/**
 * Ship editor screen. Every grid is 11 by 11 and indexed [x][y]. A part in cell (x, y) has its
 * body centred at (x + 0.5, y + 0.5).
 */
public class BuildScreen implements Screen {

    GameCore game;
    World world;
    public float Credits;

    boolean firstBody;
    /**
     * Hull codes per cell: 0 is empty, 1 and 2 have all four sides flat, and 5 to 8 are triangles
     * with two flat sides, as tested in canConnect.
     */
    public int[][] bodyParts;
    int[][] bodyMaterials;
    /**
     * Motor codes are read as value % 8, so an empty cell (0) never matches a motor direction.
     */
    public int[][] extraMotors;
    public int[][] extraArtillery;

    boolean elementCreated;
    Body addBody;
    String currElement;
    ArrayList<Square> squares;
    ArrayList<Triangle> triangles;
    ArrayList<Motor> motors;
    ArrayList<Artillery> artilleries;
    Array<Body> removeBodies;

    /**
     * Clears the artillery in this cell and refunds its price. Then removes and refunds every
     * neighbouring motor whose direction code points into this cell. Row and column must be 0 to
     * 10, since the first check indexes them unguarded.
     */
    private void removeextraArtillerySquare(int row, int column) {
        if (this.extraArtillery[row][column] >= 1 && this.extraArtillery[row][column] <= 40) {
            for (Artillery artillery1 : this.artilleries) {
                // Exact float comparison works here because n + 0.5 is exact in a float for
                // grid-sized n.
                if (artillery1.getX() == ((float) row + 0.5f) && artillery1.getY() == ((float) column + 0.5f)) {
                    this.extraArtillery[row][column] = 0;
                    // With null user data, checkUserData no longer sees the body while it waits in
                    // removeBodies.
                    artillery1.getBody().setUserData(null);
                    this.removeBodies.add(artillery1.getBody());
                    this.Credits += artillery1.getPrice();
                    // Break straight after removing, because continuing the for-each over the
                    // changed list would throw ConcurrentModificationException.
                    this.artilleries.remove(artillery1);
                    break;
                }
            }
        }
        // Each neighbour pairs with one direction code: left 3, right 7, above 1, below 5. The
        // bound test keeps the neighbour index inside 0 to 10.
        if (row > 0 && this.extraMotors[row - 1][column] % 8 == 3) {
            for (Motor motor : this.motors) {
                if (motor.getX() == ((float) row) - 0.5f && motor.getY() == ((float) column) + 0.5f) {
                    this.extraMotors[row - 1][column] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (row < 10 && this.extraMotors[row + 1][column] % 8 == 7) {
            for (Motor motor : this.motors) {
                if (motor.getX() == ((float) row) + 1.5f && motor.getY() == ((float) column) + 0.5f) {
                    this.extraMotors[row + 1][column] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (column < 10 && this.extraMotors[row][column + 1] % 8 == 1) {
            for (Motor motor : this.motors) {
                if (motor.getX() == ((float) row) + 0.5f && motor.getY() == ((float) column) + 1.5f) {
                    this.extraMotors[row][column + 1] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
        if (column > 0 && this.extraMotors[row][column - 1] % 8 == 5) {
            for (Motor motor : this.motors) {
                if (motor.getX() == ((float) row) + 0.5f && motor.getY() == ((float) column) - 0.5f) {
                    this.extraMotors[row][column - 1] = 0;
                    motor.getBody().setUserData(null);
                    this.removeBodies.add(motor.getBody());
                    this.Credits += motor.getPrice();
                    this.motors.remove(motor);
                    break;
                }
            }
        }
    }

    private void printBody() {
        // Prints y = 10 first so the console layout matches the screen, with y growing upward.
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.bodyParts[j][i] + " ");
            }
            System.out.println();
        }
    }

    private void printMaterials() {
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.bodyMaterials[j][i] + " ");
            }
            System.out.println();
        }
    }

    private void printExtraBody() {
        for (int i = 10; i >= 0; i--) {
            for (int j = 0; j < 11; j++) {
                System.out.print(this.extraMotors[j][i] + " ");
            }
            System.out.println();
        }
    }

    /**
     * Snaps the added body to the grid and checks whether it touches a compatible side of the
     * existing hull, adding a soldering effect at every contact.
     */
    private boolean canConnect() {
        if (this.addBody == null) {
            return false;
        }
        boolean contactElement = false;
        // The int cast snaps the body to the cell it lies over, rounding toward zero. For example,
        // x = 2.9 becomes centre 2.5, and x = -0.3 also lands in cell 0.
        this.addBody.setTransform(((float) ((int) this.addBody.getPosition().x)) + 0.5f, ((float) ((int) this.addBody.getPosition().y)) + 0.5f, 0.0f);
        // The body stays static and snapped even when false is returned below.
        this.addBody.setType(BodyDef.BodyType.StaticBody);
        int roundX = (int) this.addBody.getPosition().x;
        int roundY = (int) this.addBody.getPosition().y;
        // A cell off the grid, or one already holding hull or a motor, never connects.
        if (roundX < 0 || roundX >= 11 || roundY < 0 || roundY >= 11 || this.bodyParts[roundX][roundY] != 0 || this.extraMotors[roundX][roundY] != 0) {
            return false;
        }
        if (checkUserData(this.addBody, "square")) {
            if (roundX > 0 && roundX < 11 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2)) {
                // Effects use 7 units per cell. For example, the left edge of cell (2, 3) is at
                // (14, 24.5).
                addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundX >= 0 && roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2)) {
                addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundY > 0 && roundY < 11 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                contactElement = true;
            }
            if (roundY < 10 && roundY >= 0 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                contactElement = true;
            }
        } else if (checkUserData(this.addBody, "triangle")) {
            // The angle is read from the last triangle created, so addBody must be that triangle.
            // Angle 0 joins below and left, 1 below and right, 2 above and right, 3 above and
            // left.
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 0) {
                // A neighbour below needs a flat top (1, 2, 7, 8). Left needs a flat right (1, 2,
                // 6, 7), right needs a flat left (1, 2, 5, 8), and above needs a flat bottom (1,
                // 2, 5, 6).
                if (roundY > 0 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2 || this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                    contactElement = true;
                }
                if (roundX > 0 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2 || this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                    addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 1) {
                if (roundY > 0 && (this.bodyParts[roundX][roundY - 1] == 1 || this.bodyParts[roundX][roundY - 1] == 2 || this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                    contactElement = true;
                }
                if (roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2 || this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                    addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 2) {
                if (roundY < 10 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2 || this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                    contactElement = true;
                }
                if (roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 1 || this.bodyParts[roundX + 1][roundY] == 2 || this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                    addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
            if (this.triangles.get(this.triangles.size() - 1).getAngle() == 3) {
                if (roundY < 10 && (this.bodyParts[roundX][roundY + 1] == 1 || this.bodyParts[roundX][roundY + 1] == 2 || this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                    addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                    contactElement = true;
                }
                if (roundX > 0 && (this.bodyParts[roundX - 1][roundY] == 1 || this.bodyParts[roundX - 1][roundY] == 2 || this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                    addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                    contactElement = true;
                }
            }
        }
        // Squares also join triangle cells whose flat side faces them. These codes do not overlap
        // the 1 and 2 checks above, so no side gets two effects.
        if (!checkUserData(this.addBody, "triangle")) {
            if (roundX > 0 && roundX < 11 && (this.bodyParts[roundX - 1][roundY] == 6 || this.bodyParts[roundX - 1][roundY] == 7)) {
                addSolderingEffect(7 * roundX, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundX >= 0 && roundX < 10 && (this.bodyParts[roundX + 1][roundY] == 5 || this.bodyParts[roundX + 1][roundY] == 8)) {
                addSolderingEffect((roundX + 1) * 7, ((float) roundY + 0.5f) * 7.0f);
                contactElement = true;
            }
            if (roundY > 0 && roundY < 11 && (this.bodyParts[roundX][roundY - 1] == 7 || this.bodyParts[roundX][roundY - 1] == 8)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, roundY * 7);
                contactElement = true;
            }
            if (roundY < 10 && roundY >= 0 && (this.bodyParts[roundX][roundY + 1] == 5 || this.bodyParts[roundX][roundY + 1] == 6)) {
                addSolderingEffect(((float) roundX + 0.5f) * 7.0f, (roundY + 1) * 7);
                contactElement = true;
            }
        }
        // True if at least one side touched. Every touching side has already added its own effect.
        return contactElement;
    }

    private boolean checkUserData(Joint body, String userData) {
        // Only String user data equal to the tag matches. Null or any other type gives false.
        return body != null && body.getUserData() != null && (body.getUserData() instanceof String) && body.getUserData().equals(userData);
    }

    private boolean checkUserData(Body body, String userData) {
        return body != null && body.getUserData() != null && (body.getUserData() instanceof String) && body.getUserData().equals(userData);
    }

    private void createSquare(int element) {
        // Only one unplaced element exists at a time. elementCreated must be cleared before the
        // next one can be made.
        if (!this.elementCreated) {
            // wait until the physics world can accept new bodies
            while (this.world.isLocked()) {
            }
            // Elements 1 to 4 pick aluminum, iron, gold and titan. Any other value adds no square.
            switch (element) {
                case 1:
                    this.squares.add(new Square(this.world, this.game, this.game.aluminum));
                    break;
                case 2:
                    this.squares.add(new Square(this.world, this.game, this.game.iron));
                    break;
                case 3:
                    this.squares.add(new Square(this.world, this.game, this.game.gold));
                    break;
                case 4:
                    this.squares.add(new Square(this.world, this.game, this.game.titan));
                    break;
            }
            // While firstBody is set, the new square is marked as the cabin.
            if (this.firstBody) {
                this.squares.get(this.squares.size() - 1).isCabin = true;
            }
            this.elementCreated = true;
            this.currElement = "square";
        }
    }

    /**
     * Same as createSquare(int), but spawns the square at (x, y).
     */
    private void createSquare(int element, float x, float y) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            switch (element) {
                case 1:
                    this.squares.add(new Square(this.world, this.game, this.game.aluminum, x, y));
                    break;
                case 2:
                    this.squares.add(new Square(this.world, this.game, this.game.iron, x, y));
                    break;
                case 3:
                    this.squares.add(new Square(this.world, this.game, this.game.gold, x, y));
                    break;
                case 4:
                    this.squares.add(new Square(this.world, this.game, this.game.titan, x, y));
                    break;
            }
            if (this.firstBody) {
                this.squares.get(this.squares.size() - 1).isCabin = true;
            }
            this.elementCreated = true;
            this.currElement = "square";
        }
    }

    /**
     * Angle 0 to 3 selects which two sides are flat, matching the tests in canConnect.
     */
    private void createTriangle(Material material, int angle) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            this.triangles.add(new Triangle(this.world, this.game, angle, material));
            this.elementCreated = true;
            this.currElement = "triangle";
        }
    }

    private void createTriangle(Material material, int angle, float x, float y) {
        if (!this.elementCreated) {
            while (this.world.isLocked()) {
            }
            this.triangles.add(new Triangle(this.world, this.game, angle, material, x, y));
            this.elementCreated = true;
            this.currElement = "triangle";
        }
    }
}
