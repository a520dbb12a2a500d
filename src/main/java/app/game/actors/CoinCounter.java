package app.game.actors;

import app.ui.GameAssets;
import b2.o_2;
import p2.f_2;
import s2.i_2;
import t2.a_2;

public class CoinCounter extends ButtonActor {
    private TextLabel scoreLabel;
    SkinImage coinBg;
    private int count = 0;

    private s2.a_2 pulseAction;
    private  float scale = 1.0f;

    private String skinName = "";
    private boolean disabledFlag = false;


    public CoinCounter(o_2  tile) {
        super(tile);
        initLayout(tile);
    }

    private void initLayout(o_2 tile) {

        coinBg = new SkinImage(GameAssets.getDialogScreenPak().j("bg_number_coin"));
        coinBg.t0(i_2.disabled);
        // Example: coinBg I() = 60 gives J() + I() = -17 + 60 = 43, compared against icon.I()
        // below.
        coinBg.m0(-17, -10);
        F0(coinBg);

        scoreLabel = new TextLabel(""+count, "fntScore");
        scoreLabel.M0(0.57f);

        scoreLabel.r0(coinBg.I(), coinBg.x());
        scoreLabel.m0(coinBg.J(), coinBg.L() + 6);
        scoreLabel.K0(1);
        F0(scoreLabel);
        // The width becomes whichever reaches further, coinBg or icon. In the coinBg case the icon
        // is offset by half the gap.
        if (coinBg.J() + coinBg.I() > icon.I()) {
            w0(coinBg.J() + coinBg.I());
            icon.x0((I() - icon.I()) / 2);
        } else {
            w0(icon.I());
        }
        i0(icon.x());
        k0(1);
    }


    public void startPulse() {
        // Only the latest pulse is kept. A second startPulse without resetPulse leaves the earlier
        // one out of reach.
        pulseAction = a_2.g(a_2.F(a_2.B(1.3f, 1.0f, 0.8f, f_2.x), a_2.e(0.05f), a_2.B(1.0f, 1.3f, 0.8f, f_2.x)));
        j(pulseAction);
    }

    public int getCount() {
        return count;
    }

    public void resetPulse() {
        if (pulseAction != null) {
            a0(pulseAction);
        }
        // Runs even when no pulse was started.
        j(a_2.A(1, 1, 0.2f));
    }

    public void setCount(int value) {
        count = value;
        scoreLabel.P0(""+count);

        // Textures change only once setSkinName has set a non-empty name. Calling setSkinName does
        // not refresh them by itself.
        if (!skinName.equals("")) {
            // A count of 0 hides the label and switches to the "_dis" textures.
            if (count == 0) {
                scoreLabel.v0(false);
                icon.assignTexture(GameAssets.getDialogScreenPak().j(skinName + "_dis"));
                coinBg.assignTexture(GameAssets.getDialogScreenPak().j("bg_number_coin_dis"));

                // Only the zero branch re-offsets the icon.
                icon.x0((I() - icon.I()) / 2);
            } else {
                scoreLabel.v0(true);
                // While disabledFlag is set, the "_dis" icon is used even for a non-zero count.
                if (disabledFlag)
                    icon.assignTexture(GameAssets.getDialogScreenPak().j(skinName + "_dis"));
                else
                    icon.assignTexture(GameAssets.getDialogScreenPak().j(skinName));
                coinBg.assignTexture(GameAssets.getDialogScreenPak().j("bg_number_coin"));
            }
        }
    }

    public  void setSkinName(String name) {
        skinName = name;
    }

}
