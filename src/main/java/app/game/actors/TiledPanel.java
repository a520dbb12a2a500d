package app.game.actors;

public class TiledPanel extends s2.e_2 {
    public TiledPanel(b2.o_2 top, b2.o_2 middle, b2.o_2 bottom, float width, float height) {
        buildLayout(top, middle, bottom, width, height, 0);
    }

    /**
     * The middle band gets whatever height is left after the top and bottom textures, e.g. 300 -
     * 40 - 40 = 220. The overlap value moves the middle and the top down by that amount; the
     * constructor passes 0.
     */
    private void buildLayout(b2.o_2 top, b2.o_2 middle, b2.o_2 bottom, float width, float height, float overlap) {
        s2.b_2 body = new TiledGroup(middle, width, height - top.b() - bottom.b());
        body.m0(0, bottom.b() - overlap);
        F0(body);

        s2.b_2 footer = new TexturedActor(bottom);
        F0(footer);

        s2.b_2 header = new TexturedActor(top);
        header.m0(0, body.L() + body.x() - overlap);
        F0(header);

        r0(width, height);
    }
}
