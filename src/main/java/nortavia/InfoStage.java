/*
 * Shows a paged help card for four game objects: asteroid, meteorite, parts station and fuel
 * station, each with a picture, a title and a short text. infoPart holds the page. The next and
 * back buttons step it between 1 and 5, and reaching 5 makes the next draw hide the card and
 * rewind to page 1, as the close button does at once. The background and pictures are drawn before
 * super.draw, outside the group's transform, so they are placed with getX and getY, while the
 * buttons use the group's own coordinates. updateTextures rebuilds the sprites and button styles
 * from Assets and keeps the buttons and the current page.
 */
package nortavia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalnodor.space.Assets;

public class InfoStage extends Group {
    /**
     * Current page, 1 to 5; 5 is not a page but a signal for draw to close the card.
     */
    int infoPart = 1;
    Sprite meteorit, asteroid, partsStation, fuelStation, joystickDown,
            joystickUp, bg;
    private Button closeButton;
    private Button nextButton;
    private Button backButton;

    public InfoStage() {
        meteorit = new Sprite(Assets.meteoritSprite);
        asteroid = new Sprite(
                Assets.asteroids[0]);
        // Origin at the centre, so the 0.65 scale and the 90-degree turn happen about the middle
        // of the sprite.
        asteroid.setOriginCenter();
        asteroid.setScale(.65f);
        // The filter is set on the texture, not the sprite, so it applies to every sprite that
        // draws from that texture.
        asteroid.getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Nearest);
        asteroid.rotate(90);
        partsStation = new Sprite(Assets.partsStation);
        partsStation.setSize(400, 400);
        fuelStation = new Sprite(Assets.fuelSprite);
        joystickDown = new Sprite(
                Assets.gameScreenAtlas.findRegion("joystick_bg"));
        joystickUp = new Sprite(
                Assets.gameScreenAtlas.findRegion("joystick"));
        // bg is the same Sprite object as Assets.infoBg, so the 1.8 factor resizes that shared
        // sprite and multiplies whatever size it has at the time; the group then takes the
        // resulting size.
        bg = Assets.infoBg;
        bg.setSize(bg.getWidth() * 1.8f, bg.getHeight() * 1.8f);
        setSize(bg.getWidth(), bg.getHeight());

        Button.ButtonStyle closeBtnStyle = new Button.ButtonStyle();
        closeBtnStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("close_up"));
        closeBtnStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("close_down"));
        closeButton = new Button(closeBtnStyle);
        // The close button overhangs the top-right corner by a fifth of its size: on a 500-wide
        // card, a 50-wide button sits at x 460 and reaches 510, 10 past the edge.
        closeButton.setPosition(getWidth() - closeButton.getWidth() * 0.8f,
                getHeight() - closeButton.getHeight() * 0.8f);
        addActor(closeButton);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing also rewinds to page 1, so the card opens on its first page next time.
                setVisible(false);
                infoPart = 1;
                super.clicked(event, x, y);
            }
        });
        Button.ButtonStyle nextButtonStyle = new Button.ButtonStyle();
        nextButtonStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_next_up"));
        nextButtonStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_next_down"));
        nextButton = new Button(nextButtonStyle);
        // Placed using the full width before it is halved. With a 500 card and a 60-wide image, x
        // is 500 - 30 - 5 = 465, and the halved 30 width ends at 495, 5 inside the right edge. The
        // y is the sprite's y at construction plus 2.
        nextButton.setPosition(bg.getWidth() - nextButton.getWidth()
                / 2 - 5, bg.getY() + 2);
        nextButton.setSize(nextButton.getWidth() / 2,
                nextButton.getHeight() / 2);
        addActor(nextButton);
        nextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Can reach 5, which draw treats as closing the card.
                if (infoPart < 5) {
                    infoPart++;
                }
                super.clicked(event, x, y);
            }
        });

        Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
        backButtonStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_back_up"));
        backButtonStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_back_down"));
        backButton = new Button(backButtonStyle);
        backButton.setPosition(8, bg.getY() + 2);
        backButton.setSize(backButton.getWidth() / 2,
                backButton.getHeight() / 2);
        addActor(backButton);
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Stops at page 1; there is no wrap to the last page.
                if (infoPart > 1) {
                    infoPart--;
                }
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Replaces the picture sprites with fresh ones from Assets and gives the existing buttons new
     * styles; infoPart and the button positions stay as they are. bg is again the shared sprite,
     * and the 1.8 factor is applied to its current size.
     */
    public void updateTextures() {
        meteorit = new Sprite(Assets.meteoritSprite);
        asteroid = new Sprite(
                Assets.asteroids[0]);
        asteroid.setOriginCenter();
        asteroid.setScale(.65f);
        asteroid.getTexture().setFilter(Texture.TextureFilter.Linear,
                Texture.TextureFilter.Nearest);
        asteroid.rotate(90);
        partsStation = new Sprite(Assets.partsStation);
        partsStation.setSize(400, 400);
        fuelStation = new Sprite(Assets.fuelSprite);
        joystickDown = new Sprite(
                Assets.gameScreenAtlas.findRegion("joystick_bg"));
        joystickUp = new Sprite(
                Assets.gameScreenAtlas.findRegion("joystick"));
        bg = Assets.infoBg;
        bg.setSize(bg.getWidth() * 1.8f, bg.getHeight() * 1.8f);

        Button.ButtonStyle closeBtnStyle = new Button.ButtonStyle();
        closeBtnStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("close_up"));
        closeBtnStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("close_down"));
        closeButton.setStyle(closeBtnStyle);
        Button.ButtonStyle nextButtonStyle = new Button.ButtonStyle();
        nextButtonStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_next_up"));
        nextButtonStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_next_down"));
        nextButton.setStyle(nextButtonStyle);

        Button.ButtonStyle backButtonStyle = new Button.ButtonStyle();
        backButtonStyle.up = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_back_up"));
        backButtonStyle.down = new TextureRegionDrawable(
                Assets.gameScreenAtlas.findRegion("info_back_down"));
        backButton.setStyle(backButtonStyle);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        bg.draw(batch);

        // The fonts are shared through static Assets fields, so their colour is set to white on
        // every draw.
        Assets.font26.setColor(Color.WHITE);
        Assets.font16.setColor(Color.WHITE);

        switch (infoPart) {
            case 1:
                // Offsets are measured from the card's bottom-left corner; getX and getY are added
                // because these sprites are drawn outside the group's transform.
                asteroid.setPosition(getX() + 10, getY() + 50);
                asteroid.draw(batch);
                Assets.font26.draw(batch, "Asteroid", getX() + 220, getY()
                        + 220);
                Assets.font16
               .draw(
               batch,
               "Break asteroids to get \nmaterials. Then you can \nexchange that materials \nto body parts.",
               getX() + 150, getY() + 150);
                break;
            case 2:
                meteorit.setPosition(getX() + 10, getY() + 50);
                meteorit.draw(batch);
                Assets.font26.draw(batch, "Meteorit", getX() + 220, getY()
                        + 220);
                Assets.font16
               .draw(
               batch,
               "Try to avoid asteroids. \nIf you collide with them \nyour parts will lose \ntheir health",
               getX() + 150, getY() + 150);
                break;
            case 3:
                partsStation.setPosition(getX() + 10, getY() + 50);
                // The drawn size is 150 square, set here on every frame just before drawing.
                partsStation.setSize(150, 150);
                partsStation.draw(batch);
                Assets.font26.draw(batch, "Parts Station", getX() + 200,
                        getY() + 220);
                Assets.font16.draw(batch, "Here you can exchange \nmaterials with body \nparts",
                        getX() + 153, getY() + 150);
                break;
            case 4:
                fuelStation.setPosition(getX() + 10, getY() + 50);
                fuelStation.setSize(150, 150);
                fuelStation.draw(batch);
                Assets.font26.draw(batch, "Fuel Station", getX() + 200,
                        getY() + 220);
                Assets.font16.draw(batch, "Here you can refill your \nfuel tank ",
                        getX() + 153, getY() + 150);
                break;
            case 5:
                // Past the last page: close and start over next time
                setVisible(false);
                infoPart = 1;
                break;
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setPosition(float x, float y) {
        // Keeps the hand-drawn background in step with the group, since the group's transform does
        // not move it.
        bg.setPosition(x, y);
        super.setPosition(x, y);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }
}
