package app.game.actors;

import app.ui.GameAssets;

public class BoxTile extends s2.e_2 {
    public BoxTile() {
        s2.b_2 back = new SkinImage(GameAssets.getMainIconPak().j("box"));
        back.k0(12);
        back.p0(0.7777778f);
        F0(back);

        r0(70, 70);
    }

    /**
     * Returns a box image set up like the constructor's, without adding it to any group.
     */
    public static s2.b_2 createBox() {
        s2.b_2 back = new SkinImage(GameAssets.getMainIconPak().j("box"));
        back.k0(12);
        back.p0(0.7777778f);

        return back;
    }

    public void onActivate() {

    }

}
