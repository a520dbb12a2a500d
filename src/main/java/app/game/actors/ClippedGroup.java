package app.game.actors;

public class ClippedGroup extends s2.e_2 {
    // Draws the children clipped to this group's bounds.
    @Override
    public void r(b2.b_2 batch, float parentAlpha) {
        // The first flush keeps earlier queued drawing out of the clipped region; the second sends
        // the children's drawing before q() runs. q() is reached only when p() returns true.
        batch.flush();
        if (p(J(), L(), I(), x())) {
            super.r(batch, parentAlpha);
            batch.flush();
            q();
        }
    }
}
