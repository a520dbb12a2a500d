/*
 * Builds a coin balance widget: a backdrop, a coin image overlapping its left side and a number
 * label to the coin's right. The constructor runs build, which reads the balance from PlayerData
 * once; afterwards only setCount changes the number shown, so callers must call it when the
 * balance changes.
 */
package app.game.actors;

import app.ui.GameAssets;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import game.level.PlayerData;

/**
 * Coin balance display made of a backdrop, a coin and a number, starting from
 * PlayerData.getCoins().
 */
public class CoinBalanceDisplay extends Group {

    private TextLabel countLabel;
	private int count=0;
    public CoinBalanceDisplay() {
        build();
    }

    /**
     * Each call adds a fresh set of children, so it is meant to run once, from the constructor.
     */
    public void build()
    {
        Actor backdrop = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin_bg2"));
        backdrop.setOrigin(Align.center);
        backdrop.setPosition(3,1);
        // None of the three children takes touches.
        backdrop.setTouchable(Touchable.disabled);//Задник монетки
        addActor(backdrop);
        // The group size follows the backdrop, so the coin at x = -14 sticks out past the left
        // edge.
        setSize(backdrop.getWidth(), backdrop.getHeight());
        Actor coin = new SkinImage(GameAssets.getDialogScreenPak().findRegion("coin"));
        coin.setOrigin(Align.center);
        coin.setTouchable(Touchable.disabled);

        coin.setPosition(-14,1);
        addActor(coin);//Добавка самой монеты
        // Read once here; later balance changes do not reach this label by themselves.
        count = PlayerData.getCoins();
        countLabel = new TextLabel(count+"", "button");
        countLabel.setTouchable(Touchable.disabled);
        // -14 + coin width + 3 puts the label at coin width - 11, e.g. x = 19 for a 30-wide coin.
        countLabel.setPosition(coin.getX()+coin.getWidth()+3, 8);
        addActor(countLabel); //Вывод номера в счетчике монет
    }


    /**
     * Updates only the display. PlayerData is not written.
     */
    public void setCount(int number) { 
		count = number;
        // Shows any int as given, including negative values.
        countLabel.setText(number+"");
    }
}
