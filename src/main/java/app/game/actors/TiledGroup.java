package app.game.actors;

public class TiledGroup extends s2.e_2 {

    public TiledGroup(b2.o_2 tile, float width, float height) {
        float tw = tile.c();
        float th = tile.b();

        // Counts round up so the tiles cover the whole size: width 150 and tile width 64 give 2,
        // then 3 because 128 < 150. The last row and column can overhang; drawing is clipped to
        // the bounds.
        int wc = (int) (width / tw);
        if (wc * tw < width) {
            wc++;
        }

        int hc = (int) (height / th);
        if (hc * th < height) {
            hc++;
        }

        s2.b_2 image;
        for (int y = 0; y < hc; y++) {
            for (int x = 0; x < wc; x++) {
                image = new TexturedActor(tile);
                image.m0(x * tw, y * th);
                F0(image);
            }
        }
        r0(width, height);
    }

    // Draws the tiles clipped to this group's bounds.
    @Override
    public void r(b2.b_2 batch, float parentAlpha) {
        batch.flush();
        if (p(J(), L(), I(), x())) {
            super.r(batch, parentAlpha);
            batch.flush();
            q();
        }
    }
}
